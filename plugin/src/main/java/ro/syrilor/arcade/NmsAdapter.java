/*
 * Carries out ServerBridge operations directly on the server's internal classes: block changes,
 * NPC and hologram creation, sign click commands, per-player scoreboard team and score packets,
 * packet listener setup and a point-in-block collision test. Team packets are built either from a
 * CustomScoreboardTeam2 snapshot or by writing the fields of an empty packet reflectively, and
 * either way only the given player's connection receives them. onPlayerJoin and onPlayerLeave work
 * as a pair: the first adds a UseEntityHandler to the player's network pipeline under a fixed
 * name, and the second removes it by that name.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;

import java.util.UUID;

import net.minecraft.server.v1_15_R1.ChatClickable;
import net.minecraft.server.v1_15_R1.ChatComponentText;
import net.minecraft.server.v1_15_R1.Chunk;
import net.minecraft.server.v1_15_R1.EntityPlayer;
import net.minecraft.server.v1_15_R1.EnumItemSlot;
import net.minecraft.server.v1_15_R1.IBlockData;
import net.minecraft.server.v1_15_R1.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_15_R1.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_15_R1.ScoreboardServer.Action;
import net.minecraft.server.v1_15_R1.ScoreboardTeamBase.EnumNameTagVisibility;
import net.minecraft.server.v1_15_R1.TileEntitySign;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_15_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_15_R1.CraftServer;
import org.bukkit.craftbukkit.v1_15_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_15_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_15_R1.util.CraftMagicNumbers;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Team;
import org.bukkit.scoreboard.Team.OptionStatus;

public final class NmsAdapter extends ServerBridge {

	@Override
	public void clearArrowsAndEffects(LivingEntity livingEntity) {
		((CraftLivingEntity) livingEntity).getHandle().setArrowCount(0);
		((CraftLivingEntity) livingEntity).getHandle().removeAllEffects();
	}

	@Override
	public PlayerFeedback createHologramLine(World world, double x, double y, double z) {
		return new ArmorStandHologram_1_15(((CraftWorld) world).getHandle(), x, y, z);
	}

	@Override
	public void setBlockType(Block block, Material material) {
		CraftBlock craftBlock;
		Chunk chunk = ((CraftChunk) block.getChunk()).getHandle();
		// Uses the material's default block state.
		IBlockData blockData = CraftMagicNumbers.getBlock(material).getBlockData();
		// The world is notified before the chunk changes, so getNMS still reads the old state for
		// the change notification.
		chunk.getWorld().notify((craftBlock = (CraftBlock) block).getPosition(), craftBlock.getNMS(), blockData, 0);
		chunk.setType(craftBlock.getPosition(), blockData, false);
	}

	@Override
	public SpawnHandler createNpc(Location location, String signature, ItemLoadout loadout) {
		CraftWorld world = (CraftWorld) location.getWorld();
		CraftServer server = (CraftServer) Bukkit.getServer();
		// A random UUID gives each NPC its own identity even when several share a name.
		GameProfile gameProfile = new GameProfile(UUID.randomUUID(), signature);
		gameProfile.getProperties().put("textures", new Property("textures", loadout.getSkinTexture(), loadout.getSkinSignature()));
		FakePlayer_1_15 fakePlayer = new FakePlayer_1_15(server.getServer(), world.getHandle(), gameProfile);
		EnumItemSlot[] slots;
		// Only armor slots are filled in this loop; the two hands are set separately below.
		for (int i = 0, length = (slots = EnumItemSlot.values()).length; i < length; i++) {
			EnumItemSlot enumSlot;
			if ((enumSlot = slots[i]).a() == EnumItemSlot.Function.ARMOR) {
				// Armor entries are read in reverse order of the slot index; e.g. the slot with
				// index 0 takes getArmor()[3], and index 3 takes [0].
				fakePlayer.setSlot(enumSlot, CraftItemStack.asNMSCopy(loadout.getArmor()[3 - enumSlot.b()]));
			}
		}
		fakePlayer.setSlot(EnumItemSlot.MAINHAND, CraftItemStack.asNMSCopy(loadout.getMainHand()));
		fakePlayer.setSlot(EnumItemSlot.OFFHAND, CraftItemStack.asNMSCopy(loadout.getOffhand()));
		fakePlayer.setSpawn(location);
		return fakePlayer;
	}

	@Override
	public SpawnHandler createPlayerNpc(Location location, Player skull) {
		CraftWorld world = (CraftWorld) location.getWorld();
		CraftServer server = (CraftServer) Bukkit.getServer();
		GameProfile gameProfile = new GameProfile(UUID.randomUUID(), skull.getName());
		// Copies every texture property of the given player, so the NPC wears that player's skin.
		for (Property property : ((CraftPlayer) skull).getHandle().getProfile().getProperties().get("textures")) {
			gameProfile.getProperties().put("textures", property);
		}
		FakePlayer_1_15 fakePlayer = new FakePlayer_1_15(server.getServer(), world.getHandle(), gameProfile);
		fakePlayer.setSpawn(location);
		return fakePlayer;
	}

	@Override
	public void setSignCommand(Block block, String text) {
		// Finds the sign's block entity at this position and attaches a run-command click action
		// to the style of its first line, so clicking that line runs text as a command.
		CraftBlock craftBlock;
		TileEntitySign tileEntity;
		(tileEntity = (TileEntitySign) (craftBlock = (CraftBlock) block).getCraftWorld().getHandle()
				.getTileEntity(craftBlock.getPosition())).lines[0].getChatModifier()
						.setChatClickable(new ChatClickable(ChatClickable.EnumClickAction.RUN_COMMAND, text));
	}

	@Override
	public void setTeamOptionWithTime(Player player, String teamName, String prefix, String suffix, OptionStatus nameTagVisibility, int time) {
		EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
		CustomScoreboardTeam2 customSbTeam = new CustomScoreboardTeam2(nmsPlayer.getScoreboard(), teamName, prefix, suffix, nameTagVisibility);
		// The time argument is passed straight through as the packet's action value, unlike
		// setTeamOption, which always uses 2.
		nmsPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardTeam(customSbTeam, time));
	}

	@Override
	public void setTeamOption(Player player, String teamName, String prefix, String suffix, OptionStatus nameTagVisibility) {
		EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
		CustomScoreboardTeam2 customSbTeam = new CustomScoreboardTeam2(nmsPlayer.getScoreboard(), teamName, prefix, suffix, nameTagVisibility);
		// Same as calling setTeamOptionWithTime with a time of 2.
		nmsPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardTeam(customSbTeam, 2));
	}
	
	/**
	 * Reflective handles on the team packet's fields, looked up by field name; setTeamOptionFor
	 * uses them to fill an empty packet without building a team object.
	 */
	private FieldAccessor teamNameField = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "a");
	private FieldAccessor actionField = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "i");
	private FieldAccessor prefixField = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "c");
	private FieldAccessor suffixField = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "d");
	private FieldAccessor nameTagField = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "e");
	private FieldAccessor flagsField = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "j");

	@Override
	public void setTeamOptionFor(Player player, Team team, String prefix, String suffix, OptionStatus nameTagVisibility, int time) {
		EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
		// Nothing is sent unless the player is viewing the team's scoreboard.
		if (player.getScoreboard() == team.getScoreboard()) {
			PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
			try {
				// The time argument becomes the packet's action value.
				actionField.set(packet, time);
				teamNameField.set(packet, team.getName());
				prefixField.set(packet,
						new ChatComponentText(prefix == null ? team.getPrefix() : prefix));
				suffixField.set(packet,
						new ChatComponentText(suffix == null ? team.getSuffix() : suffix));
				nameTagField.set(packet,
						EnumNameTagVisibility.values()[nameTagVisibility.ordinal()].e);
				flagsField.set(packet, 2);
			} catch (Exception e) {
				// A failed field write is printed, and the packet is still sent with whatever
				// fields were already set.
				e.printStackTrace();
			}
			nmsPlayer.playerConnection.sendPacket(packet);
		}
	}
	
	@Override
	public void setScore(Player player, int time, Objective objective, String key, int score) {
		EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
		// A time of 0 removes the key's score from the objective; any other value sets it to
		// score.
		nmsPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardScore(time == 0 ? Action.REMOVE : Action.CHANGE, objective.getName(), key, score));
	}

	private static Channel getChannel(Player player) {
		// The netty channel that carries this player's connection.
		return ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel;
	}

	@Override
	public void onPlayerJoin(GamePlayer2 player) {
		// Placed before the server's "packet_handler", so UseEntityHandler sees each incoming
		// packet before the server processes it.
		getChannel(player.getPlayer()).pipeline().addBefore("packet_handler",
				"ArcadeListener", new UseEntityHandler(player));
	}

	@Override
	public void onPlayerLeave(GamePlayer2 player) {
		ChannelPipeline pipeline;
		ChannelHandler handler;
		if ((handler = (pipeline = getChannel(player.getPlayer()).pipeline()).get("ArcadeListener")) != null) {
			// Removal runs later on the channel's own event loop, and any exception it throws is
			// ignored.
			pipeline.channel().eventLoop().execute(() ->  {
				try {
					pipeline.remove(handler);
				} catch (Exception exception) {
				}
			});
		}
	}

	@Override
	public boolean isInsideCollisionShape(Block block, double x, double y, double z) {
		CraftBlock craftBlock;
		// A one-element array lets the lambda record the result, because a lambda cannot assign a
		// local variable.
		boolean[] result = new boolean[1];
		// An empty shape, such as air, can never contain the point.
		if ((craftBlock = (CraftBlock) block).getNMS().getShape(craftBlock.getCraftWorld().getHandle(), craftBlock.getPosition()).isEmpty()) {
			return false;
		}

		craftBlock.getNMS().getShape(craftBlock.getCraftWorld().getHandle(), craftBlock.getPosition()).b((minX, minY, minZ, maxX, maxY, maxZ) -> {
			// Coordinates are made relative to the block's corner and tested against each box with
			// half-open ranges; e.g. a block at x=10 with a full box accepts x from 10.0 up to but
			// not including 11.0. The return only leaves this box's callback, so later boxes are
			// still visited but cannot reset the result.
			if (x - block.getX() >= minX && x - block.getX() < maxX && y - block.getY() >= minY && y - block.getY() < maxY && z - block.getZ() >= minZ && z - block.getZ() < maxZ) {
				result[0] = true;
				return;
			}
		});
		return result[0];
	}

}
