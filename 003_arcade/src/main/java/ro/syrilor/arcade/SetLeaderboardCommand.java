/*
 * A player-only admin sub-command that moves the leaderboard to the sender's position. It rebuilds
 * every player's leaderboard hologram there and stores the position in the config file.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class SetLeaderboardCommand extends SubCommand {

	private Arcade arcade;

	public SetLeaderboardCommand(Arcade arcade) {
		// Not console-allowed, so ArcadeCommand runs it only for players, through runCommand.
		super(false);

		this.arcade = arcade;
	}

	@Override
	public final String getCommandName() {
		return "setleaderboard";
	}

	@Override
	public final boolean canUse(CommandSender sender) {
		return sender.hasPermission("arcade.admin");
	}

	@Override
	public final void runCommand(Player player, String[] args) {
		// Must come first, because the holograms built below read getLeaderboardSpawn.
		arcade.setLeaderboardSpawn(player.getLocation());
		// apply per player
		arcade.getPlayerManager().forEachPlayer(arcadePlayer -> {
			// remove old hologram
			ArenaSession session = arcadePlayer.getSession();

			// The old hologram is removed before its replacement is stored, so the replaced one
			// doesn't stay behind.
			if (session.getLeaderboard() != null)
				session.getLeaderboard().remove();
			// set new hologram
			session.setLeaderboard(new MultiLineHologram(arcade, arcadePlayer.getViewer(), arcade.getLeaderboardSpawn()));
		});

		ConfigFile configFile = arcade.getArcadeConfig();
		configFile.set("Database.Leaderboard", arcade.getLeaderboardSpawn());

		// save config
		try {
			// A failed save still leaves the new position and holograms in effect for this run;
			// only the error message is reported.
			configFile.save();

			player.sendMessage("§aThe leaderboard has been set!");
		} catch (IOException ex) {
			player.sendMessage("§cThe config has reported an error: " + ex.getMessage());
		}
	}

}
