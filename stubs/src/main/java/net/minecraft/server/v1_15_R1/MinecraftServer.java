// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

import org.bukkit.craftbukkit.v1_15_R1.CraftServer;

public class MinecraftServer {
    public CraftServer server;
    private final ScoreboardServer scoreboard = new ScoreboardServer(this);

    public ScoreboardServer getScoreboard() { return scoreboard; }
}
