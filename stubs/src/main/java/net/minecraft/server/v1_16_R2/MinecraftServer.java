// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

import org.bukkit.craftbukkit.v1_16_R2.CraftServer;

public class MinecraftServer {
    public CraftServer server;
    private final ScoreboardServer scoreboard = new ScoreboardServer(this);

    public ScoreboardServer getScoreboard() { return scoreboard; }
}
