// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

import java.util.ArrayList;
import java.util.List;
import com.mojang.authlib.GameProfile;

public class PacketPlayOutPlayerInfo implements Packet<PacketListenerPlayOut> {
    private final EnumPlayerInfoAction a;
    private final List<GameProfile> b = new ArrayList<>();

    public PacketPlayOutPlayerInfo(EnumPlayerInfoAction action, EntityPlayer... players) {
        this.a = action;
        for (EntityPlayer player : players) b.add(player.getProfile());
    }

    @Override
    public String toString() { return "PacketPlayOutPlayerInfo{action=" + a + ", players=" + b + "}"; }

    public enum EnumPlayerInfoAction {
        ADD_PLAYER, UPDATE_GAME_MODE, UPDATE_LATENCY, UPDATE_DISPLAY_NAME, REMOVE_PLAYER
    }
}
