package ro.syrilor.arcade;

import org.bukkit.entity.Player;

/**
 * Hooks for warning and freezing a player, with a coordinate setter and a limit.
 */
public interface PlayerFeedback {

	int getLimit();
	
	void sendWarning(Player player, String message);
	
	void setCoordinates(double x, double y, double z);
	
	void setFrozen(Player player, boolean frozen);
	
}
