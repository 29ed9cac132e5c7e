// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server;

public class MinecraftServer {
    private final ScoreboardServer scoreboard = new ScoreboardServer();

    public ScoreboardServer getScoreboard() { return scoreboard; }
}
