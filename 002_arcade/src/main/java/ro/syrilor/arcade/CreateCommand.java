/*
 * Admin subcommand "create" that begins the setup of a new party game arena from an id, a name and
 * a minimum player count. The id must not already be in the manager. The same in-game and
 * one-setup-at-a-time checks used by the add subcommand follow, then validation of the minimum.
 * Only after that is a PartyGameSetup stored on the session and started with a welcome text.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateCommand extends SubCommand {

	private Arcade arcade;
	private PartyGameManager partyGames;
	
	public CreateCommand(Arcade arcade, PartyGameManager partyGames) {
		super(false);
		this.arcade = arcade;
		this.partyGames = partyGames;
	}

	@Override
	public final String getName() {
		return "create";
	}

	@Override
	public final String[] getArguments() {
		return new String[] {"id", "name", "min"};
	}

	@Override
	public final boolean checkPermission(final CommandSender sender) {
		return sender.hasPermission("arcade.admin");
	}

	@Override
	public final void execute(final Player player, final String[] args) {
		// Creation goes ahead only when this lookup misses; a taken id falls through to the else
		// branch at the end.
		final Arena arena = (Arena) partyGames.getGames().get(args[1]);
		if (arena == null) {
			final PlayerSession session = arcade.getSessions().get(player);
			if (session.isInGame()) {
				player.sendMessage("§cYou can't create a map while in game!");
				return;
			}
			
			if (session.hasSetup()) {
				player.sendMessage("§cYou can only create a setup at a time! You can cancel");
				player.sendMessage("§cthe other one by using /arcade setup cancel");
				return;
			}

			// Text that SignUtil.isNumber rejects gets a message here instead of reaching
			// Integer.parseInt.
			if (!SignUtil.isNumber(args[3])) {
				player.sendMessage("§cThe min must be a number!");
				return;
			}
			
			final int min = Integer.parseInt(args[3]);
			// Example: "1" parses to 1 and is refused, while "2" passes.
			if (min < 2) {
				player.sendMessage("§cThe min must be 2 or greater!");
				return;
			}
			
			// The setup is stored on the session before start is called on it. The lambda passed
			// to start only sends the welcome lines, and PropGameSetup's start decides when that
			// happens.
			session.setSetup(new PartyGameSetup(arcade, partyGames, args[1], args[2], min));
			session.getSetup().start(player, () -> {
				player.sendMessage("§e Welcome to the PartyGames §asetup§e. Please follow the commands!");
				player.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
				player.sendMessage("§e wait for additional players to join.");
			});
			
		} else
			player.sendMessage("§cThe ID is not available!");
	}
	
}
