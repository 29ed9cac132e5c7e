/*
 * PartyGameType keeps one per constant and calls it in createSetup to build the setup.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

interface PartyGameSetupFactory {
	PartyGameSetup newInstance(PartyArena arena, PartyGameType type, Player player);
}
