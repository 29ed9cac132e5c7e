/*
 * Contract for a status bar shown to players, with a name, a score, an active flag, and start and
 * reset.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public interface StatusBar {
	void addPlayer(Player player);
	void removePlayer(Player player);
	boolean isActive();
	void setName(String name);
	void setActive(boolean active);
	void setScore(double score);
	void start();
	void reset();
}
