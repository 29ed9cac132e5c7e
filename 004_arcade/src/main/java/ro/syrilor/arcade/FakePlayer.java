/*
 * A server-side player entity shown to individual viewers by packets. setShownTo with true sends
 * info, spawn, head rotation, metadata, equipment and animation packets. It then queues a
 * ViewerTask on the viewer, keyed by fM().getName(), whose finish sends a second info update. With
 * false it runs that pending task's runnable, if the viewer still holds one, and then destroys the
 * entity on that client. The equipment list is returned by reference, so callers fill it before
 * showing.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.PacketPlayOutAnimation;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment;
import net.minecraft.network.protocol.game.PacketPlayOutEntityHeadRotation;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.network.protocol.game.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.server.level.WorldServer;
import net.minecraft.server.network.PlayerConnection;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_20_R1.entity.CraftPlayer;

public final class FakePlayer extends EntityPlayer
        implements PlayerRouter {
    /**
     * getEquipment hands this list out as it is. Whatever callers add is sent in the equipment
     * packet, and nothing is sent for it while it is empty.
     */
    private List equipment = new ArrayList();

    public FakePlayer(MinecraftServer server, WorldServer world,
            GameProfile profile) {
        super(server, world, profile);
        // (byte) -1 is 0xFF, with every bit set.
        this.aj().b(bL, (byte) -1);
    }

    @Override
    public final int getEntityId() {
        return this.af();
    }

    public final List getEquipment() {
        return this.equipment;
    }

    @Override
    public final void teleportTo(Location location) {
        // Only the location's yaw is passed on; its pitch is replaced by 0.0f.
        this.a(location.getX(), location.getY(), location.getZ(), location.getYaw(), 0.0f);
    }

    @Override
    public final void setShownTo(ArcadePlayer toPlayer, boolean shown) {
        EntityPlayer handle;
        PlayerConnection connection = (handle = ((CraftPlayer)toPlayer.getPlayer()).getHandle()).c;
        if (shown) {
            connection.a(new ClientboundPlayerInfoUpdatePacket(ClientboundPlayerInfoUpdatePacket.a.a, this));
            connection.a(new PacketPlayOutNamedEntitySpawn(this));
            // dy() is scaled by 0.71 and narrowed to a byte. 90.0 gives 63.9, which becomes int 63
            // and byte 63, while 200.0 gives 142, which wraps to byte -114.
            connection.a(new PacketPlayOutEntityHeadRotation(this, (byte)(int)(this.dy() * 0.71)));
            connection.a(new PacketPlayOutEntityMetadata(this.af(), this.aj().c()));
            if (this.equipment.size() > 0) {
                connection.a(new PacketPlayOutEntityEquipment(this.af(), this.equipment));
            }
            connection.a(new PacketPlayOutAnimation(this, 0));
            // Sends the second info update once the delayed task finishes.
            ViewerTask task;
            (task = new ViewerTask(this.fM().getName(), 30)).onFinish(() -> connection.a(new ClientboundPlayerInfoUpdatePacket(ClientboundPlayerInfoUpdatePacket.a.e, this)));
            // The task's name ties it to this entity, so a later hide for the same viewer finds it
            // through getTask.
            toPlayer.addTask(task);
            return;
        }
        ViewerTask task;
        // When getTask returns null, nothing runs here and only the destroy packet is sent.
        if ((task = toPlayer.getTask(this.fM().getName())) != null) {
            task.getRunnable().run();
        }
        try {
            connection.a(new PacketPlayOutEntityDestroy(new int[]{this.af()}));
        }
        catch (Exception ex) {
            int[] ids;
            ids = new int[]{this.af()};
            connection.a(new PacketPlayOutEntityDestroy(ids));
        }
    }
}
