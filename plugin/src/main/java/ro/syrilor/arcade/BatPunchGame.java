/*
 * Runs a timed round in which players punch named bats, spawned inside a configured zone, for
 * points. forceLoadZone resets the countdown and moves each player to the spawn. loadPlayers drops
 * the ATTACK flag and spawns the first wave. tick counts down and refreshes the sidebar and boss
 * bar, and awardPlaces removes the remaining bats and restores the flag. The bats set is shared by
 * spawning, the damage handler and cleanup, and it decides which bats still score, while two
 * movement handlers give players one launch each time they leave the ground.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.util.Vector;

public final class BatPunchGame extends PartyGame
{
    /**
     * Countdown value shown as %timer%, lowered once per 20 tick values; it starts one above the
     * configured play time because tick lowers it before displaying it.
     */
    private int timer;
    private Location spawn;
    private CuboidRegion batZone;
    /**
     * Bats spawned by this game that have not yet been punched; removing a bat from this set is
     * what makes a hit count.
     */
    private Set bats;
    
    public BatPunchGame(final PartyArena arena, final PartyGameType type) {
        super(arena, type);
        this.bats = new HashSet();
    }
    
    @Override
    public final void forceLoadZone() {
        // With a play time of 60 the timer starts at 61, so the first tick value divisible by 20
        // drops it to 60 and the sidebar and boss bar show 60.
        this.timer = (int)this.arena.getSetting(PartyArena.PUNCH_THE_BATS_PLAY_TIME) + 1;
        for (final ArcadeGamePlayer player : (Iterable<ArcadeGamePlayer>)this.arena.getPlayers()) {
            player.teleportTo(this.spawn);
            player.setScore(new PlayerStats6());
            player.sendMessages(this.replaceAllPlaceholders(PlaceholderText.punchTheBatsStartLines));
        }
        super.forceLoadZone();
    }
    
    @Override
    public final void loadPlayers() {
        super.loadPlayers();
        // Removed for the length of the round and added back in awardPlaces.
        this.arena.getEventTypes().remove(EventFlag.ATTACK);
        this.spawnBats();
    }
    
    @Override
    public final void awardPlaces() {
        // Every bat still alive is removed from the world before the set is cleared, so none is
        // left in the arena after the round.
        final Iterator iterator = this.bats.iterator();
        while (iterator.hasNext()) {
            ((Bat)iterator.next()).remove();
        }
        this.bats.clear();
        this.arena.getEventTypes().add(EventFlag.ATTACK);
        super.awardPlaces();
    }
    
    public final void setSpawn(final Location spawn) {
        this.spawn = spawn;
    }
    
    public final void setBatZone(final CuboidRegion batZone) {
        this.batZone = batZone;
    }
    
    @Override
    public final void save(final ConfigSection section) {
        super.save(section);
        section.setLocation("Spawn", this.spawn);
        section.setSelection("BatZone", this.batZone);
    }
    
    @Override
    public final void load(final ConfigSection section) {
        super.load(section);
        this.spawn = section.getLocation("Spawn");
        this.batZone = section.getSelection("BatZone");
    }
    
    @Override
    public final String replacePlaceholders(final String input) {
        return super.replacePlaceholders(input.replace("%timer%", String.valueOf(this.timer)));
    }
    
    @Override
    public final void tick(final long timer) {
        // Only tick values that are multiples of 20 touch the countdown; the call to super still
        // happens on every tick.
        if (timer % 20L == 0L) {
            if (this.timer > 0) {
                --this.timer;
                // Re-sorting before the broadcast keeps the sidebar ranking in step with points
                // scored since the last refresh.
                Arrays.sort(this.rankedPlayers, this.rankComparator);
                this.arena.getPlayers().broadcastScoreboard(this.replaceAllPlaceholders(PlaceholderText.partyGameSidebarLines));
                this.arena.getBossBar().setTitle(this.replacePlaceholders(PlaceholderText.punchTheBatsTimeLeft));
            }
            else {
                // Reached once the countdown has hit zero.
                this.awardPlaces();
            }
        }
        super.tick(timer);
    }
    
    private void spawnBats() {
        final Vector velocity = new Vector(0, 0, 0);
        // Each call adds a wave of 60 bats at random block coordinates between the zone's minimum
        // and maximum corners.
        for (int i = 0; i < 60; ++i) {
            final int x = RandomUtil.nextIntBetween(this.batZone.getMin().getBlockX(), this.batZone.getMax().getBlockX());
            final int y = RandomUtil.nextIntBetween(this.batZone.getMin().getBlockY(), this.batZone.getMax().getBlockY());
            final int z = RandomUtil.nextIntBetween(this.batZone.getMin().getBlockZ(), this.batZone.getMax().getBlockZ());
            // The callback runs before the bat enters the world, so its velocity and name are
            // already set when it appears.
            this.bats.add(this.batZone.getWorld().spawn(new Location(this.batZone.getWorld(), (double)x, (double)y, (double)z), Bat.class, entity -> {
                final Bat bat = (Bat)entity;
                bat.setVelocity((Vector)velocity);
                bat.setCustomNameVisible(true);
                // A draw at or below 0.1 gives the bonus name and anything above gives the normal
                // one; onEntityDamage later reads this name to pick the points.
                if (RandomUtil.nextFloat() > 0.1) {
                    bat.setCustomName(PlaceholderText.punchTheBatsBat);
                }
                else {
                    bat.setCustomName(PlaceholderText.punchTheBatsBonusBat);
                }
            }));
        }
    }
    
    @EventHandler
    private void onPlayerToggleFlight(final PlayerToggleFlightEvent event) {
        final Player player = event.getPlayer();
        final ArcadeGamePlayer gamePlayer;
        if ((gamePlayer = (ArcadeGamePlayer)this.arena.getPlayers().getByEntity(player)) != null) {
            // Cancelling the toggle and disabling flight turns the double-jump key into a one-off
            // launch instead of flying.
            event.setCancelled(true);
            player.setAllowFlight(false);
            player.setFlying(false);
            // The launch follows the look direction scaled by 1.3, with the vertical part forced
            // to 1, so every launch lifts the player.
            player.setVelocity(player.getLocation().getDirection().multiply(1.3).setY(1));
            player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0f, 1.0f);
        }
    }
    
    @EventHandler(priority = EventPriority.LOWEST)
    private void onPlayerMove(final PlayerMoveEvent event) {
        final Player player = event.getPlayer();
        // Flight is allowed again only on a move from above a solid block to above an empty one,
        // so a player gets one launch each time they leave the ground.
        if (this.arena.getPlayers().containsObject(player) && !event.getFrom().getBlock().getRelative(BlockFace.DOWN).isEmpty() && event.getTo().getBlock().getRelative(BlockFace.DOWN).isEmpty()) {
            player.setAllowFlight(true);
        }
    }
    
    @EventHandler
    private void onEntityDamage(final EntityDamageByEntityEvent event) {
        if (event.getDamager().getType() == EntityType.PLAYER && event.getEntityType() == EntityType.BAT) {
            final Entity entity = event.getEntity();
            final ArcadeGamePlayer gamePlayer;
            // Removal from the set succeeds only once per bat, so repeated hits on one bat, or
            // hits on bats this game did not spawn, never score.
            if ((gamePlayer = (ArcadeGamePlayer)this.arena.getPlayers().getByEntity(event.getDamager())) != null && this.bats.remove(entity)) {
                // 20 damage kills the bat with one punch.
                event.setDamage(20.0);
                // Normal bats give 1 point and bonus bats 5.
                if (entity.getCustomName().equals(PlaceholderText.punchTheBatsBat)) {
                    gamePlayer.getRoundStats().addScore(1);
                }
                else if (entity.getCustomName().equals(PlaceholderText.punchTheBatsBonusBat)) {
                    gamePlayer.getRoundStats().addScore(5);
                }
                // After renaming, the bat's name matches neither scoring name.
                entity.setCustomName(PlaceholderText.punchTheBatsKilled);
                // Example: once 20 of the first 60 bats are punched the set holds 40, so another
                // 60 spawn and the set holds 100.
                if (this.bats.size() <= 40) {
                    this.spawnBats();
                }
            }
        }
    }
}
