package ro.syrilor.arcade;

import org.bukkit.entity.Player;

/**
 * A hologram line: its entity id, per-player text, per-player visibility and a position setter.
 */
public interface PlayerFeedback {

	int getId();
	
	void setText(Player player, String message);
	
	void teleport(double x, double y, double z);
	
	void setVisibleTo(Player player, boolean spectator);
	
}
