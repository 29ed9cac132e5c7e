/*
 * Bukkit event for a player leaving an arena. Unlike the join event it has no cancel flag, so
 * listeners cannot stop it.
 */
package ro.syrilor.arcade.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import ro.syrilor.arcade.Arena3;
import ro.syrilor.arcade.api.game.GameStatus;

public class ArcadeLeaveEvent extends Event {
	private Player player;
	private Arena3 game;
	private GameStatus status;
	
	private static final HandlerList handlers = new HandlerList();
	
	public ArcadeLeaveEvent(Arena3 game, Player player) {
		this.player = player;
		this.game = game;
	}
	
	/**
	 * Wraps the arena once and returns the cached wrapper afterwards.
	 */
	public GameStatus getStatus() {
		if (status == null)
			status = new GameStatus(game);
		return status;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public HandlerList getHandlers() {
		return handlers;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}
}
