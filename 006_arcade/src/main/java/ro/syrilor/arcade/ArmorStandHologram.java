/*
 * Shows an invisible, gravity-free armor stand whose custom name acts as a floating text line. The
 * entity is never added to a world here. Each viewer is shown or hidden it by packets sent only to
 * that viewer's connection. The text reaches a client in a metadata packet built from the stand's
 * data watcher.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_8_R3.EntityArmorStand;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_8_R3.PacketPlayOutSpawnEntityLiving;
import net.minecraft.server.v1_8_R3.PlayerConnection;
import net.minecraft.server.v1_8_R3.World;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class ArmorStandHologram extends EntityArmorStand implements Arena2 {

    /**
     * Positions are stored 2.0 below the requested y, and setLocation applies the same offset so
     * both paths agree: a y of 70 is stored as 68.
     */
    public ArmorStandHologram(final World world, final double x, final double y, final double z) {
        super(world);
        super.setPositionRotation(x, y - 2.0, z, 0, 0);
        super.setInvisible(true);
        super.setGravity(false);
    }

    @Override
    public final void sendMessage(final Player player, final String message) {
        // The name is set on the entity itself, so it is shared: a later setSpectator(true) for
        // another player sends whatever text was set last.
        super.setCustomNameVisible(true);
        super.setCustomName(message);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(new PacketPlayOutEntityMetadata(this.getId(), this.datawatcher, true));
    }

    @Override
    public final void setSpectator(final Player player, final boolean show) {
        final PlayerConnection playerConnection = ((CraftPlayer) player).getHandle().playerConnection;

        if (show) {
            playerConnection.sendPacket(new PacketPlayOutSpawnEntityLiving(this));
            playerConnection.sendPacket(new PacketPlayOutEntityMetadata(this.getId(), this.datawatcher, true));
            return;
        }

        // Hiding destroys only this player's client-side copy; the entity and its name are left as
        // they were.
        playerConnection.sendPacket(new PacketPlayOutEntityDestroy(new int[]{this.getId()}));
    }

    @Override
    public final void setLocation(final double x, final double y, final double z) {
        super.setPositionRotation(x, y - 2.0, z, 0, 0);
    }
}
