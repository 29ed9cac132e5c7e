package ro.syrilor.arcade;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

/**
 * Skips to the next phase of a running party arena.
 */
public final class SkipGameCommand extends SubCommand {
    private PartyManager registry;
    private static final String[] ARGUMENTS;

    public SkipGameCommand(PartyManager registry) {
        super(false);
        this.registry = registry;
    }

    @Override
    public final String getName() {
        return "skip";
    }

    @Override
    public final String[] getArgs() {
        return SkipGameCommand.ARGUMENTS;
    }

    @Override
    public final boolean canUse(CommandSender sender) {
        return sender.hasPermission("arcade.admin");
    }

    @Override
    public final void execute(Player pl, String[] args) {
        final PartyArena arena;
        if ((arena = (PartyArena) this.registry.getArenas().get(args[1])) == null) {
            pl.sendMessage("§cThere is no game using this ID!");
            return;
        }
        // Skipping is allowed only while the arena is IN_GAME. Lobby or ending states are refused.
        if (arena.getState() != GameState.IN_GAME) {
            pl.sendMessage("§cYou can only skip the games!");
            return;
        }
        // The confirmation is sent before the phase changes.
        pl.sendMessage("§aThe Party Game has been skipped!");
        arena.updatePhase();
    }

    @Override
    public final void tabComplete(CommandSender sender, List<String> hints, String[] args) {
        if (args.length == 2) {
            for (final Arena3 arena : this.registry.getArenas().values()) {
                // Unlike the add and remove hints, this prefix match ignores case.
                if (StringUtil.startsWithIgnoreCase(arena.getArenaId(), args[1]))
                    hints.add(arena.getArenaId());
            }
        }
    }
 
    static {
        // The single "id" argument is read as args[1] in execute.
        ARGUMENTS = new String[] { "id" };
    }
}
