/*
 * Admin subcommand "add" that starts a setup for attaching one more party game type to an existing
 * party game arena. execute runs its checks in a fixed order. First the id must name a PartyGame
 * in the manager and the type name must resolve. Then the player must be neither in a game nor
 * already in a setup, and the arena must have no slot of that type yet. Only then is the type's
 * setup stored on the player's session. tabComplete offers matching arena ids and then only the
 * types that arena does not use yet.
 */
package ro.syrilor.arcade;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class AddCommand extends SubCommand {
	
	private Arcade arcade;
	private PartyGameManager partyGames;
	
	public AddCommand(Arcade arcade, PartyGameManager partyGames) {
		super(false);
		this.arcade = arcade;
		this.partyGames = partyGames;
	}

	@Override
	public final String getName() {
		return "add";
	}

	@Override
	public final String[] getArguments() {
		return new String[] {"id", "partygame"};
	}

	@Override
	public final boolean checkPermission(final CommandSender sender) {
		return sender.hasPermission("arcade.admin");
	}

	@Override
	public final void execute(final Player player, final String[] args) {
		// args[1] is the arena id and args[2] the type name, in the order getArguments lists them;
		// an id the manager does not know gives null here.
		final PartyGame game = (PartyGame) partyGames.getGames().get(args[1]);
		if (game == null) {
			player.sendMessage("§cThe ID is not available!");
			return;
		}
		
		final PartyGameType type = PartyGameType.fromName(args[2]);
		if (type == null) {
			player.sendMessage("§cNot available!");
			return;
		}
		
		// Assumes the player has an entry in arcade.getSessions(), since the result is used
		// without a null check.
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
		
		// At most one slot per type is allowed, so a type already present is refused before any
		// setup object is created.
		for (final GameSlot slot : (List<GameSlot>) game.getSlots()) {
			if (slot.getType() == type) {
				player.sendMessage("§cYou can't set the same minigame!");
				return;
			}
		}
		
		// Reached only after every check above passed; the type builds its own setup from the
		// arena and the player.
		session.setSetup(type.createSetup(game, player));
	}

	@Override
	public final void tabComplete(final CommandSender sender, final List list, final String[] args) {
		// When args.length is 2, args[1] (the id) is the word being typed; when it is 3, args[2]
		// (the type) is. Matching uses case-sensitive startsWith.
		if (args.length == 2) {
			for (final Arena arena : (Collection<Arena>) partyGames.getGames().values())
				if (arena.getId().startsWith(args[1]))
					list.add(arena.getId());
		} else if (args.length == 3) {
			final PartyGame game = (PartyGame) partyGames.getGames().get(args[1]);
			if (game == null)
				return;
			
			// Used types are collected first so the loop below can leave them out; an unknown id
			// offers nothing.
			final Set<PartyGameType> usedTypes = new HashSet<>();
			
			for (final GameSlot slot : (List<GameSlot>) game.getSlots())
				usedTypes.add(slot.getType());
			
			for (final PartyGameType type : PartyGameType.values()) {
				if (usedTypes.contains(type))
					continue;
				
				if (type.getName().startsWith(args[2]))
					list.add(type.getName());
			}
		}
	}

}
