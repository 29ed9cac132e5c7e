/*
 * Declares the operations of one game arena: its world, center and spawn, player membership and
 * readiness, entity spawning, scoreboard teams, messages, and the lifecycle through start, stop
 * and reset. Only the range checks, the block check and the world id have code here. The default
 * range checks turn a Block or Location into coordinates, compare its world with the center's
 * world, and hand the coordinates to the abstract isInRange overloads that implementations supply.
 * Overloads without a radius pass 0.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.NameTagVisibility;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.util.Vector;

public interface Arena2 {
    void bindParams(PreparedStatement p0, DatabaseQuery p1) throws SQLException;

    World getWorld2();

    Location getCenter();

    boolean isInRange(int p0, int p1);

    boolean isInRange(double p0, double p1, int p2);

    boolean isInRange(double p0, double p1, double p2, int p3);

    void forEachPlayer(Consumer p0);

    void forEachPlayer(Consumer p0, Predicate p1);

    /**
     * The four one-argument overloads below delegate with radius 0, so they keep the same world
     * check as the radius versions further down.
     */
    default boolean isInRangeXYZ(final Block b) {
        return this.isInRangeXYZ(b, 0);
    }

    default boolean isInRangeXZ(final Block b) {
        return this.isInRangeXZ(b, 0);
    }

    default boolean isInRangeXYZ(final Location loc) {
        return this.isInRangeXYZ(loc, 0);
    }

    default boolean isInRangeXZ(final Location loc) {
        return this.isInRangeXZ(loc, 0);
    }

    /**
     * Unlike the Block and Location overloads, these two coordinate forms do no world check, so
     * the caller must already know the point is in this arena's world.
     */
    default boolean isInRangeXZ(final double x, final double z) {
        return this.isInRange(x, z, 0);
    }

    default boolean isInRangeXYZ(final double x, final double y, final double z) {
        return this.isInRange(x, y, z, 0);
    }

    /**
     * Worlds are compared by reference against the center's world, so a location in any other
     * world yields false before any distance is tested.
     */
    default boolean isInRangeXYZ(final Location loc, final int radius) {
        if (loc.getWorld() == this.getCenter().getWorld()) {
            return this.isInRange((double)loc.getX(), (double)loc.getY(), (double)loc.getZ(), radius);
        }
        return false;
    }

    /**
     * Block coordinates are ints, and there is no isInRange(int, int, int) overload, so they widen
     * to double and reach isInRange(double, double, int); block (5, 70, -3) with radius 2 is
     * tested as x 5.0 and z -3.0.
     */
    default boolean isInRangeXZ(final Block block, final int radius) {
        if (block.getWorld() == this.getCenter().getWorld()) {
            return this.isInRange(block.getX(), block.getZ(), radius);
        }
        return false;
    }

    default boolean isInRangeXZ(final Location loc, final int radius) {
        if (loc.getWorld() == this.getCenter().getWorld()) {
            return this.isInRange((double)loc.getX(), (double)loc.getZ(), radius);
        }
        return false;
    }

    /**
     * This uses the same world check as above, and x, y and z widen to double for the
     * four-argument overload.
     */
    default boolean isInRangeXYZ(final Block block, final int radius) {
        if (block.getWorld() == this.getCenter().getWorld()) {
            return this.isInRange(block.getX(), block.getY(), block.getZ(), radius);
        }
        return false;
    }

    void reset();

    Location getSpawn();

    Set getPlayers();

    /**
     * Takes the world from the spawn location, not from the center that the range checks use.
     */
    default UUID getWorldId() {
        return this.getSpawn().getWorld().getUID();
    }

    void setReady(ArenaPlayer2 p0, boolean p1);

    TNTPrimed spawnTnt(TntContext p0, Vector p1);

    CustomWither spawnMob(TeamSetup p0);

    Arrow spawnArrow(ArenaPlayer p0, Vector p1);

    FallingBlock spawnFallingBlock(Location p0, Material p1, byte p2);

    PropArmorStand spawnEntity(MobKind p0, Location p1);

    int getId();

    void sendMessage(Player p0, String p1);

    void setSpectator(Player p0, boolean p1);

    void setLocation(double p0, double p1, double p2);

    void kickPlayer(Player p0);

    void broadcast(String p0);

    void setRadius(double p0);

    void addPlayer(Player p0);

    boolean isRunning();

    void start();

    void stop();

    void setEnabled(boolean p0);

    void joinPlayer(ArenaPlayer2 p0);

    void leavePlayer(ArenaPlayer2 p0);

    void killEntity(LivingEntity p0);

    void setBlockLabel(Block p0, String p1);

    Arena2 createArena(Location p0, String p1, Kit p2);

    Arena2 createArena(World p0, double p1, double p2, double p3);

    void updateScore(Player p0, int p1, Objective p2, Score p3);

    void setTeam(Player p0, String p1, String p2, String p3, NameTagVisibility p4);

    void setTeam(Player p0, String p1, String p2, String p3, NameTagVisibility p4, int p5);

    void setTeamColor(Player p0, String p1);

    void sendTitle(Player p0, String p1, String p2, int p3, int p4, int p5);

    /**
     * Counts any material other than AIR as a block, with no check of the block's world or
     * position.
     */
    default boolean hasBlock(final Block block) {
        if (block.getType() != Material.AIR) {
            return true;
        }
        return false;
    }

    void scheduleTask(Class<?> p0, String p1, int p2);

    void addEntity(LivingEntity p0);

    void removeEntity(LivingEntity p0);

    ItemStack getKit(Player p0);

    void spawnFirework(Firework p0);

    boolean handleInteract(PlayerInteractEvent p0);

    Arena2 getArena(String p0);

    void setLobby(Location p0);
}
