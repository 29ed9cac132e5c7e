package ro.syrilor.arcade;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Adds one party game type to an existing arena by starting that type's setup wizard.
 */
public final class AddGameCommand extends SubCommand {
    private Arcade plugin;
    private PartyManager registry;
    
    public AddGameCommand(Arcade plugin, PartyManager registry) {
        super(false);
        this.plugin = plugin;
        this.registry = registry;
    }
    
    @Override
    public final String getName() {
        return "add";
    }

    @Override
    public final String[] getArgs() {
        // args[1] is the id and args[2] is the display name, so args[0] is the subcommand name.
        return new String[] {"id", "partygame"};
    }

    @Override
    public final boolean canUse(CommandSender sender) {
        return sender.hasPermission("arcade.admin");
    }

    @Override
    public final void execute(Player pl, String[] args) {
        final PartyArena arena;
        // The arena must already exist. Unlike create, an unknown id is rejected here.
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
            pl.sendMessage("§cYou can't create a map while in game!");
            return;
        }
        // Only one setup can be open per player, so a running selection blocks a new one.
        if (gp.hasSetup()) {
            pl.sendMessage("§cYou can only create a setup at a time! You can cancel");
            pl.sendMessage("§cthe other one by using /arcade setup cancel");
            return;
        }
        // Each type may appear only once per arena.
        for (final PartyGame game : arena.getGames()) {
            if (game.getType() == type) {
                pl.sendMessage("§cYou can't set the same minigame!");
                return;
            }
        }
        gp.setSetup(type.createSetup(arena, pl));
    }

    @Override
    public final void tabComplete(CommandSender sender, List<String> hints, String[] args) {
        // Id hints match a case-sensitive prefix.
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
            // Only types the arena lacks are offered, matching the duplicate check in execute.
            for (final PartyGameType type : PartyGameType.values()) {
                if (!existingTypes.contains(type) && type.getDisplayName().startsWith(args[2]))
                    hints.add(type.getDisplayName());
            }
        }
    }
}
