/*
 * Builds a Setup from a party session, a game type and a player.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

interface PartyGameFactory {
	Setup newInstance(PartyGameSession session, GameType2 type, Player player);
}
