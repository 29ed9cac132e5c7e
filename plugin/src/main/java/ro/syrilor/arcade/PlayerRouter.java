package ro.syrilor.arcade;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * The auto-join mode the server runs in (AutoJoinListener: one rotating arena; AutoJoin: auto-scale).
 */
public interface PlayerRouter {
	/** Places the players of a stopped arena again, or sends them to a hub server. */
	void sendPlayers(List players);

	/** Sends the player to one of the hub servers through BungeeCord. */
	void sendToServer(Player player);

	void unregister();
}
