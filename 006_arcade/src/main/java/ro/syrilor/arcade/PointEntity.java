/*
 * Contract for a placed point entity: coins, teleporting, per-player flag and messages.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public interface PointEntity {
	int getCoins();
	void teleport(double x, double y, double z);
	void setFlag(Player player, boolean flag);
	void sendMessage(Player p, String message);
}
