// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_14_R1;

import java.util.ArrayList;
import java.util.Collection;

public class PacketPlayOutScoreboardTeam implements Packet<PacketListenerPlayOut> {
    private String a = "";
    private IChatBaseComponent b = new ChatComponentText("");
    private IChatBaseComponent c = new ChatComponentText("");
    private IChatBaseComponent d = new ChatComponentText("");
    private String e = ScoreboardTeamBase.EnumNameTagVisibility.ALWAYS.e;
    private String f = "always";
    private final Collection<String> h = new ArrayList<>();
    private int i;
    private int j;

    public PacketPlayOutScoreboardTeam() {
    }

    public PacketPlayOutScoreboardTeam(ScoreboardTeam team, int mode) {
        this.a = team.getName();
        this.i = mode;
        if (mode == 0 || mode == 2) {
            this.b = team.getDisplayName();
            this.c = team.getPrefix();
            this.d = team.getSuffix();
            this.e = team.getNameTagVisibility() == null ? null : team.getNameTagVisibility().e;
            this.j = team.canSeeFriendlyInvisibles() ? 2 : 0;
        }
        if (mode == 0) h.addAll(team.getPlayerNameSet());
    }

    @Override
    public String toString() {
        return "PacketPlayOutScoreboardTeam{name=" + a + ", mode=" + i + ", prefix=" + c + ", suffix=" + d
                + ", nameTagVisibility=" + e + ", options=" + j + ", players=" + h + "}";
    }
}
