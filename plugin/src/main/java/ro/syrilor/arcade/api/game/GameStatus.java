/*
 * Read-only view over an Arena3. Each query is forwarded to the live arena, so values reflect its
 * state at call time.
 */
package ro.syrilor.arcade.api.game;

import java.util.function.Consumer;

import org.bukkit.entity.Player;

import ro.syrilor.arcade.ArenaPlayer;
import ro.syrilor.arcade.Arena3;
import ro.syrilor.arcade.GamePlayer2;

public class GameStatus {
	private Arena3 game;

	public GameStatus(Arena3 game) {
		this.game = game;
	}

	public String getID() {
		return game.getArenaId();
	}

	public String getDisplayName() {
		return game.getDisplayName();
	}

	public String getMinigame() {
		return game.getType2().getInfo().getDisplayName();
	}

	public int getMin() {
		return game.getMinPlayers();
	}

	public int getMax() {
		return game.getMaxPlayers();
	}

	/**
	 * Any state that is not waiting counts as started.
	 */
	public boolean isStarted() {
		if (game.getState().isWaiting())
			return false;
		return true;
	}

	public int getPlayerSize() {
		return game.getPlayers().size();
	}

	/**
	 * False when the player has no player data. Otherwise the arena decides, with false passed as
	 * its second argument.
	 */
	public boolean canJoin(Player player) {
		GamePlayer2 gamePlayer = null;
		if ((gamePlayer = game.getArcade().getPlayerDataManager().getPlayerByEntity(player)) != null)
			return game.canJoin(gamePlayer, false);
		return false;
	}

	/**
	 * The consumer gets the Player from each ArenaPlayer, in the iteration order of the arena's
	 * player collection.
	 */
	public void forEach(Consumer consumer) {
		for (ArenaPlayer arenaPlayer : (Iterable<ArenaPlayer>) game.getPlayers()) {
			consumer.accept(arenaPlayer.getPlayer());
		}
	}
}
