/*
 * Admin subcommand "remove" that detaches one party game type from an existing arena and saves the
 * change. It makes the same id, type, in-game and setup checks as adding, then looks for the slot
 * of that type. On a match it unloads the arena and drops the slot. It then hands the arena its
 * "Games.<id>" config section again and saves the config, reporting either success or the
 * IOException message. tabComplete offers arena ids and then only the types the arena already
 * uses.
 */
package ro.syrilor.arcade;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class RemoveCommand extends SubCommand {
	
	private Arcade arcade;
	private PartyGameManager partyGames;
	
	public RemoveCommand(Arcade arcade, PartyGameManager partyGames) {
		super(false);
		this.arcade = arcade;
		this.partyGames = partyGames;
	}

	@Override
	public final String getName() {
		return "remove";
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
		
		final PlayerSession session = arcade.getSessions().get(player);
		if (session.isInGame()) {
			player.sendMessage("§cYou can't remove a map while in game!");
			return;
		}
		
		if (session.hasSetup()) {
			player.sendMessage("§cYou can only create a setup at a time! You can cancel");
			player.sendMessage("§cthe other one by using /arcade setup cancel");
			return;
		}
		
		for (final GameSlot slot : (List<GameSlot>) game.getSlots()) {
			if (slot.getType() == type) {
				// Unload runs before the slot is removed, so it sees the arena with that slot
				// still present.
				game.unload();
				game.getSlots().remove(slot);
				// The section path is "Games." plus the id, for example "Games.arena1" for id
				// arena1.
				game.setSection(partyGames.getConfig().getSection("Games." + args[1]));
				
				// A failed save is reported to the player, but the in-memory changes made above
				// stay in place.
				try {
					partyGames.getConfig().save();
					player.sendMessage("§aThe party game has been removed!");
				} catch (IOException e) {
					player.sendMessage("§cThe config has reported an error: " + e.getMessage());
				}
				
				// Returning here is required. The slot list was just changed during a for-each,
				// and continuing the loop could throw ConcurrentModificationException.
				return;
			}
		}
		
		// Reached only when no slot matched the type; nothing is changed.
		player.sendMessage("§cThe minigame doesn't exists!");
	}

	@Override
	public final void tabComplete(final CommandSender sender, final List list, final String[] args) {
		if (args.length == 2) {
			for (final Arena arena : (Collection<Arena>) partyGames.getGames().values())
				if (arena.getId().startsWith(args[1]))
					list.add(arena.getId());
		} else if (args.length == 3) {
			final PartyGame game = (PartyGame) partyGames.getGames().get(args[1]);
			if (game == null)
				return;
			
			final Set<PartyGameType> usedTypes = new HashSet<>();
			
			for (final GameSlot slot : (List<GameSlot>) game.getSlots())
				usedTypes.add(slot.getType());
			
			for (final PartyGameType type : PartyGameType.values()) {
				// Inverse of the add subcommand's filter: only types the arena already has a slot
				// for are offered, since only those can be removed.
				if (!usedTypes.contains(type))
					continue;
				
				if (type.getName().startsWith(args[2]))
					list.add(type.getName());
			}
		}
	}

}
