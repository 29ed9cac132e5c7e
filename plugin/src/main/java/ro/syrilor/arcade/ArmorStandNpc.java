/*
 * Shows an invisible armor stand to players one at a time through packets, so each player can see
 * it, or see its name, on their own. Positions passed in are lowered by two blocks before they are
 * stored, both in the constructor and in teleport. Text and visibility changes send metadata,
 * spawn or destroy packets to a single player's connection.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R2.ChatComponentText;
import net.minecraft.server.v1_16_R2.EntityArmorStand;
import net.minecraft.server.v1_16_R2.EntityTypes;
import net.minecraft.server.v1_16_R2.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_16_R2.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_16_R2.PacketPlayOutSpawnEntityLiving;
import net.minecraft.server.v1_16_R2.PlayerConnection;
import net.minecraft.server.v1_16_R2.World;

import org.bukkit.craftbukkit.v1_16_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class ArmorStandNpc extends EntityArmorStand implements PlayerFeedback {

	public ArmorStandNpc(World world, double posX, double posY, double posZ) {
		super(EntityTypes.ARMOR_STAND, world);
		// The stored Y is two below the requested Y; e.g. a request at y=64 places the stand at
		// 62.
		super.setPositionRotation(posX, posY - 2, posZ, 0, 0);
		super.setNoGravity(false);
		super.setInvisible(true);
	}

	@Override
	public void teleport(double x, double y, double z) {
		// Only the entity's position changes here and no packet is sent, so a player sees the new
		// spot only after the next spawn through setVisibleTo.
		super.setPositionRotation(x, y - 2, z, 0, 0);
	}

	@Override
	public void setText(Player player, String text) {
		super.setCustomNameVisible(true);
		super.setCustomName(new ChatComponentText(text));
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(new PacketPlayOutEntityMetadata(getId(), datawatcher, true));
	}

	@Override
	public void setVisibleTo(Player player, boolean spectator) {
		PlayerConnection playerConnection;
		// When the flag is true the stand is spawned and its metadata is sent right after, so the
		// player receives the current name and flags along with the spawn.
		if (spectator) {
			(playerConnection = ((CraftPlayer) player).getHandle().playerConnection)
					.sendPacket(new PacketPlayOutSpawnEntityLiving(this));
			playerConnection.sendPacket(new PacketPlayOutEntityMetadata(getId(), datawatcher, true));
		} else {
			((CraftPlayer) player).getHandle().playerConnection
					.sendPacket(new PacketPlayOutEntityDestroy(new int[] { getId() }));
		}
	}
}
