/*
 * Base for interactive setup commands: finishSetup registers the built game, points the plugin
 * config at Games.<game name>, clears the context's setup and saves the config file.
 */
package ro.syrilor.arcade;

import java.io.IOException;

public abstract class GameSetup extends SetupCommand {
	protected ArcadeManager plugin;

	public GameSetup(final ArcadeManager plugin) {
		this.plugin = plugin;
	}

	protected final void finishSetup(final CommandContext context, final ArcadeGame game) {
		ConfigFile config = this.plugin.getSession().getConfigFile();
		this.plugin.getGames().add(game);
		this.plugin.setConfig(config.getSection("Games." + this.plugin.getGameName()));
		context.setSetup(null);
		// A failed save is reported to the sender instead of thrown, and the success message is
		// still sent.
		try {
			config.save();
		} catch (IOException ex) {
			context.sendMessage("§cThe config has reported an error: " + ex.getMessage());
		}
		context.sendMessage("§a" + game.getType2().getName() + "§e has been set.");
	}
}
