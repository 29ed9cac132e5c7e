// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.protocol.game;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.EntityPlayer;

public class PacketPlayOutPlayerInfo implements Packet {
    public enum EnumPlayerInfoAction { a, b, c, d, e }

    private final EnumPlayerInfoAction action;
    private final List<GameProfile> entries = new ArrayList<>();

    public PacketPlayOutPlayerInfo(EnumPlayerInfoAction action, EntityPlayer... players) {
        this.action = action;
        for (EntityPlayer player : players) {
            entries.add(player.getProfile());
        }
    }
}
