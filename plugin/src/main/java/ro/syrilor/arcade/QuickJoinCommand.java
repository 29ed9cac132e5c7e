/*
 * Puts the player into the arena chosen by findBestArena, first taking them out of any arena they
 * currently sit in.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class QuickJoinCommand extends SubCommand {

    private Arcade plugin;
    private GameType2 arenaManager;

    public QuickJoinCommand(Arcade plugin, GameType2 arenaManager) {
        super(false);
        this.plugin = plugin;
        this.arenaManager = arenaManager;
    }

    @Override
    public String getName() {
        return "quickjoin";
    }

    @Override
    public void execute(Player player, String[] args) {
        final GamePlayer2 gamePlayer;
        // Players already in a game are refused outright, and nothing else changes.
        if (((gamePlayer = plugin.getPlayerDataManager().getPlayerByEntity(player)).isInGame())) {
            player.sendMessage(Messages.alreadyInGame);
            return;
        }
        final Arena3 arena;
        // The search runs before any leaving, so when no arena fits, the player keeps their
        // current place.
        if ((arena = arenaManager.findBestArena(gamePlayer)) == null) {
            player.sendMessage(Messages.noArenaAvailable);
            return;
        }
        final ArenaPlayer arenaPlayer;
        if ((arenaPlayer = gamePlayer.getArenaPlayer()) != null) {
            final Arena3 toLeave = arenaPlayer.getArena();
            // Leaving goes through the old arena's own type, which may differ from this one.
            toLeave.getType2().leaveArena(toLeave, gamePlayer);
        }
        arenaManager.joinArena(arena, gamePlayer);
    }
}
