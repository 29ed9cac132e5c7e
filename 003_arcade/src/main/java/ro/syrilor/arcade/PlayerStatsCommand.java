/*
 * Admin subcommand that prints another online player's Splegg stats. It resolves the named player,
 * looks up that player's stats object by UUID in the manager's games map, and sends each
 * Messages5.stats line after that object fills in its placeholders. Tab completion offers online
 * player names for the argument.
 */
package ro.syrilor.arcade;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class PlayerStatsCommand extends SubCommand {
    private SpleggGame arenaManager;

    public PlayerStatsCommand(SpleggGame arenaManager) {
        super(true);
        this.arenaManager = arenaManager;
    }

    @Override
    public final String getName() {
        return "playerstats";
    }

    @Override
    public final String[] getArgumentNames() {
        return new String[]{"player"};
    }

    @Override
    public final boolean checkPermission(CommandSender sender) {
        return sender.hasPermission("arcade.admin");
    }

    @Override
    public final void execute(CommandSender sender, String[] args) {
        // The player argument is read from index 1, the same position tabComplete fills when args
        // has length 2.
        Player player = Bukkit.getPlayer(args[1]);
        // Check if the player is online
        if (player == null) {
            sender.sendMessage("§cThe player must be online!");
            return;
        }
        // Get the Game-instance to get the PlayerStats instance
        SpleggPlayerStats arcadePlayer = (SpleggPlayerStats) this.arenaManager.getGames().get(player.getUniqueId());

        // If the player is online but has no entry in the map, nothing is sent, not even an error,
        // so the sender sees no reply.
        if (arcadePlayer != null) {
            for (String line : Messages5.stats) {
                // Replace placeholders here, it will handle it
                sender.sendMessage(arcadePlayer.replacePlaceholders(line));
            }
        }
    }

    @Override
    public final void tabComplete(CommandSender sender, List completions, String[] args) {
        // Add the online players to the list
        if (args.length == 2) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                completions.add(player.getName());
            }
        }
    }
}
