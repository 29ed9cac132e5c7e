/*
 * Base for the arcade subcommands: a subclass names itself, lists its argument names, limits use
 * through canUse and overrides execute for players or executeConsole for the console. The defaults
 * allow everyone and do nothing.
 */
package ro.syrilor.arcade;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

 public abstract class SubCommand
{
	private boolean playerOnly;
	private static String[] EMPTY_ARGS;

	protected SubCommand(final boolean playerOnly) {
		this.playerOnly = playerOnly;
	}

	public String[] getArgs() {
		return SubCommand.EMPTY_ARGS;
	}

	public final boolean isPlayerOnly() {
		return this.playerOnly;
	}

	public abstract String getName();

	public boolean canUse(final CommandSender commandSender) {
		return true;
	}

	public void execute(final Player player, final String[] array) {
	}

	public void executeConsole(final CommandSender commandSender, final String[] array) {
	}

	/**
	 * Typed arguments include the subcommand name, so index length - 2 is the argument being
	 * typed. ["create", ""] suggests id, and nothing is suggested once every argument is filled.
	 */
	public void tabComplete(final CommandSender commandSender, final List<String> list, final String[] array) {
		if (this.getArgs().length > array.length - 2) {
			list.add(this.getArgs()[array.length - 2]);
		}
	}

	static {
		SubCommand.EMPTY_ARGS = new String[0];
	}
}
