/*
 * Force-stops the arena with the given ID through GameType2.forceStop, passing the sender along so
 * that call can report back. Tab completion suggests matching arena IDs for the one argument.
 */
package ro.syrilor.arcade;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.util.StringUtil;

public final class StopCommand extends SubCommand {

    private GameType2 arenaManager;
    private static final String[] argumentNames = {"id"};

    public StopCommand(GameType2 arenaManager) {
        super(true);
        this.arenaManager = arenaManager;
    }

    @Override
    public String getName() {
        return "stop";
    }

    @Override
    public String[] getArgs() {
        return argumentNames;
    }

    @Override
    public boolean canUse(CommandSender sender) {
        return sender.hasPermission("arcade.admin") || sender.hasPermission("arcade.moderator");
    }

    @Override
    public void executeConsole(CommandSender sender, String[] args) {
        final Arena3 arena;
        // An unknown ID ends here with a message, so forceStop only ever receives an existing
        // arena.
        if ((arena = arenaManager.getArenas().get(args[1])) == null) {
            sender.sendMessage("§cThere is no game using this ID!");
            return;
        }
        GameType2.forceStop(arena, sender);
    }

    @Override
    public void tabComplete(CommandSender sender, List<String> complete, String[] args) {
        // Only the second token is completed; typing "a" suggests every arena ID beginning with
        // "a" or "A".
        if (args.length == 2) {
            for (Arena3 arena : arenaManager.getArenas().values()) {
                if (StringUtil.startsWithIgnoreCase(arena.getArenaId(), args[1])) {
                    complete.add(arena.getArenaId());
                }
            }
            return;
        }
    }
}
