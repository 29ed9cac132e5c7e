/*
 * Lets a player view their own Splegg stats by looking up their stats object by UUID and sending
 * each Messages5.stats line with its placeholders filled.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class StatsCommand extends SubCommand {
    private SpleggGame arenaManager;

    public StatsCommand(SpleggGame arenaManager) {
        super(false);
        this.arenaManager = arenaManager;
    }

    @Override
    public final String getName() {
        return "stats";
    }

    @Override
    public final void execute(Player player, String[] args) {
        // Get the Game-instance to get the PlayerStats instance
        SpleggPlayerStats arcadePlayer = (SpleggPlayerStats) this.arenaManager.getGames().get(player.getUniqueId());

        // If there is no stats entry for this UUID, the command sends nothing.
        if (arcadePlayer != null) {
            for (String line : Messages5.stats) {
                // Replace placeholders here, it will handle it
                player.sendMessage(arcadePlayer.replacePlaceholders(line));
            }
        }
    }
}
