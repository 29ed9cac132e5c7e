/*
 * Implements the server bridge for the v1_16_R3 internals by casting Bukkit objects to their
 * CraftBukkit classes and working on the underlying handles. Team and score changes are sent as
 * packets straight to one player's connection rather than being made on a shared scoreboard. Fake
 * players and armor stand hologram lines are built from world handles. Each player's Netty
 * pipeline gets a click handler added on join, and the same name is used to remove it on leave.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.datafixers.util.Pair;

import io.netty.channel.Channel;

import java.util.UUID;

import net.minecraft.server.v1_16_R3.ChatClickable;
import net.minecraft.server.v1_16_R3.ChatClickable.EnumClickAction;
import net.minecraft.server.v1_16_R3.ChatComponentText;
import net.minecraft.server.v1_16_R3.Chunk;
import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.EnumItemSlot;
import net.minecraft.server.v1_16_R3.IBlockData;
import net.minecraft.server.v1_16_R3.IChatMutableComponent;
import net.minecraft.server.v1_16_R3.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_16_R3.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_16_R3.ScoreboardTeamBase;
import net.minecraft.server.v1_16_R3.TileEntitySign;
import net.minecraft.server.v1_16_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_16_R3.CraftChunk;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_16_R3.util.CraftMagicNumbers;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Team;
import org.bukkit.scoreboard.Team.OptionStatus;

public final class NmsAdapter116R3 extends ServerBridge
{
    /**
     * Zeroes the entity's arrow count and removes all of its potion effects on the server-side
     * handle.
     */
    @Override
	public final void clearArrowsAndEffects(LivingEntity entity) 
	{
		((CraftLivingEntity) entity).getHandle().setArrowCount(0);
		((CraftLivingEntity) entity).getHandle().removeAllEffects();
	}
	
	@Override
	public final void setBlockType(Block block, Material material)
	{
		CraftBlock craftBlock = ((CraftBlock) block);
		Chunk chunk = ((CraftChunk) block.getChunk()).getHandle();
		
		// Uses the default block data of the material's block, so no state is carried over from
		// the old block.
		IBlockData data = CraftMagicNumbers.getBlock(material).getBlockData();
		
		// notify reads the current state through getNMS() before the chunk is written, so it gets
		// the old and the new state; after setType it would read the new state twice. The chunk is
		// then written directly with its last argument false.
		chunk.getWorld().notify(craftBlock.getPosition(), craftBlock.getNMS(), data, 0);
        chunk.setType(craftBlock.getPosition(), data, false);
	}
	
	@Override
	public final PlayerFeedback createHologramLine(World world, double x, double y, double z) 
	{
		WorldServer server = ((CraftWorld) world).getHandle();
		
		return new FakeArmorStandR3(server, x, y, z);
	}
	
	@Override
	public final SpawnHandler createNpc(Location loc, String text, ItemLoadout loadout) 
	{
		CraftWorld world = (CraftWorld) loc.getWorld();
		CraftServer server = (CraftServer) Bukkit.getServer();
		
		// A random UUID gives each NPC its own profile, the text becomes the profile name, and the
		// skin comes from the loadout's texture and signature.
		GameProfile gl = new GameProfile(UUID.randomUUID(), text);
		gl.getProperties().put("textures", new Property("textures", loadout.getSkinTexture(), loadout.getSkinSignature()));
		
		FakePlayerR3 npc = new FakePlayerR3(server.getServer(), world.getHandle(), gl);
		
		for (EnumItemSlot slot : EnumItemSlot.values())
		{
			// Only armor slots are filled in this loop, and their index in the armor group is
			// reversed: slot index 0 reads getArmor()[3] and index 3 reads getArmor()[0], so the
			// array needs at least four entries.
			if (slot.a() == EnumItemSlot.Function.ARMOR)
			{
				npc.getEquipment().add(new Pair<>(slot, CraftItemStack.asNMSCopy(loadout.getArmor()[3 - slot.b()])));
			}
		}
		
		npc.getEquipment().add(new Pair<>(EnumItemSlot.MAINHAND, CraftItemStack.asNMSCopy(loadout.getMainHand())));
		npc.getEquipment().add(new Pair<>(EnumItemSlot.OFFHAND, CraftItemStack.asNMSCopy(loadout.getOffhand())));
		npc.setSpawn(loc);
		
		return npc;
	}
	
	@Override
	public final SpawnHandler createPlayerNpc(Location loc, Player toSpawn) 
	{
		CraftWorld world = (CraftWorld) loc.getWorld();
		CraftServer server = (CraftServer) Bukkit.getServer();
		
		// The copy gets a new random UUID but keeps the real player's name.
		GameProfile gl = new GameProfile(UUID.randomUUID(), toSpawn.getName());
		
		// Every "textures" property of the real player's profile is copied; if there is none, the
		// NPC has no skin property. This kind of NPC gets no equipment.
		for (Property property : ((CraftPlayer) toSpawn).getHandle().getProfile().getProperties().get("textures")) 
	    {
	    	gl.getProperties().put("textures", property);
	    }
		
		FakePlayerR3 npc = new FakePlayerR3(server.getServer(), world.getHandle(), gl);
		npc.setSpawn(loc);
		
		return npc;
	}
	
	@Override
	public final void setSignCommand(Block block, String text)
	{
		CraftBlock craftBlock = ((CraftBlock) block);
		
		// The block must hold a sign tile entity, or the cast or the read of its lines fails.
		TileEntitySign sign = ((TileEntitySign) craftBlock.getCraftWorld().getHandle().getTileEntity(craftBlock.getPosition()));
		// Only the first line gets the click action: a mutable copy is changed and put back in
		// place of the old line.
		IChatMutableComponent msg = sign.lines[0].mutableCopy();
		msg.setChatModifier(msg.getChatModifier().setChatClickable(new ChatClickable(EnumClickAction.RUN_COMMAND, text)));
		sign.lines[0] = msg;
	}
	
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final void setTeamOptionWithTime(Player player, String name, String prefix, String suffix, OptionStatus status, int time)
	{
		EntityPlayer entityPlayer = ((CraftPlayer) player).getHandle();
		FakeScoreboardTeamR3 team = new FakeScoreboardTeamR3(entityPlayer.getScoreboard(), name, prefix, suffix, status);
		// time is passed as the packet mode, while setTeamOption always uses mode 2.
		entityPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardTeam(team, time));
	}
	
	@Override
	public final void setTeamOption(Player player, String name, String prefix, String suffix, OptionStatus status)
	{
		EntityPlayer entityPlayer = ((CraftPlayer) player).getHandle();
		FakeScoreboardTeamR3 team = new FakeScoreboardTeamR3(entityPlayer.getScoreboard(), name, prefix, suffix, status);
		// Mode 2 is the protocol's team info update, so the team should already exist on the
		// client.
		entityPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardTeam(team, 2));
	}
	
	/**
	 * Reflective accessors for fields of the team packet, named as they stand. They are created
	 * once per adapter and filled in by setTeamOptionFor.
	 */
	private FieldAccessor teamName = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "a");
	private FieldAccessor teamMode = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "i");
	private FieldAccessor teamPrefix = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "c");
	private FieldAccessor teamSuffix = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "d");
	private FieldAccessor nameTagVisibility = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "e");
	private FieldAccessor packOption = new FieldAccessor(PacketPlayOutScoreboardTeam.class, "j");
	
	@Override
	public final void setTeamOptionFor(Player player, Team toDisplay, String prefix, String suffix, OptionStatus status, int time)
	{
		EntityPlayer entityPlayer = ((CraftPlayer) player).getHandle();
		
		// The packet is sent only when the player sees the same scoreboard as the team; otherwise
		// the call does nothing.
		if (player.getScoreboard() == toDisplay.getScoreboard())
		{
			PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
			
			try 
			{
				teamMode.set(packet, time);
				teamName.set(packet, toDisplay.getName());
				// A null prefix or suffix falls back to the team's own value.
				teamPrefix.set(packet, new ChatComponentText(prefix == null ? toDisplay.getPrefix() : prefix));
				teamSuffix.set(packet, new ChatComponentText(suffix == null ? toDisplay.getSuffix() : suffix));
				// The OptionStatus ordinal indexes the server's name tag visibility values, so
				// both enums must keep the same order. The e field of the chosen constant is what
				// the packet stores.
				nameTagVisibility.set(packet, ScoreboardTeamBase.EnumNameTagVisibility.values()[status.ordinal()].e);
				packOption.set(packet, 2);
			} 
			catch (Exception ex) 
			{
				// A failed reflective write is only printed. The packet is still sent, with
				// whatever fields were set before the failure.
				ex.printStackTrace();
			}
			
			entityPlayer.playerConnection.sendPacket(packet);
		}
	}
	
	@Override
	public final void setScore(Player player, int action, Objective objective, String text, int score)
	{
		EntityPlayer entityPlayer = ((CraftPlayer) player).getHandle();
		// action 0 removes the score line; any other value, for example 1, sets it to the given
		// score.
		net.minecraft.server.v1_16_R3.ScoreboardServer.Action scoreAction = (action == 0 ? net.minecraft.server.v1_16_R3.ScoreboardServer.Action.REMOVE : net.minecraft.server.v1_16_R3.ScoreboardServer.Action.CHANGE);
		
		entityPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardScore(scoreAction, objective.getName(), text, score));
	}
	
	private static Channel getChannel(final Player player) 
    {
        final EntityPlayer entityPlayer = ((CraftPlayer) player).getHandle();
        return entityPlayer.playerConnection.networkManager.channel;
    }
	
	@Override
	public final void onPlayerJoin(GamePlayer2 player)
	{
		final Channel channel = getChannel(player.getPlayer());
		// Pipeline changes run on the channel's own event loop. The handler goes before
		// "packet_handler" so it sees packets first, and onPlayerLeave removes it by the name
		// "ArcadeListener". Errors are ignored, such as a handler with that name already being
		// present.
		channel.eventLoop().execute(() -> 
		{
			try 
			{
				channel.pipeline().addBefore("packet_handler", "ArcadeListener", new ClickChannelHandlerR3(player));
			} 
			catch (Exception ex) 
			{
				
			}
		});
	}
	
	@Override
	public final void onPlayerLeave(GamePlayer2 player) 
	{
		final Channel channel = getChannel(player.getPlayer());
		channel.eventLoop().execute(() -> 
		{
			try 
			{
				// If no handler of that name is present, Netty throws and the error is ignored.
				channel.pipeline().remove("ArcadeListener");
			} 
			catch (Exception ex) 
			{
				
			}
		});
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public final boolean isInsideCollisionShape(Block block, double x, double y, double z)
	{
		CraftBlock craftBlock = ((CraftBlock) block);
		// A one-element array lets the lambda record a hit, because a lambda cannot assign a local
		// variable.
		boolean[] arr = new boolean[1];
		// A block with an empty collision shape never contains a point.
		if (craftBlock.getNMS().getShape(craftBlock.getCraftWorld().getHandle(), craftBlock.getPosition()).isEmpty())
		{
			return false;
		}
		
		craftBlock.getNMS().getShape(craftBlock.getCraftWorld().getHandle(), craftBlock.getPosition()).b((x1, y1, z1, x2, y2, z2) ->
		{
			// The point is moved into block-relative coordinates and tested against each box, with
			// the minimum inclusive and the maximum exclusive. For a block at x 10 and a box from
			// 0 to 1, x 10.5 gives 0.5 and hits, while x 11 gives 1 and misses.
			if (x - block.getX() >= x1 && x - block.getX() < x2 && 
				y - block.getY() >= y1 && y - block.getY() < y2 && 
				z - block.getZ() >= z1 && z - block.getZ() < z2)
			{
				arr[0] = true;
			}
		});
		
		return arr[0];
	}
}
