/*
 * Sends the calling player their own Splegg stats. It takes their PlayerStats7 from the mode's map
 * by UUID and sends each Messages4.stats line through formatStats, sending nothing if there is no
 * entry.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

/*
    The stats command
*/
public final class StatsCommand extends SubCommand {
    
    private SpleggMode arenaManager;
    
    public StatsCommand(final SpleggMode mode) {
        super(false);
        this.arenaManager = mode;
    }
    
    @Override
    public final String getName() {
        return "stats";
    }
    
    @Override
    public final void execute(final Player player, final String[] args) {
        final PlayerStats7 stats;
        if ((stats = (PlayerStats7)this.arenaManager.getPlayerStats().get(player.getUniqueId())) != null) {
            final String[] stats2;
            for (int length = (stats2 = Messages4.stats).length, i = 0; i < length; ++i) {
                player.sendMessage(stats.formatStats(stats2[i]));
            }
        }
    }
}
