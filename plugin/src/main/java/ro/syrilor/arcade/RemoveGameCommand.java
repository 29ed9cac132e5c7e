package ro.syrilor.arcade;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Removes one party game type from an arena and writes the arena back to the config.
 */
public final class RemoveGameCommand extends SubCommand {
    private Arcade plugin;
    private PartyManager registry;
    
    public RemoveGameCommand(Arcade plugin, PartyManager registry) {
        super(false);
        this.plugin = plugin;
        this.registry = registry;
    }
    
    @Override
    public final String getName() {
        return "remove";
    }

    @Override
    public final String[] getArgs() {
        return new String[] {"id", "partygame"};
    }

    @Override
    public final boolean canUse(CommandSender sender) {
        return sender.hasPermission("arcade.admin");
    }

    @Override
    public final void execute(Player pl, String[] args) {
        final PartyArena arena;
        if ((arena = (PartyArena) this.registry.getArenas().get(args[1])) == null) {
            pl.sendMessage("§cThe ID is not available!");
            return;
        }
        final PartyGameType type;
        if ((type = PartyGameType.fromDisplayName(args[2])) == null) {
            pl.sendMessage("§cNot available!");
            return;
        }
        GamePlayer2 gp = this.plugin.getPlayerDataManager().getPlayerByEntity(pl);
        if (gp.isInGame()) {
            pl.sendMessage("§cYou can't remove a map while in game!");
            return;
        }
        if (gp.hasSetup()) {
            pl.sendMessage("§cYou can only create a setup at a time! You can cancel");
            pl.sendMessage("§cthe other one by using /arcade setup cancel");
            return;
        }
        // Only the first game of the matching type is removed. add allows at most one per type.
        for (final PartyGame game : arena.getGames()) {
            if (game.getType() == type) {
                // The arena is stopped before the game is removed, so a running match does not go
                // on with the removed entry.
                arena.stop();
                // Removing inside the for-each is followed right away by return, so the loop never
                // iterates again after the list changes.
                arena.getGames().remove(game);
                // The arena's whole section is saved again so the file matches the shortened game
                // list.
                arena.saveConfig(this.registry.getDatabase().createSection("Games." + args[1]));
                try {
                    this.registry.getDatabase().save();
                    pl.sendMessage("§aThe party game has been removed!");
                }
                catch (IOException e) {
                    pl.sendMessage("§cThe config has reported an error: " + e.getMessage());
                }
                return;
            }
        }
        // This is reached only when the arena has no game of the requested type.
        pl.sendMessage("§cThe minigame doesn't exists!");
    }

    @Override
    public final void tabComplete(CommandSender sender, List<String> hints, String[] args) {
        if (args.length == 2) {
            for (final Arena3 game : this.registry.getArenas().values()) {
                if (game.getArenaId().startsWith(args[1]))
                    hints.add(game.getArenaId());
            }
            return;
        }
        if (args.length == 3) {
            final PartyArena arena;
            if ((arena = (PartyArena) this.registry.getArenas().get(args[1])) == null)
                return;
            final Set<PartyGameType> existingTypes;
            existingTypes = new HashSet<>();
            for (final PartyGame game : arena.getGames())
                existingTypes.add(game.getType());
            // Only types the arena already has are offered, the inverse of the add command's
            // hints.
            for (final PartyGameType type : PartyGameType.values()) {
                if (existingTypes.contains(type) && type.getDisplayName().startsWith(args[2]))
                    hints.add(type.getDisplayName());
            }
        }
    }
}
