/*
 * A fake player entity that is shown to or hidden from each viewer purely through packets,
 * carrying an equipment list that the adapter fills before showing. Showing sends player info,
 * spawn, head rotation, metadata, optional equipment and an animation. It then stores a Countdown
 * in the viewer's session, keyed by the profile name. Hiding takes that Countdown back, runs its
 * finish action at once if it is still there, and destroys the entity on the client.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.PacketPlayOutAnimation;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment;
import net.minecraft.network.protocol.game.PacketPlayOutEntityHeadRotation;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.network.protocol.game.PacketPlayOutNamedEntitySpawn;
import net.minecraft.network.protocol.game.PacketPlayOutPlayerInfo;
import net.minecraft.network.protocol.game.PacketPlayOutPlayerInfo.EnumPlayerInfoAction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.server.level.WorldServer;
import net.minecraft.server.network.PlayerConnection;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;

public final class FakePlayer1_17R1 extends EntityPlayer implements SpawnHandler {
    /**
     * Raw list of slot-to-item pairs; it stays empty unless a caller adds to it, and while empty
     * the equipment packet is skipped.
     */
    private List equipment = new ArrayList();

    public FakePlayer1_17R1(MinecraftServer server, WorldServer world, GameProfile profile) {
        super(server, world, profile);
        Y.set(bP, (byte) -1);
    }

    public final List getEquipment() {
        return this.equipment;
    }

    @Override
    public final void setSpawn(Location location) {
        super.setPositionRotation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    @Override
    public final void setVisibleTo(GamePlayer2 session, boolean visible) {
        EntityPlayer handle;
        PlayerConnection connection = (handle = ((CraftPlayer) session.getPlayer()).getHandle()).b;
        if (visible) {
            connection.sendPacket(new PacketPlayOutPlayerInfo(EnumPlayerInfoAction.a, new EntityPlayer[]{this}));
            connection.sendPacket(new PacketPlayOutNamedEntitySpawn(this));
            // Head rotation is yaw times 0.71, truncated to int and then to byte. Yaw 90 gives
            // 63.9, so 63, while yaw 200 gives 142, which wraps to -114 as a byte.
            connection.sendPacket(new PacketPlayOutEntityHeadRotation(this, (byte) ((int) (this.getYRot() * 0.71))));
            connection.sendPacket(new PacketPlayOutEntityMetadata(super.getId(), Y, true));
            if (this.equipment.size() > 0) {
                connection.sendPacket(new PacketPlayOutEntityEquipment(this.getId(), this.equipment));
            }

            connection.sendPacket(new PacketPlayOutAnimation(this, 0));
            Countdown cooldown;
            (cooldown = new Countdown(this.getProfile().getName(), 30)).setFinishAction(() -> {
                connection.sendPacket(new PacketPlayOutPlayerInfo(EnumPlayerInfoAction.e, new EntityPlayer[]{this}));
            });
            session.addData(cooldown);
        } else {
            Countdown cooldown;
            // takeData looks up the Countdown stored under the profile name when the NPC was
            // shown; if none is there, the finish action is not run here.
            if ((cooldown = session.takeData(this.getProfile().getName())) != null) {
                cooldown.getFinishAction().run();
            }

            try {
                connection.sendPacket(new PacketPlayOutEntityDestroy(new int[]{this.getId()}));
            } catch (Exception e) {
                connection.sendPacket(new PacketPlayOutEntityDestroy(new int[]{this.getId()}));
            }

        }
    }
}
