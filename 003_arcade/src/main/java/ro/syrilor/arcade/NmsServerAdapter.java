/*
 * Implements ServerBridge on top of the server's internal classes. It resets living entities,
 * changes blocks without physics, and creates player-shaped NPCs from a skin or from a real
 * player's profile. It also makes a sign's first line run a command, sends team and score packets
 * to single players, and tests a point against a block's collision shape. join and leave add and
 * remove a per-player Netty handler that feeds packets to an ArcadePlayer. leave removes it by the
 * name join gave it, and a failure in either step is silently ignored.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.datafixers.util.Pair;

import io.netty.channel.Channel;

import java.util.UUID;

import net.minecraft.server.v1_16_R2.ChatBaseComponent;
import net.minecraft.server.v1_16_R2.ChatClickable;
import net.minecraft.server.v1_16_R2.Chunk;
import net.minecraft.server.v1_16_R2.EntityPlayer;
import net.minecraft.server.v1_16_R2.EnumItemSlot;
import net.minecraft.server.v1_16_R2.IBlockData;
import net.minecraft.server.v1_16_R2.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_16_R2.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_16_R2.ScoreboardServer;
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

public final class NmsServerAdapter extends ServerBridge {

	@Override
	public final void clearEntity(LivingEntity entity) {
		// clean up entity for reuse
		((CraftLivingEntity) entity).getHandle().setArrowCount(0);
		((CraftLivingEntity) entity).getHandle().removeAllEffects();
	}

	@Override
	public final GameArena createSpawnPoint(World world, double x, double y, double z) {
		// Only builds the object at the given coordinates; nothing is sent to players here.
		return new ArmorStandNpcAlt(((CraftWorld) world).getHandle(), x, y, z);
	}

	@Override
	public final void setBlockType(Block block, Material material) {
		CraftBlock craftBlock = (CraftBlock) block;
		Chunk chunk = ((CraftChunk) block.getChunk()).getHandle();

		// no physics
		final IBlockData blockData = CraftMagicNumbers.getBlock(material).getBlockData();

		// Sends the change before writing it, while getNMS still returns the old block state, then
		// writes the new state straight into the chunk.
		chunk.getWorld().notify(craftBlock.getPosition(), craftBlock.getNMS(), blockData, 0);
		chunk.setType(craftBlock.getPosition(), blockData, false);
	}

	@Override
	public final GameArena createHologram(Location sample, String displayName, NpcAppearance appearance) {
		CraftWorld bukkitWorld = (CraftWorld) sample.getWorld();
		CraftServer server = (CraftServer) Bukkit.getServer();
		// A fresh random UUID per NPC; the textures property carries the skin value and signature
		// from the appearance.
		GameProfile npcProfile = new GameProfile(UUID.randomUUID(), displayName);
		npcProfile.getProperties().put("textures", new Property("textures",
				appearance.getSkinValue(), appearance.getSkinSignature()));
		FakePlayerAlt fakePlayer = new FakePlayerAlt(server.getServer(), bukkitWorld.getHandle(), npcProfile);

		for (EnumItemSlot slot : EnumItemSlot.values()) {
			if (slot.a() == EnumItemSlot.Function.ARMOR) {
				// Armor slots read the armor array in reverse of their slot index: index 0 reads
				// element 3, and index 3 reads element 0.
				fakePlayer.getEquipment().add(new Pair(slot, CraftItemStack.asNMSCopy(appearance.getArmor()[3 - slot.b()])));
			}
		}
		fakePlayer.getEquipment().add(new Pair(EnumItemSlot.MAINHAND, CraftItemStack.asNMSCopy(appearance.getMainHand())));
		fakePlayer.getEquipment().add(new Pair(EnumItemSlot.OFFHAND, CraftItemStack.asNMSCopy(appearance.getOffHand())));

		// Sets the position only; nothing is sent to players here.
		fakePlayer.setSpawn(sample);
		return fakePlayer;
	}

	@Override
	public final GameArena createPlayerMarker(Location sample, Player player) {
		CraftWorld world = (CraftWorld) sample.getWorld();
		CraftServer server = (CraftServer) Bukkit.getServer();
		// The marker takes the player's name and copies every textures property so it wears the
		// same skin, but it gets its own random UUID.
		GameProfile npcProfile = new GameProfile(UUID.randomUUID(), player.getName());
		GameProfile originalProfile = ((CraftPlayer) player).getHandle().getProfile();
		for (Property property : originalProfile.getProperties().get("textures")) {
			npcProfile.getProperties().put("textures", property);
		}
		FakePlayerAlt fakePlayer = new FakePlayerAlt(server.getServer(), world.getHandle(), npcProfile);
		fakePlayer.setSpawn(sample);
		return fakePlayer;
	}

	@Override
	public final void setBlockText(Block block, String text) {
		CraftBlock craftBlock = (CraftBlock) block;
		// The block must hold a sign tile entity, otherwise the cast fails; only the component of
		// the first line is changed, in place.
		TileEntitySign sign = (TileEntitySign) craftBlock.getCraftWorld().getHandle()
				.getTileEntity(craftBlock.getPosition());

		ChatBaseComponent chatComponent = (ChatBaseComponent) sign.lines[0];

		// run the text as a command when the first line is clicked
		chatComponent.setChatModifier(chatComponent.getChatModifier().setChatClickable(new ChatClickable(
				ChatClickable.EnumClickAction.RUN_COMMAND, text)));
	}

	@Override
	public final void setTeamOptions(Player player, String teamName, String prefix, String suffix, Team.OptionStatus collision) {
		// The team packet built below goes only to this player's connection.
		EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();

		// create team
		CustomScoreboardTeamAlt team = new CustomScoreboardTeamAlt(nmsPlayer.getScoreboard(), teamName, prefix, suffix, collision);

		// send team to player
		nmsPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardTeam(team, 2));
	}

	@Override
	public final void updateScore(Player player, int value, Objective objective, String entry, int s) {
		// A value of 0 sends a REMOVE for the entry and any other value sends a CHANGE; the score
		// sent is s, not value, so value 1 with s 7 sends 7.
		EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();

		// send score update
		nmsPlayer.playerConnection.sendPacket(new PacketPlayOutScoreboardScore(value == 0 ? ScoreboardServer.Action.REMOVE
				: ScoreboardServer.Action.CHANGE, objective.getName(), entry, s));
	}

	private static Channel getChannel(Player player) {
		// netty channel of the player's connection
		return ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel;
	}

	@Override
	public final void join(ArcadePlayer fragment) {
		// register
		final Channel channel = getChannel(fragment.getPlayer());

		// The pipeline is changed on the channel's own event loop. The handler sits before
		// "packet_handler", so it sees each incoming packet before the server's handler does.
		channel.eventLoop().execute(() -> {
			try {
				// Any exception is swallowed, such as the one thrown when a handler named
				// ArcadeListener is already present from an earlier join.
				channel.pipeline().addBefore("packet_handler", "ArcadeListener", new PlayerPacketHandler(
						fragment));
			} catch (Exception ex) {
				// ignored
			}
		});
	}

	@Override
	public final void leave(ArcadePlayer fragment) {
		// unregister
		final Channel channel = getChannel(fragment.getPlayer());

		channel.eventLoop().execute(() -> {
			try {
				// Removes the handler by name, so the name must match the one used in join; if the
				// handler is missing, Netty throws and the exception is ignored.
				channel.pipeline().remove("ArcadeListener");
			} catch (Exception ex) {
				// ignored
			}
		});
	}

	@Override
	public final boolean isInside(Block block, double x, double y, double z) {
		CraftBlock craftBlock = (CraftBlock) block;
		// A single-element array, so the lambda can record a hit.
		boolean[] insideBlock = new boolean[1];

		// An empty shape, such as air, can't contain the point.
		if (craftBlock.getNMS().getShape(craftBlock.getCraftWorld().getHandle(), craftBlock.getPosition())
				.isEmpty())
			return false;

		craftBlock.getNMS().getShape(craftBlock.getCraftWorld().getHandle(), craftBlock.getPosition())
				.b((minX, minY, minZ, maxX, maxY, maxZ) -> {
					// Boxes are relative to the block corner and half-open. For a full block at x
					// 10, point 10.5 gives 0.5, which is inside [0, 1), while 11.0 gives 1.0 and
					// is outside.
					if (x - block.getX() >= minX && x - block.getX() < maxX) {
						if (y - block.getY() >= minY && y - block.getY() < maxY) {
							if (z - block.getZ() >= minZ && z - block.getZ() < maxZ) {
								insideBlock[0] = true;
							}
						}
					}
				});

		return insideBlock[0];
	}


}
