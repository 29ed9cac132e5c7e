// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

import com.mojang.authlib.GameProfile;

public class EntityPlayer extends EntityHuman {
    public final MinecraftServer server;
    public final PlayerInteractManager playerInteractManager;
    public PlayerConnection playerConnection;

    public EntityPlayer(MinecraftServer server, WorldServer world, GameProfile profile, PlayerInteractManager manager) {
        super(world, profile);
        this.server = server;
        this.playerInteractManager = manager;
        manager.player = this;
    }

    public Scoreboard getScoreboard() { return server.getScoreboard(); }
}
