/*
 * Wraps a Bukkit scoreboard Team and also records the entries added through it. This lets
 * clearEntries remove exactly those entries from the team.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.scoreboard.NameTagVisibility;
import org.bukkit.scoreboard.Team;

public final class ScoreTeam {
    private Team team;

    /**
     * Holds only entries added via addEntry. Entries put on the team by other code are not listed
     * here and survive clearEntries.
     */
    private List entries;

    public ScoreTeam(Team team) {
        this.entries = new ArrayList();

        this.team = team;
    }

    public final String getName() {
        return team.getName();
    }

    public final void addEntry(String entry) {
        team.addEntry(entry);
        entries.add(entry);
    }

    public final void removeEntry(String entry) {
        team.removeEntry(entry);
        entries.remove(entry);
    }

    public final void clearEntries() {
        // Removes each recorded entry from the underlying team before emptying the local list,
        // keeping both in step.
        for (String entry : (List<String>) entries)
            team.removeEntry(entry);
        entries.clear();
    }

    private void unregister() {
        team.unregister();
    }

    public final void setPrefix(String prefix) {
        team.setPrefix(prefix);
    }

    private void setSuffix(String suffix) {
        team.setSuffix(suffix);
    }

    public final void setFriendlyInvisibles(boolean flag) {
        team.setCanSeeFriendlyInvisibles(flag);
    }

    private void setNameTagVisibility(NameTagVisibility visibility) {
        team.setNameTagVisibility(visibility);
    }
}
