/*
 * Constructor shape for setup commands, referenced as XxxSetup::new in GameType.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

interface SetupFactory {
	GameSetup newInstance(final ArcadeManager plugin, final GameType game, final Player player);
}
