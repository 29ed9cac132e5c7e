/*
 * An invisible armor stand that this class shows, relabels and hides for one player at a time by
 * sending packets. To show it, it sends spawn plus metadata. To relabel it, it sends metadata
 * alone. To hide it, it sends a destroy packet.
 */
package ro.syrilor.arcade;

import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntityLiving;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.decoration.EntityArmorStand;
import net.minecraft.world.level.World;

import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class HologramArmorStand extends EntityArmorStand implements PlayerFeedback {
    public HologramArmorStand(World world, double x, double y, double z) {
        super(EntityTypes.c, world);
        // The stand sits 2 below the given y, so y = 65 places it at 63. teleport applies the
        // same offset, and the two must stay in step.
        super.setPositionRotation(x, y - 2.0D, z, 0.0F, 0.0F);
        // Gravity stays on for the entity object, and invisibility hides the stand's body, so once
        // setText has run only the name shows.
        super.setNoGravity(false);
        super.setInvisible(true);
    }

    @Override
    public final void teleport(double x, double y, double z) {
        super.setPositionRotation(x, y - 2.0D, z, 0.0F, 0.0F);
    }

    @Override
    public final void setText(Player player, String text) {
        // The name is stored on the one shared entity while the metadata packet goes only to
        // player, so another player shown the stand later receives whatever text was set last.
        super.setCustomNameVisible(true);
        super.setCustomName(new ChatComponentText(text));
        ((CraftPlayer) player).getHandle().b.sendPacket(new PacketPlayOutEntityMetadata(super.getId(), Y, true));
    }

    @Override
    public final void setVisibleTo(Player player, boolean visible) {
        PlayerConnection connection = ((CraftPlayer) player).getHandle().b;
        if (visible) {
            connection.sendPacket(new PacketPlayOutSpawnEntityLiving(this));
            // Metadata follows the spawn so the client gets the invisibility and any name right
            // after it creates the entity.
            connection.sendPacket(new PacketPlayOutEntityMetadata(super.getId(), Y, true));
        } else {
            connection.sendPacket(new PacketPlayOutEntityDestroy(new int[]{super.getId()}));
        }

    }
}
