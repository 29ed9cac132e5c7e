/*
 * Admin command that makes the executor's position the leaderboard location. Every player the
 * handler tracks gets a new Hologram, built from their own location and that leaderboard location.
 * The location is then saved under Database.Leaderboard in the settings file.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class SetLeaderboardCommand extends SubCommand {

    private Arcade arcade;

    public SetLeaderboardCommand(final Arcade arcade) {
        super(false);
        this.arcade = arcade;
    }

    @Override
    public final String getCommandName() {
        return "setleaderboard";
    }

    @Override
    public final boolean checkPermission(final CommandSender commandSender) {
        return commandSender.hasPermission("arcade.admin");
    }

    @Override
    public final void execute(final Player player, final String[] arguments) {
        this.arcade.setLeaderboard(player.getLocation());
        this.arcade.getPlayerHandler().forEachPlayer(arcadePlayer -> {
            final PlayerScoreboard playerScoreboard = arcadePlayer.getScoreboard();

            // An existing hologram is reset before being replaced; a player without one just gets
            // the new one.
            if (playerScoreboard.getHologram() != null) {
                playerScoreboard.getHologram().reset();
            }

            playerScoreboard.setHologram(new Hologram(
                    arcadePlayer.getLocation(), this.arcade.getLeaderboard()));
        });

        final ConfigFile configFile = this.arcade.getSettings();
        configFile.setLocation("Database.Leaderboard", this.arcade.getLeaderboard());

        // The new location is already live in memory and in every player's hologram even if saving
        // fails; only the file keeps its old value.
        try {
            configFile.save();
            player.sendMessage("§aThe leaderboard has been set!");
        } catch (final IOException e) {
            player.sendMessage("§cThe config has reported an error: " + e.getMessage());
        }
    }

}
