/*
 * Joins the calling player to the arena whose id is given as the second argument, and offers
 * matching arena ids while that argument is typed. Both the lookup and the join go through the
 * GameType2 passed in. The player is turned into a GamePlayer2 by the plugin's player data
 * manager.
 */
package ro.syrilor.arcade;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class JoinCommand extends SubCommand {

    private Arcade plugin;
    private GameType2 arenaManager;
    private static final String[] argumentNames = {"id"};

    public JoinCommand(Arcade plugin, GameType2 arenaManager) {
        super(false);
        this.plugin = plugin;
        this.arenaManager = arenaManager;
    }

    @Override
    public String getName() {
        return "join";
    }

    @Override
    public String[] getArgs() {
        return argumentNames;
    }

    @Override
    public void execute(Player player, String[] args) {
        final Arena3 arena;
        // The id is read from args[1], the same index that tab completion fills. An unknown id
        // stops here with a message, so joinArena is only reached with an arena that was found.
        if ((arena = arenaManager.getArenas().get(args[1])) == null) {
            player.sendMessage("§cThere is no game using this ID!");
            return;
        }
        arenaManager.joinArena(arena, plugin.getPlayerDataManager().getPlayerByEntity(player));
    }

    @Override
    public void tabComplete(CommandSender sender, List<String> complete, String[] args) {
        // Offers arena ids that start with the typed text, ignoring case, only while the id
        // argument is being typed.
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
