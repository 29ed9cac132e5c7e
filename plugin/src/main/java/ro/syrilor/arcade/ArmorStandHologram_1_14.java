/*
 * Builds a hologram line from an invisible armor stand that the shown code reveals to players only
 * through packets, one player at a time. The constructor and teleport both place the stand 2
 * blocks below the requested y. setVisibleTo sends one player either a spawn packet followed by a
 * full metadata packet, or a destroy packet. setText changes the name stored on the entity and
 * resends metadata to that player only. Because the name is shared entity state, the new text also
 * reaches other viewers on their next metadata send.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_14_R1.ChatComponentText;
import net.minecraft.server.v1_14_R1.EntityArmorStand;
import net.minecraft.server.v1_14_R1.EntityTypes;
import net.minecraft.server.v1_14_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_14_R1.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_14_R1.PacketPlayOutSpawnEntityLiving;
import net.minecraft.server.v1_14_R1.PlayerConnection;
import net.minecraft.server.v1_14_R1.World;

import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class ArmorStandHologram_1_14 extends EntityArmorStand implements PlayerFeedback {
	public ArmorStandHologram_1_14(World world, double x, double y, double z) {
		super(EntityTypes.ARMOR_STAND, world);
		// The y value is lowered by 2, and teleport applies the same offset so both placements
		// agree; for example, y = 70 stores 68.
		super.setPositionRotation(x, y - 2f, z, 0f, 0f);
		super.setInvisible(true);
		super.setNoGravity(false);
	}

	@Override
	public void setText(Player player, String message) {
		super.setCustomNameVisible(true);
		super.setCustomName(new ChatComponentText(message));

		PlayerConnection connection = ((CraftPlayer) player).getHandle().playerConnection;
		connection.sendPacket(new PacketPlayOutEntityMetadata(this.getId(), this.datawatcher, true));
	}

	@Override
	public void setVisibleTo(Player player, boolean flag) {
		PlayerConnection connection = ((CraftPlayer) player).getHandle().playerConnection;
		if (flag) {
			// The spawn packet goes first so the client already knows the entity id when the full
			// metadata (name, visibility, invisibility) arrives in the next packet.
			connection.sendPacket(new PacketPlayOutSpawnEntityLiving(this));
			connection.sendPacket(new PacketPlayOutEntityMetadata(this.getId(), this.datawatcher, true));
		} else {
			connection.sendPacket(new PacketPlayOutEntityDestroy(this.getId()));
		}
	}

	@Override
	public void teleport(double x, double y, double z) {
		super.setPositionRotation(x, y - 2f, z, 0f, 0f);
	}
}
