/*
 * Holds one player's spawn location together with their zone and hole regions, set once in the
 * constructor and then only read.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;

public final class PigArenaRegions extends PlayerStats6 {

	private Location location;
	private CuboidRegion zone;
	private CuboidRegion hole;
	private ArcadeGamePlayer player;

	public PigArenaRegions(ArcadeGamePlayer player, Location location, CuboidRegion zone, CuboidRegion hole) {
		this.player = player;
		this.location = location;
		this.zone = zone;
		this.hole = hole;
	}

	@Override
	public final Location getSpawn() {
		return location;
	}

	public final CuboidRegion getZone() {
		return zone;
	}

	public final CuboidRegion getHole() {
		return hole;
	}

	private ArcadeGamePlayer getPlayer() { return this.player; }

}
