/*
 * Handles the "create" subcommand for senders with the admin permission, starting a new arena
 * setup for a player. execute checks in order that the id is free, that the player is neither in a
 * game nor already in a setup, and that min and max are integers with min at least 2 and max not
 * below min. The first failed check sends one error and stops. On success it stores a new
 * BlockPartySetup on the player's data and shows the setup instructions through runWithBanner.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateArenaCommand extends SubCommand {
	private Arcade arcade;
	private BlockPartyGame arenas;

	public CreateArenaCommand(Arcade arcade, BlockPartyGame arenas) {
		super(false);
		this.arcade = arcade;
		this.arenas = arenas;
	}

	@Override
	public final String getName() {
		return "create";
	}

	@Override
	public final String[] getArgs() {
		return new String[]{"id", "name", "min", "max"};
	}

	@Override
	public final boolean canUse(CommandSender sender) {
		return sender.hasPermission("arcade.admin");
	}

	@Override
	public final void execute(Player player, String[] args) {
		Arena3 arena;
		// args[1] through args[4] are read as id, name, min and max, so args must hold at least
		// five entries.
		if ((arena = arenas.getArenas().get(args[1])) == null) {
			GamePlayer2 gamePlayer;
			if ((gamePlayer = arcade.getPlayerDataManager().getPlayerByEntity(player)).isInGame()) {
				player.sendMessage("§cYou can't create a map while in game!");
			} else if (gamePlayer.hasSetup()) {
				player.sendMessage("§cYou can only create a setup at a time! You can cancel");
				player.sendMessage("§cthe other one by using /arcade setup cancel");
			} else if (!TextUtil.isInteger(args[3])) {
				player.sendMessage("§cThe min must be a number!");
			} else if (!TextUtil.isInteger(args[4])) {
				player.sendMessage("§cThe max must be a number!");
			} else {
				int min = Integer.parseInt(args[3]);
				int max = Integer.parseInt(args[4]);
				// Equal bounds pass: min 2 with max 2 is accepted, while min 1 or max 1 with min 2
				// is rejected.
				if (min < 2) {
					player.sendMessage("§cThe min must be 2 or greater!");
				} else if (max < min) {
					player.sendMessage("§cThe max must be greater than min");
				} else {
					gamePlayer.setSetup(new BlockPartySetup(arcade, arenas, args[1], args[2], min, max));
					gamePlayer.getSetup().runWithBanner(player, () -> {
						player.sendMessage("§e Welcome to the BlockHunt §asetup§e. Please follow the commands!");
						player.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
						player.sendMessage("§e wait for additional players to join.");
					});
				}
			}
		} else {
			player.sendMessage("§cThe ID is not available!");
		}

	}
}
