/*
 * Spawns a RedstoneTnt1_14 for a game player from the handle under their Bukkit player and their
 * team's colour, returning it as a Bukkit TNTPrimed.
 */
package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public final class RedstoneTntSpawner1_14 implements TntSpawner2 {
	@Override
	public final TNTPrimed spawnTnt(final GamePlayer3 player, final Vector direction) {
		return (TNTPrimed)new RedstoneTnt1_14(((CraftPlayer)player.getPlayer()).getHandle(), player.getTeam().getTeamColor().getColor(), direction).getBukkitEntity();
	}
}
