/*
 * Admin command that makes the executor's position the leaderboard toggler location. Every player
 * the handler tracks gets a new toggler Hologram, built from their own location and that toggler
 * location. The location is then saved under Database.Toggler in the settings file.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class SetLeaderboardTogglerCommand extends SubCommand {

    private Arcade main;

    public SetLeaderboardTogglerCommand(final Arcade main) {
        super(false);
        this.main = main;
    }

    @Override
    public final String getCommandName() {
        return "setleaderboardtoggler";
    }

    @Override
    public final boolean checkPermission(final CommandSender commandSender) {
        return commandSender.hasPermission("arcade.admin");
    }

    @Override
    public final void execute(final Player player, final String[] arguments) {
        final Location toggler = player.getLocation();
        this.main.setToggler(toggler);

        this.main.getPlayerHandler().forEachPlayer(arcadePlayer -> {
            final PlayerScoreboard playerScoreboard = arcadePlayer.getScoreboard();

            // An existing toggler is reset before being replaced; a player without one just gets
            // the new one.
            if (playerScoreboard.getToggler() != null) {
                playerScoreboard.getToggler().reset();
            }

            arcadePlayer.getScoreboard().setToggler(new Hologram(arcadePlayer.getLocation(), toggler));
        });

        this.main.getSettings().setLocation("Database.Toggler", toggler);

        // The new toggler is already live in memory and for every player even if saving fails;
        // only the file keeps its old value.
        try {
            this.main.getSettings().save();
            player.sendMessage("§aThe leaderboard toggler has been set!");
        } catch (final IOException e) {
            player.sendMessage("§cThe config has reported an error: " + e.getMessage());
        }
    }

}
