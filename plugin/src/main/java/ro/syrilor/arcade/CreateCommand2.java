/*
 * Handles the admin "create" subcommand, which starts a BombLobbers arena setup for the player. It
 * rejects the request when the id is already a registered arena, when the player is in a game or
 * already has a setup, or when min and max are not valid integers. It then applies the size rules
 * and attaches a new GameSetup to the player, whose stages continue the process.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateCommand2 extends SubCommand {
	private Arcade arcade;
	private BombLobbersMode manager;
	
	public CreateCommand2(final Arcade arcade, final BombLobbersMode manager) {
		super(false);
		this.arcade = arcade;
		this.manager = manager;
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
	public final boolean canUse(final CommandSender sender) {
		return sender.hasPermission("arcade.admin");
	}
	
	@Override
	public final void execute(final Player player, final String[] args) {
		// Arguments are read from index 1, so args[1] to args[4] line up with the id, name, min
		// and max listed by getArgs.
		final Arena3 arena = manager.getArenas().get(args[1]);
		if (arena == null) {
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
				final int min = Integer.parseInt(args[3]);
				final int max = Integer.parseInt(args[4]);
				// The checks run in order: min 2 with max 8 passes; max 7 fails the parity check;
				// min 6 with max 4 fails the last check. GameSetup needs an even max because it
				// asks for max / 2 spawns per team.
				if (min < 2) {
					player.sendMessage("§cThe min must be 2 or greater!");
				} else if (max % 2 != 0) {
					player.sendMessage("§cThe max must be divisible by 2");
				} else if (max < min) {
					player.sendMessage("§cThe max must be greater than min");
				} else {
					// Attaching the setup is what makes hasSetup block a second create until this
					// one finishes or is cancelled.
					gamePlayer.setSetup(new GameSetup(arcade, manager, args[1], args[2], min, max));
					gamePlayer.getSetup().runWithBanner(player, () -> {
						player.sendMessage("§e Welcome to the BombLobbers §asetup§e. Please follow the commands!");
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
