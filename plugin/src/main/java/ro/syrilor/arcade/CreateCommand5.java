/*
 * Implements the admin subcommand that starts an arena setup. After checking the id, the sender's
 * state and the min and max player counts, it attaches a new ArenaSetup to the player's data, and
 * later setup commands continue from there. Arguments arrive with the subcommand name at index 0,
 * so id, display name, min and max sit at indices 1 to 4.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateCommand5 extends SubCommand
{
	private Arcade plugin;
	private TntTagGameType gameType;

	public CreateCommand5(final Arcade plugin, final TntTagGameType gameType) {
		// false is the playerOnly flag kept by SubCommand.
		super(false);
		this.plugin = plugin;
		this.gameType = gameType;
	}

	@Override
	public final String getName() {
		return "create";
	}

	@Override
	public final String[] getArgs() {
		// The order matches the indices execute reads and the suggestions SubCommand.tabComplete
		// gives.
		return new String[] { "id", "name", "min", "max" };
	}

	@Override
	public final boolean canUse(final CommandSender commandSender) {
		return commandSender.hasPermission("arcade.admin");
	}

	@Override
	public final void execute(final Player player, final String[] array) {
		Arena3 existing;
		// The id must not already belong to an arena of this game type.
		if ((existing = this.gameType.getArenas().get(array[1])) != null) {
			player.sendMessage("§cThe ID is not available!");
			return;
		}
		final GamePlayer2 byObject;
		if ((byObject = this.plugin.getPlayerDataManager().getPlayerByEntity((Object) player)).isInGame()) {
			player.sendMessage("§cYou can't create a map while in game!");
			return;
		}
		// A player can run only one setup at a time.
		if (byObject.hasSetup()) {
			player.sendMessage("§cYou can only create a setup at a time! You can cancel");
			player.sendMessage("§cthe other one by using /arcade setup cancel");
			return;
		}
		// Both counts are checked as integers before parsing.
		if (!TextUtil.isInteger(array[3])) {
			player.sendMessage("§cThe min must be a number!");
			return;
		}
		if (!TextUtil.isInteger(array[4])) {
			player.sendMessage("§cThe max must be a number!");
			return;
		}
		final int int1 = Integer.parseInt(array[3]);
		final int int2 = Integer.parseInt(array[4]);
		// Min must be at least 2 and max at least min; equal values pass, so 4 and 4 is accepted.
		if (int1 < 2) {
			player.sendMessage("§cThe min must be 2 or greater!");
			return;
		}
		if (int2 < int1) {
			player.sendMessage("§cThe max must be greater than min");
			return;
		}
		byObject.setSetup(new ArenaSetup(this.plugin, this.gameType, array[1], array[2], int1, int2));
		byObject.getSetup().runWithBanner(player, () -> {
			player.sendMessage("§e Welcome to the BlockHunt §asetup§e. Please follow the commands!");
			player.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
			player.sendMessage("§e wait for additional players to join.");
			return;
		});
	}
}
