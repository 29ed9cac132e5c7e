// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

public class ScoreboardServer extends Scoreboard {
    private final MinecraftServer server;

    public ScoreboardServer(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public enum Action {
        CHANGE, REMOVE
    }
}
