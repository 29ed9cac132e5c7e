/*
 * An armor stand that players see one at a time, through packets sent on each player's own
 * connection. Callers place it with moveTo, show it to or hide it from a given player with
 * setVisibleTo, and change its name for one player with setCustomName.
 */
package ro.syrilor.arcade;

import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.decoration.EntityArmorStand;
import net.minecraft.world.level.World;

import org.bukkit.craftbukkit.v1_20_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R1.util.CraftChatMessage;
import org.bukkit.entity.Player;

public final class ArmorStandHologram extends
        EntityArmorStand implements PlayerRouter {
    public ArmorStandHologram(World world, double x, double y, double z) {
        super(EntityTypes.d, world);
        // The stand is placed 2.0 below the requested y, and moveTo applies the same offset, so a
        // hologram built at y 65.0 and then moved to y 70.0 sits at 63.0 and then 68.0.
        super.a(x, y - 2.0, z, 0.0f, 0.0f);
        super.e(false);
        super.j(true);
    }
    @Override
    public final int getEntityId() {
        return this.af();
    }

    @Override
    public final void moveTo(double x, double y, double z) {
        super.a(x, y - 2.0, z, 0.0f, 0.0f);
    }

    @Override
    public final void setCustomName(Player player, String name) {
        // The name is stored on the entity, but the metadata goes only to this player; other
        // players get the new name only when a later metadata packet is sent to them, such as from
        // setVisibleTo.
        super.n(true);
        super.b(CraftChatMessage.fromStringOrNull((String)name));
        ((CraftPlayer)player).getHandle().c.a(new PacketPlayOutEntityMetadata(this.af(), this.aj().c()));
    }

    @Override
    public final void setVisibleTo(Player player, boolean visible) {
        PlayerConnection connection = ((CraftPlayer)player).getHandle().c;
        // Showing sends the spawn packet and then the metadata packet, in that order. Hiding sends
        // a single destroy packet for this entity's id.
        if (visible) {
            connection.a(new PacketPlayOutSpawnEntity(this));
            connection.a(new PacketPlayOutEntityMetadata(this.af(), this.aj().c()));
            return;
        }
        connection.a(new PacketPlayOutEntityDestroy(new int[]{this.af()}));
    }
}
