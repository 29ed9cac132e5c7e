// Stand-in for the CraftBukkit scoreboard manager (no registry serves it): the main scoreboard and new ones.
package org.bukkit.craftbukkit.v1_16_R3.scoreboard;

import org.bukkit.scoreboard.ScoreboardManager;

public class StandInScoreboardManager implements ScoreboardManager {
    private final StandInScoreboard main = new StandInScoreboard();

    public StandInScoreboard getMainScoreboard() { return main; }

    public StandInScoreboard getNewScoreboard() { return new StandInScoreboard(); }
}
