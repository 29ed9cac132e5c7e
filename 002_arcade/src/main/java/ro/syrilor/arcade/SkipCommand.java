/*
 * Admin subcommand "skip" that calls skip() on a party game found by id, but only while its state
 * is IN_GAME. Otherwise, or for an unknown id, the player only gets a message. Its tab completion
 * matches arena ids without regard to case.
 */
package ro.syrilor.arcade;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class SkipCommand extends SubCommand {

	private PartyGameManager partyGames;
	
	/**
	 * One static array shared by every getArguments call rather than a new one each time.
	 */
	private static final String[] arguments = new String[] {"id"};
	
	public SkipCommand(PartyGameManager partyGames) {
		super(false);
		this.partyGames = partyGames;
	}

	@Override
	public final String getName() {
		return "skip";
	}

	@Override
	public final String[] getArguments() {
		return arguments;
	}

	@Override
	public final boolean checkPermission(final CommandSender sender) {
		return sender.hasPermission("arcade.admin");
	}

	@Override
	public final void execute(final Player player, final String[] args) {
		final PartyGame game = (PartyGame) partyGames.getGames().get(args[1]);
		if (game == null) {
			player.sendMessage("§cThere is no game using this ID!");
			return;
		}
		
		// Any GameState other than IN_GAME is refused with the second message, and skip() is not
		// called.
		if (game.getState() == GameState.IN_GAME) {
			player.sendMessage("§aThe Party Game has been skipped!");
			game.skip();
		} else
			player.sendMessage("§cYou can only skip the games!");
	}

	@Override
	public final void tabComplete(CommandSender sender, List list, String[] args) {
		if (args.length == 2) {
			// StringUtil.startsWithIgnoreCase makes "AR" match id "arena1", unlike the
			// case-sensitive startsWith in the add and remove completions.
			for (final Arena arena : (Collection<Arena>) partyGames.getGames().values())
				if (StringUtil.startsWithIgnoreCase(arena.getId(), args[1]))
					list.add(arena.getId());
		}
	}

}
