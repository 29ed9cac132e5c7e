// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.scores.ScoreboardTeam;
import net.minecraft.world.scores.ScoreboardTeamBase.EnumNameTagVisibility;

public class PacketPlayOutScoreboardTeam implements Packet {
    private final int method;
    private final String name;
    private final IChatBaseComponent prefix;
    private final IChatBaseComponent suffix;
    private final EnumNameTagVisibility nameTagVisibility;
    private final boolean seeFriendlyInvisibles;

    /**
     * Unlike the game's own packet, this one does not take the team's member names, so a create
     * packet carries no players.
     */
    private PacketPlayOutScoreboardTeam(int method, ScoreboardTeam team) {
        this.method = method;
        this.name = team.getName();
        this.prefix = team.getPrefix();
        this.suffix = team.getSuffix();
        this.nameTagVisibility = team.getNameTagVisibility();
        this.seeFriendlyInvisibles = team.canSeeFriendlyInvisibles();
    }

    public static PacketPlayOutScoreboardTeam a(ScoreboardTeam team) {
        return new PacketPlayOutScoreboardTeam(1, team);
    }

    public static PacketPlayOutScoreboardTeam a(ScoreboardTeam team, boolean create) {
        return new PacketPlayOutScoreboardTeam(create ? 0 : 2, team);
    }
}
