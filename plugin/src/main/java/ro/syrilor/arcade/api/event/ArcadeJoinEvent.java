/*
 * Bukkit event carrying a player and the arena being joined, which listeners may cancel through
 * the Cancellable flag. Its GameStatus view is built on demand.
 */
package ro.syrilor.arcade.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import ro.syrilor.arcade.Arena3;
import ro.syrilor.arcade.api.game.GameStatus;

public class ArcadeJoinEvent extends Event implements Cancellable {
	private Player player;
	private Arena3 game;
	private GameStatus status;
	
	private boolean isCancelled;

	private static final HandlerList handlers = new HandlerList();
	
	public ArcadeJoinEvent(Arena3 game, Player player) {
		this.player = player;
		this.game = game;
	}
	
	/**
	 * Built on the first call and cached, so every call on one event returns the same wrapper.
	 */
	public GameStatus getStatus() {
		if (status == null)
			status = new GameStatus(game);
		return status;
	}
	
	public Player getPlayer() {
		return player;
	}

	@Override
	public boolean isCancelled() {
		return isCancelled;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
	
	@Override
	public void setCancelled(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}
	
	/**
	 * Bukkit looks this up statically, and getHandlers returns the same list shared by all
	 * instances.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}
}
