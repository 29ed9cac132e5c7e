/*
 * Armor stand entity that is never added to a world and is shown to chosen players only through
 * packets, so it can serve as a per-viewer text line. Its name and flags live in its own data
 * watcher, and each viewer gets spawn, metadata or destroy packets on demand.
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

public final class FakeArmorStandR3 extends EntityArmorStand implements PlayerFeedback {
	public FakeArmorStandR3(World world, double x, double y, double z) {
		super(EntityTypes.ARMOR_STAND, world);
        // The stand is placed 2 blocks below the given y, so y = 70 puts it at 68; teleport
        // applies the same offset.
        super.setPositionRotation(x, y - 2, z, 0, 0);
        super.setNoGravity(false);
        super.setInvisible(true);
	}
	
	@Override
	public final void teleport(double x, double y, double z) {
		// Only the server-side position changes and no packet is sent, so a viewer sees the new
		// spot after the next spawn packet they receive.
		super.setPositionRotation(x, y - 2, z, 0, 0);
	}
	
	@Override
	public final void setText(Player p, String name) {
		// The name is stored on the one shared entity, but only p is sent the metadata now; other
		// viewers get it with their next metadata packet.
		super.setCustomNameVisible(true);
		super.setCustomName(new ChatComponentText(name));

		PlayerConnection connection = ((CraftPlayer)p).getHandle().playerConnection;
		connection.sendPacket(new PacketPlayOutEntityMetadata(this.getId(), this.datawatcher, true));
	}
	
	@Override
	public final void setVisibleTo(Player p, boolean visible) {
		PlayerConnection connection = ((CraftPlayer)p).getHandle().playerConnection;
		if(visible) {
			connection.sendPacket(new PacketPlayOutSpawnEntityLiving(this));
			// Metadata is sent right after the spawn so the client applies invisibility and the
			// custom name.
			connection.sendPacket(new PacketPlayOutEntityMetadata(this.getId(), this.datawatcher, true));
		} else {
			connection.sendPacket(new PacketPlayOutEntityDestroy(this.getId()));
		}
	}
}
