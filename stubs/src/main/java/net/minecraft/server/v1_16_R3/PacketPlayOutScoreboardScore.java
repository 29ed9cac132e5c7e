// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutScoreboardScore implements Packet<PacketListenerPlayOut> {
    private final String a;
    private final String b;
    private final int c;
    private final ScoreboardServer.Action d;

    public PacketPlayOutScoreboardScore(ScoreboardServer.Action action, String objective, String entry, int score) {
        this.a = entry;
        this.b = objective;
        this.c = score;
        this.d = action;
    }

    @Override
    public String toString() {
        return "PacketPlayOutScoreboardScore{action=" + d + ", objective=" + b + ", entry=" + a + ", score=" + c + "}";
    }
}
