/*
 * A server-side player entity used as a display figure. It is built with its own profile and shown
 * to one real player at a time through tab-list, spawn, head-rotation and equipment packets.
 * Showing it also registers a 30-unit Countdown with the ArcadePlayer2 under the profile name, and
 * that Countdown's finish action removes the tab-list entry again. Hiding looks the countdown up
 * by that same name, runs the action early, then destroys the entity on that client.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.minecraft.server.v1_8_R3.PacketPlayOutAnimation;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityEquipment;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityHeadRotation;
import net.minecraft.server.v1_8_R3.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_8_R3.PlayerConnection;
import net.minecraft.server.v1_8_R3.PlayerInteractManager;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public final class FakePlayer2 extends EntityPlayer
        implements Arena2 {

    public FakePlayer2(MinecraftServer minecraftServer, WorldServer worldServer, GameProfile gameProfile) {
        super(minecraftServer, worldServer, gameProfile, new PlayerInteractManager(worldServer));
    }

    /**
     * Writes fixed values into eight data-watcher slots and does nothing else.
     */
    public final void h() {
        this.datawatcher.a(7, 0);
        this.datawatcher.a(8, (byte) 0);
        this.datawatcher.a(9, (byte) 0);
        this.datawatcher.a(6, 1.0f);
        this.datawatcher.a(16, (byte) 0);
        this.datawatcher.a(17, 0f);
        this.datawatcher.a(18, 0);
        this.datawatcher.a(10, (byte) 0xFF);
    }

    @Override
    public final void setLobby(final Location location) {
        // Copies position and facing; the yaw stored here is what setReady later sends as head
        // rotation.
        this.setPositionRotation(
                location.getX(), location.getY(), location.getZ(),
                location.getYaw(), location.getPitch()
        );
    }

    @Override
    public final void setReady(final ArcadePlayer2 arcadePlayer, final boolean show) {
        final EntityPlayer entityPlayer = ((CraftPlayer) arcadePlayer.getPlayer()).getHandle();

        if (show) {
            final Countdown countdown = new Countdown(this.getProfile().getName(), 30);
            final PlayerConnection connection = entityPlayer.playerConnection;
            // The ADD_PLAYER info packet comes before the spawn packet because the client needs
            // the profile entry to render a named player entity.
            connection.sendPacket(new PacketPlayOutPlayerInfo(
                    PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, this));
            connection.sendPacket(new PacketPlayOutNamedEntitySpawn(this));
            // Head yaw goes out as a byte of yaw * 0.71: a yaw of 90 gives 63.9, truncated to 63;
            // a yaw of 200 gives 142, which wraps to -114 as a byte.
            connection.sendPacket(new PacketPlayOutEntityHeadRotation(this,
                    (byte) (int) (yaw * 0.71)));

            // Only slots 1 to 4 are sent; slot 0, which the bridge fills with the kit's hand item,
            // is outside this loop.
            for (int i = 1; i < 5; i++) {
                connection.sendPacket(
                        new PacketPlayOutEntityEquipment(getId(), i, getEquipment(i)));
            }

            connection.sendPacket(new PacketPlayOutAnimation(this, 0));
            countdown.setOnFinish(() -> connection.sendPacket(new PacketPlayOutPlayerInfo(
                    PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, this)));
            arcadePlayer.addCountdown(countdown);
            return;
        }

        final Countdown countdown = arcadePlayer.getCountdown(this.getProfile().getName());

        // Without a stored countdown the tab-list removal is skipped, but the destroy packet below
        // is still sent.
        if (countdown != null) {
            countdown.getOnFinish().run();
        }

        entityPlayer.playerConnection.sendPacket(new PacketPlayOutEntityDestroy(new int[]{this.getId()}));
    }
}
