package ro.syrilor.arcade;

import org.bukkit.Location;

/**
 * Holds a spawn and two regions for one arena. No field is reassigned after the constructor.
 */
public final class PigArenaRegions extends PlayerStats6 {

	private Location location;
	private CuboidRegion region1;
	private CuboidRegion region2;
	private ArcadeGamePlayer arena;

	public PigArenaRegions(ArcadeGamePlayer arena, Location location, CuboidRegion region1, CuboidRegion region2) {
		this.arena = arena;
		this.location = location;
		this.region1 = region1;
		this.region2 = region2;
	}

	@Override
	public final Location getSpawn() {
		return location;
	}

	public final CuboidRegion getRegion1() {
		return region1;
	}

	public final CuboidRegion getRegion2() {
		return region2;
	}

	private ArcadeGamePlayer getArena() { return this.arena; }

}
