/*
 * Server-internal bridge for one server build, used through ServerBridge for work the Bukkit API
 * does not expose. It edits entities and blocks directly, creates packet-only NPCs with skins and
 * equipment, adds click commands to signs, sends per-player scoreboard team and score packets, and
 * adds or removes the click listener on a player's Netty pipeline. The reflective field accessors
 * are used only by setTeamOptionFor, which fills a blank team packet field by field.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.datafixers.util.Pair;

import io.netty.channel.Channel;

import java.util.UUID;

import net.minecraft.server.v1_16_R2.ChatBaseComponent;
import net.minecraft.server.v1_16_R2.ChatClickable;
import net.minecraft.server.v1_16_R2.ChatComponentText;
import net.minecraft.server.v1_16_R2.Chunk;
import net.minecraft.server.v1_16_R2.EntityPlayer;
import net.minecraft.server.v1_16_R2.EnumItemSlot;
import net.minecraft.server.v1_16_R2.IBlockData;
import net.minecraft.server.v1_16_R2.ItemStack;
import net.minecraft.server.v1_16_R2.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_16_R2.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_16_R2.ScoreboardServer;
import net.minecraft.server.v1_16_R2.ScoreboardTeamBase.EnumNameTagVisibility;
import net.minecraft.server.v1_16_R2.TileEntitySign;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_16_R2.CraftChunk;
import org.bukkit.craftbukkit.v1_16_R2.CraftServer;
import org.bukkit.craftbukkit.v1_16_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R2.block.CraftBlock;
import org.bukkit.craftbukkit.v1_16_R2.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_16_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R2.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_16_R2.util.CraftMagicNumbers;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Team;
import org.bukkit.scoreboard.Team.OptionStatus;

public final class VersionAdapterR2 extends ServerBridge {
	private FieldAccessor teamNameField = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "a");
	private FieldAccessor teamModeField = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "i");
	private FieldAccessor teamPrefixField = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "c");
	private FieldAccessor teamSuffixField = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "d");
	private FieldAccessor teamVisibilityField = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "e");
	private FieldAccessor teamOptionsField = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "j");

	@Override
	public final void clearArrowsAndEffects(LivingEntity e) {
		((CraftLivingEntity)e).getHandle().setArrowCount(0);
		((CraftLivingEntity)e).getHandle().removeAllEffects();
	}
	
	@Override
	public final PlayerFeedback createHologramLine(World world, double x, double y, double z) {
		return new ArmorStandNpc(((CraftWorld)world).getHandle(), x, y, z);
	}
	
	@Override
	public final void setBlockType(Block b, Material m) {
		CraftBlock block = (CraftBlock) b;
		Chunk c = ((CraftChunk)b.getChunk()).getHandle();
		IBlockData data = CraftMagicNumbers.getBlock(m).getBlockData();

		// Announces the change from the old state to the new one, then writes the new state
		// straight into the chunk rather than through the world.
		c.getWorld().notify(block.getPosition(), block.getNMS(), data, 0);
		c.setType(block.getPosition(), data, false);
	}
	
	@Override
	public final SpawnHandler createNpc(Location loc, String s, ItemLoadout data) {
		CraftWorld world = (CraftWorld)loc.getWorld();
		CraftServer server = (CraftServer)Bukkit.getServer();

		// A random UUID gives each NPC its own identity, while the skin comes from the loadout's
		// texture and signature.
		GameProfile profile = new GameProfile(UUID.randomUUID(), s);
		profile.getProperties().put("textures", new Property("textures", data.getSkinTexture(), data.getSkinSignature()));

		FakePlayer player = new FakePlayer(server.getServer(), world.getHandle(), profile);
		EnumItemSlot[] slots = EnumItemSlot.values();

		for(int i = 0, m = slots.length; i < m; ++i) {
			EnumItemSlot slot = slots[i];
			
			// armor array is ordered helmet first, slot indexes start at the boots
			if(slot.a() == EnumItemSlot.Function.ARMOR) {
				// Boots have slot index 0 and so read armor[3]; the helmet has index 3 and reads
				// armor[0].
				player.getEquipment().add(new Pair<EnumItemSlot, ItemStack>(slot, CraftItemStack.asNMSCopy(data.getArmor()[3 - slot.b()])));
			}
		}
		
		// Hand items are appended after the armor pairs, so the list always ends with main hand,
		// then offhand.
		player.getEquipment().add(new Pair<EnumItemSlot, ItemStack>(EnumItemSlot.MAINHAND, CraftItemStack.asNMSCopy(data.getMainHand())));
		player.getEquipment().add(new Pair<EnumItemSlot, ItemStack>(EnumItemSlot.OFFHAND, CraftItemStack.asNMSCopy(data.getOffhand())));
		player.setSpawn(loc);
		
		return player;
	}
	
	@Override
	public final SpawnHandler createPlayerNpc(Location loc, Player p) {
		CraftWorld world = (CraftWorld) loc.getWorld();
		CraftServer server = (CraftServer) Bukkit.getServer();

		// The copy keeps the player's name and skin textures but takes a fresh random UUID, and it
		// gets no equipment.
		GameProfile gameProfile = new GameProfile(UUID.randomUUID(), p.getName());
		GameProfile profile = ((CraftPlayer)p).getHandle().getProfile();
		
		for (Property property : profile.getProperties().get("textures")) {
			gameProfile.getProperties().put("textures", property);
		}
		
		FakePlayer npc = new FakePlayer(server.getServer(), world.getHandle(), gameProfile);
		npc.setSpawn(loc);
		
		return npc;
	}
	
	@Override
	public final void setSignCommand(Block b, String s) {
		CraftBlock block = (CraftBlock)b;
		TileEntitySign tile = (TileEntitySign)block.getCraftWorld().getHandle().getTileEntity(block.getPosition());
		ChatBaseComponent text = (ChatBaseComponent)tile.lines[0];

		// Only the first line's style gets the click action, so clicking the sign runs s; this
		// method sends no update packet itself.
		text.setChatModifier(text.getChatModifier().setChatClickable(new ChatClickable(ChatClickable.EnumClickAction.RUN_COMMAND, s)));
	}
	
	@Override
	public final void setTeamOptionWithTime(Player p, String name, String c, String s, OptionStatus st, int time) {
		CraftPlayer player = (CraftPlayer)p;
		EntityPlayer entityPlayer = player.getHandle();
		
		FakeScoreboardTeamR2 scoreboardTeam = new FakeScoreboardTeamR2(entityPlayer.getScoreboard(), name, c, s, st);
		
		// The int named time is passed as the packet's mode.
		entityPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardTeam(scoreboardTeam, time));
	}

	@Override
	public final void setTeamOption(Player p, String name, String c, String s, OptionStatus st) {
		CraftPlayer player = (CraftPlayer)p;
		EntityPlayer entityPlayer = player.getHandle();
		
		FakeScoreboardTeamR2 scoreboardTeam = new FakeScoreboardTeamR2(entityPlayer.getScoreboard(), name, c, s, st);

		// Mode 2 is the protocol's update-team mode, so the client changes an existing team rather
		// than creating one.
		entityPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardTeam(scoreboardTeam, 2));
	}
	
	@Override
	public final void setTeamOptionFor(Player p, Team team, String c, String s, OptionStatus o, int time) {
		CraftPlayer player = (CraftPlayer)p;
		EntityPlayer entityPlayer = player.getHandle();
		
		// Nothing is sent when the player is not viewing the team's scoreboard.
		if(p.getScoreboard() == team.getScoreboard()) {
			PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
			try {
				teamModeField.set(packet, time);
				teamNameField.set(packet, team.getName());
				teamPrefixField.set(packet, new ChatComponentText(c==null? team.getPrefix() : c));
				teamSuffixField.set(packet, new ChatComponentText(s==null? team.getSuffix() : s));
				// The visibility is written as the NMS constant's field e; a null o throws here,
				// the trace is printed and the partly filled packet is still sent.
				teamVisibilityField.set(packet, EnumNameTagVisibility.values()[o.ordinal()].e);
				teamOptionsField.set(packet, 2);
			} catch(Exception e) {
				e.printStackTrace();
			}
			entityPlayer.playerConnection.sendPacket(packet);
		}
	}

	@Override
	public final void setScore(Player p, int mode, Objective obj, String cont, int score) {
		CraftPlayer player = (CraftPlayer)p;
		EntityPlayer entityPlayer = player.getHandle();
	
		// Mode 0 removes the entry; any other value, such as 1, sets the score.
		ScoreboardServer.Action action = mode == 0 ? ScoreboardServer.Action.REMOVE : ScoreboardServer.Action.CHANGE;
		entityPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardScore(action, obj.getName(), cont, score));
	}
	
	private static Channel getChannel(Player player) {
		return ((CraftPlayer)player).getHandle().playerConnection.networkManager.channel;
	}

	@Override
	public final void onPlayerJoin(GamePlayer2 arena) {
		Channel channel = getChannel(arena.getPlayer());
		// The pipeline is changed on the channel's own event loop, which is the thread that owns
		// it.
		channel.eventLoop().execute(() -> {
			try {
				// Placed before the server's packet_handler so clicks are seen first; an
				// exception, such as one from a duplicate name, is swallowed.
				channel.pipeline().addBefore("packet_handler", "ArcadeListener", new ClickChannelHandlerR2(arena));
			} catch (Exception ignored) {}
		});
	}

	@Override
	public final void onPlayerLeave(GamePlayer2 arena) {
		Channel channel = getChannel(arena.getPlayer());
		channel.eventLoop().execute(() -> {
			try {
				// Removes the handler by the fixed name; if none is present the exception is
				// ignored.
				channel.pipeline().remove("ArcadeListener");
			} catch (Exception ignored) {}
		});
	}

	@Override
	public final boolean isInsideCollisionShape(Block b, double x, double y, double z) {
		CraftBlock block = (CraftBlock) b;
		// A one-element array lets the lambda record a hit, since it cannot assign a local
		// variable.
		final boolean[] inArea = new boolean[1];
		
		// true if the point lies inside any box of the block's collision shape
        if (!block.getNMS().getShape(block.getCraftWorld().getHandle(), block.getPosition()).isEmpty()) {
        	block.getNMS().getShape(block.getCraftWorld().getHandle(), block.getPosition()).b((mnx, mny, mnz, mxx, mxy, mxz) -> {
        		// The point is made block-relative and tested against each box with inclusive
        		// minimums and exclusive maximums: a block at (10, 64, 10) and point (10.5, 64.2,
        		// 10.5) give (0.5, 0.2, 0.5), inside a full cube, while y = 65 gives 1.0 and
        		// misses.
        		if(x - b.getX() >= mnx && x - b.getX() < mxx &&
    	   			y - b.getY() >= mny && y - b.getY() < mxy &&
    	   			z - b.getZ() >= mnz && z - b.getZ() < mxz) {
        			inArea[0] = true;
    	   		}
        	});
        } else {
        	return false;
        }
		
		return inArea[0];
	}
}
