/*
 * Creates the game's 1.15 entities: a wither at each team's wither spawn, and trail arrows fired
 * by a player.
 */
package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.util.Vector;

public final class WitherArenaFactoryV1_15 implements GameEntityFactory {
	private static CraftShieldedWitherV1_15 createWither(GameTeam2 arena) {
		// The constructor spawns the wither itself; only its game wrapper is returned.
		ShieldedWitherV1_15 wither = new ShieldedWitherV1_15(arena, arena.getWitherSpawn());
		return wither.getCraftWither();
	}
	
	@Override public final Arrow spawnArrow(ArenaPlayer3 shooter, Vector vel) {
		// The player's server handle becomes the arrow's shooter; the Bukkit view is returned.
		return (Arrow) new TrailArrowV1_15(shooter, ((CraftPlayer) shooter.getPlayer()).getHandle(), vel).getBukkitEntity();
	}
	
	@Override public final GameWither spawn(GameTeam2 arena) {
		return createWither(arena);
	}
}
