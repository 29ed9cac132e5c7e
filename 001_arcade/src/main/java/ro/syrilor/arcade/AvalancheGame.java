/*
 * Runs wave-based rounds where players must stand on randomly placed slabs before snowballs rain
 * over the play zone. Once a second, tick drives a two-phase cycle: phase 0 places the wave's
 * slabs and counts down, and phase 1 waits, eliminates anyone not standing over a slab, then
 * raises the wave. phase, countdown, wave and the two block and snowball sets persist across
 * calls. endGame clears blocks and snowballs and restores protection flags, and finish resets wave
 * and phase. Scores record elimination order, so later eliminations rank higher.
 */
package ro.syrilor.arcade;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Effect;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;

public final class AvalancheGame extends ArcadeGame {
    private Location spawn;

    private Location spectatorSpawn;

    /**
     * Slab blocks placed for the current wave; each is set back to air before the next wave's
     * slabs and in endGame.
     */
    private Set safeBlocks;
    /**
     * Snowball entities spawned for the current wave; endGame removes those still held here.
     */
    private Set snowballs;
    /**
     * Next score to give an eliminated player; reset to 0 on each start.
     */
    private int score;
    private int wave;
    /**
     * 0 while counting down to the snowfall, 1 during the wait that follows it.
     */
    private int phase;
    /**
     * Seconds left in the current phase; the value 8 at the start of phase 0 marks a wave whose
     * slabs are not placed yet.
     */
    private int countdown;


    public AvalancheGame(final ArcadeManager pl, final GameType gameType) {
        super(pl, gameType);

        safeBlocks = new HashSet<>();
        snowballs = new HashSet<>();

        wave = 1;
    }

    /**
     * Countdown 8 makes the first tick set up wave 1. Every member starts at score 8, which
     * survivors keep, while eliminated players get 0, 1, 2 and so on.
     */
    @Override
    public final void start() {
        // start countdown
        countdown = 8;
        super.start();

        // teleport players and calibrate stats
        score = 0;
        for (final ArenaPlayer2 member : (Iterable<ArenaPlayer2>) plugin.getPlayers()) {
            member.teleport(spawn);
            member.setStats(new PlayerStats());
            member.getStats().setScore(8);
            member.sendMessage(replacePlaceholders(Messages.AVALANCHE_START));
        }
    }

    @Override
    public final void assignPlayers() {
        super.assignPlayers();
    }

    @Override
    public final void endGame() {
        // remove remaining snowballs
        for (final Snowball fallingBlock : (Set<Snowball>) snowballs) {
            fallingBlock.remove();
        }
        snowballs.clear();

        // clear safe blocks
        for (final Block block : (Set<Block>) safeBlocks) {
            block.setType(Material.AIR);
        }
        safeBlocks.clear();

        // hide boss bar and restore protection flags
        plugin.getBossBar().setVisible(false);
        // Adding the flags back undoes their removal on wave 10.
        plugin.getFlags().add(GameFlag.DAMAGE);
        plugin.getFlags().add(GameFlag.ATTACK);
        super.endGame();
    }

    /**
     * Resets wave and phase so the next round starts with the set-up step of wave 1; countdown is
     * set again by start.
     */
    @Override
    public final void finish() {
        // reset wave
        wave = 1;
        phase = 0;
        super.finish();
    }

    public final void setSpawn(final Location spawn) {
        this.spawn = spawn;
    }

    public final void setSpectatorSpawn(final Location spectatorSpawn) {
        this.spectatorSpawn = spectatorSpawn;
    }

    @Override
    public final void save(final ConfigSection config) {
        super.save(config);
        config.setLocation("Spawn", spawn);
        config.setLocation("Spectator", spectatorSpawn);
    }

    @Override
    public final void load(final ConfigSection config) {
        super.load(config);
        spawn = config.getLocation("Spawn");
        spectatorSpawn = config.getLocation("Spectator");
    }

    @Override
    public final String replacePlaceholders(final String message) {
        return super.replacePlaceholders(message.replace("%wave%", String.valueOf(wave)).replace("%countdown%", String.valueOf(countdown)));
    }

