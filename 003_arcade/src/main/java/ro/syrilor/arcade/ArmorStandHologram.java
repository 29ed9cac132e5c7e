/*
 * An invisible armor stand that exists only as packets sent to chosen players, used as a one-line
 * text display. setSpectator spawns or destroys it for one player, and sendMessage changes its
 * name and pushes the metadata. The position setters keep a fixed two-block downward offset.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R3.ChatComponentText;
import net.minecraft.server.v1_16_R3.EntityArmorStand;
import net.minecraft.server.v1_16_R3.EntityTypes;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_16_R3.PacketPlayOutSpawnEntityLiving;
import net.minecraft.server.v1_16_R3.PlayerConnection;
import net.minecraft.server.v1_16_R3.World;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class ArmorStandHologram extends EntityArmorStand implements GameArena {

	public ArmorStandHologram(World world, double x, double y, double z) {
		super(EntityTypes.ARMOR_STAND, world);
		// move hologram a bit down
		super.setPositionRotation(x, y - 2, z, 0, 0);
		super.setNoGravity(false);
		super.setInvisible(true);
	}

	@Override
	public final int getCountdown() {
		// Returns the entity id, which every packet below uses to address this stand.
		return this.getId();
	}

	@Override
	public final void applyVelocity(double x, double y, double z) {
		// Moves the stand to absolute coordinates rather than adding velocity, keeping the same
		// downward shift as the constructor.
		super.setPositionRotation(x, y - 2, z, 0, 0);
	}

	@Override
	public final void sendMessage(Player player, String text) {
		// set the visible name
		super.setCustomNameVisible(true);
		// The name is stored on the shared entity, so later metadata sent to other viewers carries
		// this text too, though only this player is updated now.
		super.setCustomName(new ChatComponentText(text));

		((CraftPlayer) player).getHandle().playerConnection.sendPacket(new PacketPlayOutEntityMetadata(this.getId(),
				this.datawatcher, true));
	}

	@Override
	public final void setSpectator(Player player, boolean visible) {
		PlayerConnection playerConnection = ((CraftPlayer) player).getHandle().playerConnection;

		if (visible) {
			// spawn
			playerConnection.sendPacket(new PacketPlayOutSpawnEntityLiving(this));
			playerConnection.sendPacket(new PacketPlayOutEntityMetadata(this.getId(),
					this.datawatcher, true));
		} else {
			playerConnection.sendPacket(new PacketPlayOutEntityDestroy(this.getId()));
		}
	}

}
