/*
 * Handles the "create" admin subcommand, which starts a TNTRun arena setup for the calling player.
 * The arguments and the player's state are checked in a fixed order, and the first failing check
 * is sent back as a message. On success a new TNTRunSetup is attached to the player's
 * ArcadePlayer2 and its first instructions are printed.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateSubCommand extends SubCommand
{
	private Arcade plugin;
	private TNTRunGameType mode;

	public CreateSubCommand(final Arcade design, final TNTRunGameType mode) {
		super(false);
		this.plugin = design;
		this.mode = mode;
	}

	@Override
	public final String getName() {
		return "create";
	}

	@Override
	public final String[] getArgs() {
		return new String[] { "id", "name", "min", "max" };
	}

	@Override
	public final boolean checkPermission(final CommandSender commandSender) {
		return commandSender.hasPermission("arcade.admin");
	}

	@Override
	public final void execute(final Player player,
			final String[] array) {
		final ArcadePlayer2 arcadePlayer2;
		// The ID counts as free only when no game is stored under array[1] in the mode's game
		// settings map. TNTRunSetup puts the finished game into that map under the same ID.
		if ((Game2) this.mode.getGameSettingsMap().get(array[1]) != null) {
			player.sendMessage("§cThe ID is not available!");
		}
		else if ((arcadePlayer2 = this.plugin.getPlayerManager().get((Object) player))
				.isInGame()) {
			player.sendMessage("§cYou can't create a map while in game!");
		}
		else if (arcadePlayer2.hasSetup()) {
			player.sendMessage("§cYou can only create a setup at a time! You can cancel");
			player.sendMessage("§cthe other one by using /arcade setup cancel");
		}
		else if (!TextUtils.isValid(array[3])) {
			player.sendMessage("§cThe min must be a number!");
		}
		else if (!TextUtils.isValid(array[4])) {
			player.sendMessage("§cThe max must be a number!");
		}
		else {
			// Both bounds are parsed only after TextUtils.isValid has accepted their text.
			final int int1 = Integer.parseInt(array[3]);
			final int int3 = Integer.parseInt(array[4]);
			// Example: min 2 with max 2 passes. Min 1 is rejected here, and min 5 with max 3 fails
			// the next check.
			if (int1 < 2) {
				player.sendMessage("§cThe min must be 2 or greater!");
			}
			else if (int3 < int1) {
				player.sendMessage("§cThe max must be greater than min");
			}
			else {
				// The hasSetup check above means a player holds at most one setup. The new setup
				// begins at its first step, which sets the lobby.
				arcadePlayer2
						.setSetup(new TNTRunSetup(this.plugin, this.mode, array[1], array[2], int1, int3));
				arcadePlayer2
						.getSetup().runWithHeader(
								player, () -> {
											player.sendMessage("§e Welcome to the TNTRun §asetup§e. Please follow the commands!");
											player.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
											player.sendMessage("§e wait for additional players to join.");
										});
			}
		}
	}
}
