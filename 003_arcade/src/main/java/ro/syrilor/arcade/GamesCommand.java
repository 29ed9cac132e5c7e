/*
 * A console-allowed sub-command named "games" that lists every registered game, showing its color,
 * display name and primary alias as a slash command.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;

public final class GamesCommand extends SubCommand {

	private Arcade arcade;

	public GamesCommand(Arcade arcade) {
		// Allows the console, so ArcadeCommand routes it to sendGameList instead of runCommand.
		super(true);

		this.arcade = arcade;
	}

	@Override
	public final String getCommandName() {
		return "games";
	}

	@Override
	public final void sendGameList(CommandSender sender, String[] args) {
		sender.sendMessage("§8[§3" + arcade.getName() + "§8] §7- §dGames");

		for (GameManager game : arcade.getGames()) {
			GameType gameType = game.getPlugin();
			sender.sendMessage(gameType.getColor() + gameType.getDisplayName());
			sender.sendMessage("  - §7/§c" + gameType.getPrimaryAlias());
		}
	}

}
