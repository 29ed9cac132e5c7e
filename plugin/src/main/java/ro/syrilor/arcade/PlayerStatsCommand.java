/*
 * Shows the Splegg stats of another online player to a sender with arcade.admin. executeConsole
 * looks up the named player, takes their PlayerStats7 from the mode's stats map by UUID, and sends
 * each Messages4.stats line after formatStats fills it. tabComplete offers the names of online
 * players for the player argument.
 */
package ro.syrilor.arcade;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/*
    The player stats command
*/
public final class PlayerStatsCommand extends SubCommand {
    
    private SpleggMode arenaManager;
    
    public PlayerStatsCommand(final SpleggMode mode) {
        super(true);
        this.arenaManager = mode;
    }
    
    @Override
    public final String getName() {
        return "playerstats";
    }
    
    @Override
    public final String[] getArgs() {
        return new String[] { "player" };
    }
    
    @Override
    public final boolean canUse(final CommandSender sender) {
        return sender.hasPermission("arcade.admin");
    }
    
    @Override
    public final void executeConsole(final CommandSender sender, final String[] args) {
        final Player player;
        // args[1] is the player name. Only online players are found, so offline players get the
        // error message.
        if ((player = Bukkit.getPlayer(args[1])) == null) {
            sender.sendMessage("§cThe player must be online!");
            return;
        }
        final PlayerStats7 stats;
        // When there is no stats entry for the UUID, nothing is sent, not even an error.
        if ((stats = (PlayerStats7)this.arenaManager.getPlayerStats().get(player.getUniqueId())) != null) {
            final String[] stats2;
            for (int length = (stats2 = Messages4.stats).length, i = 0; i < length; ++i) {
                sender.sendMessage(stats.formatStats(stats2[i]));
            }
        }
    }
    
    @Override
    public final void tabComplete(final CommandSender sender, final List list, final String[] args) {
        // An args length of 2 means the player argument is the one being typed.
        if (args.length == 2) {
            for (final Player player : Bukkit.getOnlinePlayers()) {
                list.add(player.getName());
            }
        }
    }
}
