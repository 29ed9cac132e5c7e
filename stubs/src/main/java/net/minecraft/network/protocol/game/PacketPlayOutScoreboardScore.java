// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.ScoreboardServer;

public class PacketPlayOutScoreboardScore implements Packet {
    private final ScoreboardServer.Action action;
    private final String objective;
    private final String entry;
    private final int score;

    public PacketPlayOutScoreboardScore(ScoreboardServer.Action action, String objective, String entry, int score) {
        this.action = action;
        this.objective = objective;
        this.entry = entry;
        this.score = score;
    }
}
