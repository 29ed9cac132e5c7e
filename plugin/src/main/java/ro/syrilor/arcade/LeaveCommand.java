/*
 * Removes the calling player from their current arena through the GameType2 passed in; a player
 * not in a game gets no reply.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class LeaveCommand extends SubCommand {

    private Arcade plugin;
    private GameType2 arenaManager;
    private static final String[] argumentNames = {"id"};

    public LeaveCommand(Arcade plugin, GameType2 arenaManager) {
        super(false);
        this.plugin = plugin;
        this.arenaManager = arenaManager;
    }

    @Override
    public String getName() {
        return "leave";
    }

    @Override
    public String[] getArgs() {
        return argumentNames;
    }

    @Override
    public void execute(Player player, String[] args) {
        final GamePlayer2 gamePlayer;
        // The arena to leave is taken from the player's own ArenaPlayer, and only when isInGame is
        // true.
        if ((gamePlayer = plugin.getPlayerDataManager().getPlayerByEntity(player)).isInGame()) {
            arenaManager.leaveArena(gamePlayer.getArenaPlayer().getArena(), gamePlayer);
        }
    }
}
