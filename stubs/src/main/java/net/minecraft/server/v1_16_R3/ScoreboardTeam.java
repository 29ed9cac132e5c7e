// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

import java.util.HashSet;
import java.util.Set;

public class ScoreboardTeam extends ScoreboardTeamBase {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new HashSet<>();
    private IChatBaseComponent displayName;
    /**
     * No setters exist here, so prefix, suffix, display name and visibility keep these initial
     * values, unlike on a real team.
     */
    private IChatBaseComponent prefix = new ChatComponentText("");
    private IChatBaseComponent suffix = new ChatComponentText("");
    private boolean seeFriendlyInvisibles = true;
    private EnumNameTagVisibility nameTagVisibility = EnumNameTagVisibility.ALWAYS;

    public ScoreboardTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = new ChatComponentText(name);
    }

    public Scoreboard getScoreboard() { return scoreboard; }

    @Override
    public String getName() { return name; }

    public IChatBaseComponent getDisplayName() { return displayName; }
    public Set<String> getPlayerNameSet() { return players; }
    public IChatBaseComponent getPrefix() { return prefix; }
    public IChatBaseComponent getSuffix() { return suffix; }
    public boolean canSeeFriendlyInvisibles() { return seeFriendlyInvisibles; }

    @Override
    public EnumNameTagVisibility getNameTagVisibility() { return nameTagVisibility; }
}
