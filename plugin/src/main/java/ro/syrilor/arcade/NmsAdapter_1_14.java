/*
 * Puts the version-independent ServerBridge operations onto 1.14 server internals: entity and
 * block edits, hologram lines, NPCs, per-player scoreboard packets and packet listening. Most
 * methods cast Bukkit objects to their CraftBukkit classes and either change server state directly
 * or send a packet to one player's connection. The NPC and hologram factories return the
 * per-version classes in this package. onPlayerJoin adds a use-entity listener to the player's
 * network pipeline, and onPlayerLeave must later remove it by the same handler name.
 * setTeamOptionFor fills a blank team packet through reflective field handles kept as instance
 * fields.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;

import java.util.Iterator;
import java.util.UUID;

import net.minecraft.server.v1_14_R1.ChatClickable;
import net.minecraft.server.v1_14_R1.ChatClickable.EnumClickAction;
import net.minecraft.server.v1_14_R1.ChatComponentText;
import net.minecraft.server.v1_14_R1.Chunk;
import net.minecraft.server.v1_14_R1.EntityPlayer;
import net.minecraft.server.v1_14_R1.EnumItemSlot;
import net.minecraft.server.v1_14_R1.IBlockData;
import net.minecraft.server.v1_14_R1.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_14_R1.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_14_R1.ScoreboardServer;
import net.minecraft.server.v1_14_R1.ScoreboardTeamBase;
import net.minecraft.server.v1_14_R1.TileEntitySign;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_14_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.craftbukkit.v1_14_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_14_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_14_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_14_R1.util.CraftMagicNumbers;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Team;

public final class NmsAdapter_1_14 extends ServerBridge {
	/**
	 * Resets the stuck-arrow count to 0 and removes every active potion effect on the entity's
	 * server handle.
	 */
	@Override
	public void clearArrowsAndEffects(LivingEntity entity) {
		((CraftLivingEntity) entity).getHandle().setArrowCount(0);
		((CraftLivingEntity) entity).getHandle().removeAllEffects();

	}

	@Override
	public PlayerFeedback createHologramLine(World world, double x, double y, double z) {
		return new ArmorStandHologram_1_14(((CraftWorld) world).getHandle(), x, y, z);
	}

	@Override
	public void setBlockType(Block block, Material type) {
		CraftBlock cb = ((CraftBlock) block);
		Chunk handle = ((CraftChunk) block.getChunk()).getHandle();
		IBlockData blockData = (CraftMagicNumbers.getBlock(type)).getBlockData();
		// The old state is read through cb.getNMS() before the chunk is changed, so the
		// notification carries both the previous and the new block state; done after setType, both
		// would be the new state.
		handle.getWorld().notify(cb.getPosition(), cb.getNMS(), blockData, 0);
		handle.setType(cb.getPosition(), blockData, false);
	}

	@Override
	public SpawnHandler createNpc(Location location, String name, ItemLoadout loadout) {
		CraftWorld world = (CraftWorld) location.getWorld();
		CraftServer server = (CraftServer) Bukkit.getServer();

		GameProfile profile = new GameProfile(UUID.randomUUID(), name);
		profile.getProperties().put("textures",
				new Property("textures", loadout.getSkinTexture(), loadout.getSkinSignature()));

		FakePlayer_1_14 entity = new FakePlayer_1_14(server.getServer(), world.getHandle(), profile);
		for (EnumItemSlot slot : EnumItemSlot.values()) {
			if (slot.a() != EnumItemSlot.Function.ARMOR)
				continue;

			// The armor array is read in reverse order of slot.b(): b() = 0 takes armor[3] and b()
			// = 3 takes armor[0], so the array must hold at least 4 entries.
			entity.setSlot(slot, CraftItemStack.asNMSCopy(loadout.getArmor()[3 - slot.b()]));
		}
		entity.setSlot(EnumItemSlot.MAINHAND, CraftItemStack.asNMSCopy(loadout.getMainHand()));
		entity.setSlot(EnumItemSlot.OFFHAND, CraftItemStack.asNMSCopy(loadout.getOffhand()));
		entity.setSpawn(location);

		return entity;
	}

	@Override
	public SpawnHandler createPlayerNpc(Location location, Player profile) {
		CraftWorld world = (CraftWorld) location.getWorld();
		CraftServer server = (CraftServer) Bukkit.getServer();

		// A fresh random UUID keeps the NPC distinct from the real player while carrying the same
		// name and skin.
		GameProfile copy = new GameProfile(UUID.randomUUID(), profile.getName());
		// Multimap get returns an empty collection when the profile has no textures, so the copy
		// then simply has none.
		Iterator<Property> textures  = ((CraftPlayer) profile).getHandle().getProfile().getProperties().get("textures").iterator();
		while (textures.hasNext()) {
            Property texture = textures.next();
            
            copy.getProperties().put("textures", texture);
        }

		FakePlayer_1_14 entity = new FakePlayer_1_14(server.getServer(), world.getHandle(), copy);
		entity.setSpawn(location);

		return entity;
	}

	@Override
	public void setSignCommand(Block block, String text) {
		CraftBlock cb = ((CraftBlock) block);
		TileEntitySign sign = (TileEntitySign) cb.getCraftWorld().getHandle().getTileEntity(cb.getPosition());

		// The cast requires the block to hold a sign tile entity; the click event is attached to
		// the style of the first line only.
		sign.lines[0].getChatModifier().setChatClickable(new ChatClickable(EnumClickAction.RUN_COMMAND, text));
	}

	@Override
	public void setTeamOptionWithTime(Player player, String team, String prefix, String suffix,
			Team.OptionStatus nametag, int mode) {
		EntityPlayer nmsp = ((CraftPlayer) player).getHandle();
		CustomScoreboardTeam stb = new CustomScoreboardTeam(nmsp.getScoreboard(), team, prefix, suffix, nametag);
		// The caller's mode is passed straight into the team packet, unlike setTeamOption, which
		// always uses 2 (update team info).
		PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam(stb, mode);
		nmsp.playerConnection.sendPacket(packet);
	}

	@Override
	public void setTeamOption(Player player, String team, String prefix, String suffix, Team.OptionStatus nametag) {
		EntityPlayer nmsp = ((CraftPlayer) player).getHandle();
		CustomScoreboardTeam stb = new CustomScoreboardTeam(nmsp.getScoreboard(), team, prefix, suffix, nametag);
		PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam(stb, 2);

		nmsp.playerConnection.sendPacket(packet);
	}

	/**
	 * Reflective handles on team-packet fields, looked up by their runtime names; setTeamOptionFor
	 * writes through them because it starts from an empty packet.
	 */
	private FieldAccessor teamNameAccessor = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "a");
	private FieldAccessor optionsAccessor = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "i");
	private FieldAccessor prefixAccessor = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "c");
	private FieldAccessor suffixAccessor = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "d");
	private FieldAccessor nameTagVisibilityAccessor = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "e");
	private FieldAccessor modeAccessor = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "j");

	@Override
	public void setTeamOptionFor(Player player, Team team, String prefix, String suffix, Team.OptionStatus nametag,
			int mode) {
		EntityPlayer nmsp = ((CraftPlayer) player).getHandle();
		// Returns without sending anything when the player is not viewing the team's scoreboard.
		if (player.getScoreboard() != team.getScoreboard())
			return;
		PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();

		try {
			optionsAccessor.set(packet, mode);
			teamNameAccessor.set(packet, team.getName());

			// A null prefix or suffix falls back to the team's current text, so callers can change
			// one side only.
			prefixAccessor.set(packet, new ChatComponentText(prefix == null ? team.getPrefix() : prefix));
			suffixAccessor.set(packet, new ChatComponentText(suffix == null ? team.getSuffix() : suffix));
			
			nameTagVisibilityAccessor.set(packet,
					(ScoreboardTeamBase.EnumNameTagVisibility.values())[nametag.ordinal()].e);
			modeAccessor.set(packet, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		nmsp.playerConnection.sendPacket(packet);
	}

	@Override
	public void setScore(Player player, int mode, Objective obj, String name, int score) {
		EntityPlayer nmsp = ((CraftPlayer) player).getHandle();
		// Mode 0 removes the entry; any other value, such as 1 or 5, sets it to the score.
		ScoreboardServer.Action packetMode = (mode == 0) ? ScoreboardServer.Action.REMOVE : ScoreboardServer.Action.CHANGE;
		PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore(packetMode, obj.getName(), name, score);
		nmsp.playerConnection.sendPacket(packet);
	}

	private static Channel getChannel(Player p) {
		return ((CraftPlayer) p).getHandle().playerConnection.networkManager.channel;
	}

	@Override
	public void onPlayerJoin(GamePlayer2 client) {
		// Placing the handler before "packet_handler" lets it see each incoming packet before the
		// server's own handler; Netty rejects a second handler registered under the same name.
		getChannel(client.getPlayer()).pipeline().addBefore("packet_handler", "ArcadeListener",
				new UseEntityListener_1_14(client));
	}

	@Override
	public void onPlayerLeave(GamePlayer2 client) {
		ChannelPipeline pl = getChannel(client.getPlayer()).pipeline();
		// get returns null if the listener was never added or is already gone, and then nothing is
		// scheduled.
		ChannelHandler hndl = pl.get("ArcadeListener");
		if (hndl != null)
			pl.channel().eventLoop().execute(new Runnable() {
				public void run() {
					try {
						pl.remove(hndl);
					} catch (Exception e) {
						// removal failures are ignored
					}
				}
			});
	}

	@Override
	public boolean isInsideCollisionShape(Block b, double x, double y, double z) {
		CraftBlock block = (CraftBlock) b;
		// A one-element array lets the lambda record a hit, because lambdas cannot assign captured
		// local variables.
		final boolean[] result = new boolean[1];

		if (block.getNMS().getShape(block.getCraftWorld().getHandle(), block.getPosition()).isEmpty())
			return false;

		block.getNMS().getShape(block.getCraftWorld().getHandle(), block.getPosition())
				.b((minX, minY, minZ, maxX, maxY, maxZ) -> {
					if (x - b.getX() >= minX && x - b.getX() < maxX && y - b.getY() >= minY
							&& y - b.getY() < maxY && z - b.getZ() >= minZ && z - b.getZ() < maxZ) {
						result[0] = true;
					}
				});

		return result[0];
	}
}
