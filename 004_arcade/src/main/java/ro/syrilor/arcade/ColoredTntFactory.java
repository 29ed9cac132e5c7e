/*
 * Spawns a ColoredTntPrimed for the result's player in the given direction, colored by the
 * player's cosmetic style, and returns its Bukkit TNTPrimed view.
 */
package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_20_R1.entity.CraftPlayer;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public final class ColoredTntFactory implements PlayerRouter
{
	@Override
	public final TNTPrimed spawn(final GameResult result, final Vector direction) {
		return (TNTPrimed) new ColoredTntPrimed(((CraftPlayer) result.getPlayer()).getHandle(), result.getCosmetics().getStyle().getColor(), direction).getBukkitEntity();
	}
}
