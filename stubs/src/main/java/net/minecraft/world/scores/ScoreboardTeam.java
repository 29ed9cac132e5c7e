// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.scores;

import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.chat.IChatBaseComponent;

public class ScoreboardTeam extends ScoreboardTeamBase {
    private final Scoreboard scoreboard;
    private final String name;
    private IChatBaseComponent prefix = new ChatComponentText("");
    private IChatBaseComponent suffix = new ChatComponentText("");
    private boolean seeFriendlyInvisibles = true;
    private EnumNameTagVisibility nameTagVisibility = EnumNameTagVisibility.a;

    public ScoreboardTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    public IChatBaseComponent getPrefix() { return prefix; }
    public IChatBaseComponent getSuffix() { return suffix; }
    /**
     * Setters only store the value; the server's setters turn null into an empty component and
     * notify the scoreboard.
     */
    public void setPrefix(IChatBaseComponent prefix) { this.prefix = prefix; }
    public void setSuffix(IChatBaseComponent suffix) { this.suffix = suffix; }
    public void setCanSeeFriendlyInvisibles(boolean seeFriendlyInvisibles) { this.seeFriendlyInvisibles = seeFriendlyInvisibles; }
    public void setNameTagVisibility(EnumNameTagVisibility nameTagVisibility) { this.nameTagVisibility = nameTagVisibility; }

    @Override
    public boolean canSeeFriendlyInvisibles() { return seeFriendlyInvisibles; }

    @Override
    public EnumNameTagVisibility getNameTagVisibility() { return nameTagVisibility; }
}
