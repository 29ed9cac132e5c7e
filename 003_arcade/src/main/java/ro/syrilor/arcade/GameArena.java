/*
 * Declares the contract for a game arena: player membership and iteration, reset, stop and stat
 * saving, spawning of game entities, and spatial tests against the arena area. Implementations
 * supply the raw checks isInsideXZ and isInsideBounds plus getOrigin. The default methods build on
 * these by adding a same-world test against the origin's world and zero-tolerance shorthands.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public interface GameArena {
	void removePlayer(Player player);

	void addPlayers(List players);

	void reset();

	void saveStats(PreparedStatement statement, PlayerStats stats);

	World getWorld2();

	Location getOrigin();

	boolean isInsideChunk(int chunkX, int chunkZ);

	boolean isInsideXZ(double x, double z, int tolerance);

	boolean isInsideBounds(double x, double y, double z, int tolerance);

	void forEachPlayer(Consumer action);

	void forEachPlayerWhere(Consumer action, Predicate filter);

	/**
	 * Passes zero tolerance to isNearBlockWithin, which tests all three block coordinates.
	 */
	default boolean isInsideBlock(Block block) {
		return this.isNearBlockWithin(block, 0);
	}

	/**
	 * Passes zero tolerance to isInsideBlockWithin, which tests only the block's X and Z.
	 */
	default boolean isNearBlock(Block block) {
		return this.isInsideBlockWithin(block, 0);
	}

	default boolean isInsideLocation(Location location) {
		return this.isInsideLocationWithin(location, 0);
	}

	default boolean isNearLocation(Location location) {
		return this.isNearLocationWithin(location, 0);
	}

	default boolean isInsideXZAt(double x, double z) {
		return this.isInsideXZ(x, z, 0);
	}

	default boolean isInsideBoundsAt(double x, double y, double z) {
		return this.isInsideBounds(x, y, z, 0);
	}

	/**
	 * Worlds are compared by reference with the origin's world. A location in any other world
	 * counts as outside; otherwise x, y and z go to isInsideBounds.
	 */
	default boolean isInsideLocationWithin(Location location, int tolerance) {
		return location.getWorld() == this.getOrigin().getWorld() ?
				this.isInsideBounds(location.getX(), location.getY(), location.getZ(), tolerance)
				: false;
	}

	/**
	 * Uses the same world test, then checks only the block's X and Z, so the block's height is
	 * ignored.
	 */
	default boolean isInsideBlockWithin(Block block, int tolerance) {
		return block.getWorld() == this.getOrigin().getWorld() ?
				this.isInsideXZ(block.getX(), block.getZ(), tolerance)
				: false;
	}

	/**
	 * Column test: after the world matches, only X and Z are checked, so a location far above the
	 * area still counts.
	 */
	default boolean isNearLocationWithin(Location location, int tolerance) {
		return location.getWorld() == this.getOrigin().getWorld() ?
				this.isInsideXZ(location.getX(), location.getZ(), tolerance)
				: false;
	}

	/**
	 * After the world matches, runs the full three-coordinate check, including the block's Y.
	 */
	default boolean isNearBlockWithin(Block block, int tolerance) {
		return block.getWorld() == this.getOrigin().getWorld() ?
				this.isInsideBounds(block.getX(), block.getY(), block.getZ(), tolerance)
				: false;
	}

	void stop();

	Location getSpawn();

	Set getPlayers();

	/**
	 * Takes the world from the spawn, not from getOrigin as the area checks do.
	 */
	default UUID getWorldId() {
		return this.getSpawn().getWorld().getUID();
	}

	void setPlayerActive(ArcadePlayer player, boolean active);

	TNTPrimed spawnTnt(TntSource source, Vector velocity);

	TeamMarker createTeamMarker(MiniWallsTeam team);

	Arrow spawnArrow(ArrowShooter shooter, Vector velocity);

	FallingBlock spawnFallingBlock(Location location, BlockData data);

	CustomEntity spawnEntity(CustomEntityType type, Location location);

	int getCountdown();

	void sendMessage(Player player, String message);

	void setSpectator(Player player, boolean spectator);

	void applyVelocity(double x, double y, double z);

	void setSpawn(Location location);
}
