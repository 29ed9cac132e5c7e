/*
 * Routes one root command and its aliases to a list of sub-commands, both for running them and for
 * tab completion. Both paths skip any sub-command the sender may not use. A sub-command is skipped
 * when it is player-only and the sender is not a Player, or when canUse refuses. Skipped
 * sub-commands neither complete nor run. A matched sub-command runs through sendGameList when it
 * allows the console, and otherwise through runCommand with the sender cast to Player.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class ArcadeCommand extends Command {

	private Arcade arcade;
	private String pluginName;
	private List<SubCommand> subCommands = new ArrayList<>();

	public ArcadeCommand(Arcade arcade, GameType game) {
		// The game's display name becomes the prefix shown in messages, its primary alias becomes
		// the command name, and its secondary alias becomes the only alias.
		this(arcade, game.getDisplayName(), game.getPrimaryAlias(), game.getSecondaryAlias());
	}

	public ArcadeCommand(Arcade arcade, String pluginName, String commandName, String... aliases) {
		super(commandName, null, null, Arrays.asList(aliases));

		this.pluginName = pluginName;
		this.arcade = arcade;
	}

	public final String getPluginName() {
		return this.pluginName;
	}

	/**
	 * Returns the live list that execute and tabComplete iterate, so adding to it registers a
	 * sub-command.
	 */
	public final List<SubCommand> getSubCommands() {
		return this.subCommands;
	}

	@Override
	public final List<String> tabComplete(CommandSender sender, String lbl, String[] args) {
		List<String> options = new ArrayList<>();

		// With one argument, sub-command names are completed by case-insensitive prefix, so "SET"
		// offers "setleaderboard" to an admin. With more arguments, completion goes to the
		// sub-command whose name equals the first argument, and only if it declares arguments.
		if (args.length == 1) {
			for (SubCommand subCommand : subCommands) {
				if ((!subCommand.isConsoleAllowed() && !(sender instanceof Player)) || !subCommand.canUse(sender))
					continue;

				if (StringUtil.startsWithIgnoreCase(subCommand.getCommandName(), args[0])) {
					options.add(subCommand.getCommandName());
				}
			}
		} else if (args.length > 1) {

			for (SubCommand subCommand : subCommands) {
				if ((!subCommand.isConsoleAllowed() && !(sender instanceof Player)) || !subCommand.canUse(sender))
					continue;

				if (subCommand.getCommandName().equalsIgnoreCase(args[0])) {
					if (subCommand.getArguments().length > 0) {
						// user wants to tab-complete arguments of the sub-command
						subCommand.tabComplete(sender, options, args);
					}

					break;
				}
			}

		}

		Collections.sort(options);
		return options;
	}

	@Override
	public final boolean execute(CommandSender sender, String lbl, String[] args) {
		if (!arcade.isCommandsPermission() || sender.hasPermission("arcade.admin") || sender.hasPermission("arcade.player.commands")) {

			if (args.length == 0) {
				sender.sendMessage("§8[§3" + pluginName + "§8] §ePlugin made by §aExampleDev§e.");
				sender.sendMessage("§8[§3" + pluginName + "§8] §eType §c/" + lbl + " help§e for help.");

				return false;
			}

			boolean foundSubCommand = false;

			for (SubCommand subCommand : subCommands) {
				// console won't execute commands that don't work in console
				if ((!subCommand.isConsoleAllowed() && !(sender instanceof Player)) || !subCommand.canUse(sender))
					continue;

				if (args[0].equalsIgnoreCase(subCommand.getCommandName())) {
					foundSubCommand = true;

					// The count must match exactly: a sub-command declaring two arguments needs
					// three entries in args, the first being its own name.
					if (subCommand.getArguments().length == args.length - 1) {
						if (subCommand.isConsoleAllowed()) {
							subCommand.sendGameList(sender, args);
						} else {
							subCommand.runCommand((Player) sender, args);
						}
					} else {
						// Builds the usage hint; declared arguments {name, id} give " <name> <id>"
						// after the typed sub-command name.
						StringBuilder extraArgs = new StringBuilder();

						for (String extraArg : subCommand.getArguments()) {
							extraArgs.append(" <" + extraArg + ">");
						}

						sender.sendMessage("§eInvalid arguments! Please use §a/" + lbl + " " + args[0] + extraArgs.toString());
					}

					break;
				}
			}

			// Also reached when the name exists but that sub-command was filtered out for this
			// sender.
			if (!foundSubCommand)
				sender.sendMessage("§eUnknown command! Type §c/" + lbl + " help§e for help.");

		} else {
			sender.sendMessage(JoinMessages.noPermission);
			return true;
		}

		return false;
	}

}
