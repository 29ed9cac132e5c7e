// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.scoreboard;

import org.bukkit.ChatColor;

public interface Team {
    String getName();
    String getPrefix();
    void setPrefix(String prefix);
    String getSuffix();
    void setSuffix(String suffix);
    void setColor(ChatColor color);
    void setCanSeeFriendlyInvisibles(boolean enabled);
    void setOption(Option option, OptionStatus status);
    void addEntry(String entry);
    boolean removeEntry(String entry);
    Scoreboard getScoreboard();
    void unregister();

    enum Option { NAME_TAG_VISIBILITY, COLLISION_RULE }

    enum OptionStatus { ALWAYS, NEVER, FOR_OTHER_TEAMS, FOR_OWN_TEAM }
}
