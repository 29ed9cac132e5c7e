/*
 * Moves a player who is not in a game into the fullest game that any GameManager offers them. If
 * they are already in a game, they leave it first. Games are ranked by player count, and an equal
 * count is settled by a coin flip.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class QuickJoinCommand2 extends SubCommand {

    private Arcade arcade;

    public QuickJoinCommand2(final Arcade arcade) {
        super(false);
        this.arcade = arcade;
    }

    @Override
    public final String getCommandName() {
        return "quickjoin";
    }

    @Override
    public final void execute(final Player player, final String[] arguments) {
        final ArcadePlayer2 arcadePlayer = this.arcade.getPlayerHandler().findArenaPlayer(player);

        if (arcadePlayer.isInGame()) {
            player.sendMessage(Messages.gameAlreadyIngame);
            return;
        }

        Game bestGame = null;

        for (final GameManager manager : this.arcade.getGames()) {
            final Game game = manager.findGame(arcadePlayer);

            if (game != null) {
                final int players = game.getPlayers().size();

                // Example: three found games each holding 2 players; the first is taken, the
                // second replaces it on a true flip, and the third replaces the pick on another
                // flip, so the last one found wins half the time.
                if (bestGame == null || bestGame.getPlayers().size() < players || (
                        bestGame.getPlayers().size() == players && RandomUtils.nextBoolean())) {
                    bestGame = game;
                }
            }
        }

        if (bestGame == null) {
            player.sendMessage(Messages.gameNotFound);
            return;
        }

        // The old game is left before the new one is shown, so the player is never listed in both.
        final ArcadePlayer arcadePlayer2 = arcadePlayer.getArcadePlayer();

        if (arcadePlayer2 != null) {
            final Game oldGame = arcadePlayer2.getGame();
            oldGame.getManager().removePlayerFromGame(oldGame, arcadePlayer);
        }

        bestGame.getManager().showPlayerInGame(bestGame, arcadePlayer);
    }

}