    @Override
    public final void tick(final long tick) {
        if (tick % 20 == 0) {
            if (phase == 0) {
                // begin stage
                if (countdown == 8) {
                    // Waves 1 to 6 get 4 safe points and a countdown of 9 - wave (wave 1 gives 8,
                    // wave 6 gives 3). Waves 7 and 8 get 10 - wave points (3 and 2), and wave 9 on
                    // get 1. From wave 7 the countdown stays 3. Later in the same tick the
                    // countdown drops, so wave 1's 8 becomes 7 and never re-enters this branch.
                    countdown = 3;
                    // calibrate count of safe spaces and duration of stage
                    int safePoints = 1;
                    if (wave < 7) {
                        safePoints = 4;
                        countdown = 9 - wave;
                    }
                    else if (wave < 9) {
                        safePoints = 10 - wave;
                    }

                    // clear old safe points
                    for (final Block block : (Set<Block>) safeBlocks) {
                        block.setType(Material.AIR);
                    }
                    safeBlocks.clear();

                    // create new safe points
                    while (safeBlocks.size() < safePoints) {
                        // Draws until the set holds safePoints distinct blocks; a repeated block
                        // is rejected by add and drawn again, so the zone needs at least that many
                        // x,z columns. Slabs sit 4 blocks above the zone's minimum Y.
                        final int x = Rand.between(playZone.getMin().getBlockX(), playZone.getMax().getBlockX());
                        final int z = Rand.between(playZone.getMin().getBlockZ(), playZone.getMax().getBlockZ());
                        final Block block = playZone.getWorld().getBlockAt(x, playZone.getMin().getBlockY() + 4, z);
                        if (safeBlocks.add(block)) {
                            block.setType(Material.OAK_SLAB);
                            block.getWorld().playEffect(block.getLocation(), Effect.STEP_SOUND, block.getType());
                        }
                    }

                    // send messages & set protection
                    for (final ArenaPlayer2 member : (Iterable<ArenaPlayer2>) plugin.getPlayers()) {
                        member.sendTitle(replacePlaceholders(Messages.AVALANCHE_SAFE_POINTS.replace("%safepoints%", String.valueOf(safePoints))));

                        // Checked inside the member loop so every member also gets the final-wave
                        // title; from this wave on, damage and attack protection are lifted.
                        if (wave == 10) {
                            plugin.getFlags().remove(GameFlag.DAMAGE);
                            plugin.getFlags().remove(GameFlag.ATTACK);
                            member.sendTitle(Messages.AVALANCHE_FINAL_WAVE);
                        }
                    }
                }

                // play sound effect
                if (countdown > 0) {
                    // The hat sound plays on the last three seconds, while countdown is 3, 2 or 1
                    // before the decrement.
                    if (countdown < 4) {
                        plugin.getPlayers().playSound(Sound.BLOCK_NOTE_BLOCK_HAT, 1F, 1F);
                    }
                    plugin.getBossBar().setTitle(replacePlaceholders(Messages.AVALANCHE_COUNTDOWN_BAR));
                    --countdown;
                }
                // start seconds wait phase
                else {
                    // At countdown 0, phase 1 starts with one second on its counter. A snowball
                    // spawns above every empty block 20 above the zone's minimum Y, centred in the
                    // block and raised by Rand.between(0, 5).
                    phase = 1;
                    countdown = 1;

                    // throw snow
                    playZone.forEachAtHeight((Consumer<Block>) block -> snowballs.add((Snowball) block.getWorld().spawn(block.getLocation().add(0.5D, Rand.between(0, 5), 0.5D), Snowball.class)), playZone.getMin().getBlockY() + 20, (Predicate<Block>) block -> block.isEmpty());
                }
            }
            // 1 second wait
            else if (phase == 1) {
                // Phase 1 uses two passes: countdown 1 drops to 0, then the next second eliminates
                // players and starts the next wave with the set-up marker 8.
                if (countdown <= 0) {
                    // start new wave
                    ++wave;
                    phase = 0;
                    snowballs.clear();
                    countdown = 8;

                    // check for exposed players - eliminate them
                    for (final ArenaPlayer2 member : (Iterable<ArenaPlayer2>) plugin.getPlayers()) {
                        final Player player = member.getPlayer();
                        final Location location = player.getLocation();
                        if (!member.isSpectator()) {
                            boolean exposed = true;
                            for (final Block block : (Set<Block>) safeBlocks) {
                                // Only block X and Z are compared, so standing anywhere in a
                                // slab's column, at any height, counts as safe.
                                if (block.getX() == location.getBlockX() && block.getZ() == location.getBlockZ()) {
                                    exposed = false;
                                    break;
                                }
                            }
                            if (exposed) {
                                // remove player
                                player.teleport(spectatorSpawn);
                                member.setSpectator(true, false);
                                player.playEffect(EntityEffect.HURT);

                                // increase score
                                member.getStats().setScore(score++);
                                if (plugin.getPlayers().countAlive() == 1) {
                                    // The alive count is checked after each elimination, and
                                    // returning skips this tick's scoreboard update and base tick.
                                    endGame();
                                    return;
                                }
                            }
                        }
                    }
                }
                else {
                    --countdown;
                }
            }

            // update scoreboard
            plugin.getPlayers().updateScoreboard(replacePlaceholders(Messages.AVALANCHE_SCOREBOARD));
        }

        // update boss bar
        if (phase == 1 && tick % 5 == 0) {
            // During phase 1 the cover bar title is rebuilt every 5 ticks and alternates colour
            // codes: ticks divisible by 10 get the first, the others the second.
            plugin.getBossBar().setTitle(Messages.AVALANCHE_COVER_BAR.replace("%cover%", tick % 10 == 0 ? "§c" : "§b"));
        }

        super.tick(tick);
    }

    @EventHandler
    private void onEntityDamage(final EntityDamageEvent event) {
        // players in the game take no damage
        if (event.getEntityType() == EntityType.PLAYER && plugin.getPlayers().contains(event.getEntity())) {
            // Damage is set to zero rather than cancelled, and only for players the arena holds.
            event.setDamage(0D);
        }
    }
}
