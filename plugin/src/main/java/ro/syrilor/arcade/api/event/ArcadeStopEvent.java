/*
 * Bukkit event holding only an arena, with no player and no cancel flag. getStatus builds one
 * GameStatus lazily and reuses it.
 */
package ro.syrilor.arcade.api.event;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import ro.syrilor.arcade.Arena3;
import ro.syrilor.arcade.api.game.GameStatus;

public class ArcadeStopEvent extends Event {
	private Arena3 game;
	private GameStatus status;
	
	/**
	 * One list is shared by all instances and returned by both getHandlers and getHandlerList.
	 */
	private static final HandlerList handlers = new HandlerList();
	
	public ArcadeStopEvent(Arena3 game) {
		this.game = game;
	}
	
	public GameStatus getStatus() {
		if (status == null)
			status = new GameStatus(game);
		return status;
	}
	
	public HandlerList getHandlers() {
		return handlers;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}
}
