/*
 * Runs a timed bat-punching round. Players are reset and sent to one spawn, and 60 named bats are
 * spawned at random points in the bat zone. Each bat a player punches is scored once: 1 point for
 * a plain bat and 5 for a bonus bat. Every 20 ticks, tick lowers the timer, re-sorts the players
 * by score, refreshes the score broadcast and boss bar title, and calls endGame once the timer
 * reaches zero. Toggling flight becomes a double jump, which onPlayerMove re-arms when the player
 * lands. endGame removes the bats still tracked and gives back the ATTACK flag that assignPlayers
 * removed.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.HashSet;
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

public final class BatGame extends ArcadeGame
{
    /**
     * Remaining number of 20-tick steps, shown through the %timer% placeholder; set in start and
     * lowered in tick.
     */
    private int timer;

    private Location spawn;
    private Region batZone;

    /**
     * Bats still worth points; a bat leaves this set the moment it is scored, so endGame only
     * removes bats nobody has hit yet.
     */
    private Set<Bat> bats = new HashSet<>();

    public BatGame(final ArcadeManager plugin, final GameType type)
    {
        super(plugin, type);
    }

    @Override
    public void start() {
        // The extra 1 makes the first step show the full setting: with a setting of 60 the timer
        // starts at 61, and the first decrement broadcasts 60. After 61 steps it is 0, and the
        // next step ends the game.
        this.timer = (int) plugin.getSetting(ArcadeManager.BAT_TIME) + 1;

        for (final ArenaPlayer2 player : plugin.getPlayers()) {
            player.teleport(spawn);
            player.setData(new PlayerStateReset());
            player.sendMessage(replacePlaceholders(Messages.BAT_START));
        }

        super.start();
    }

    @Override
    public void assignPlayers() {
        super.assignPlayers();

        // Removed here and added back in endGame, so the flag is absent only while this game runs.
        plugin.getFlags().remove(GameFlag.ATTACK);

        spawnBats();
    }

    @Override
    public void endGame() {
        for (Bat bat : bats) {
            bat.remove();
        }

        bats.clear();

        plugin.getFlags().add(GameFlag.ATTACK);

        super.endGame();
    }

    public void setSpawn(final Location spawn) {
        this.spawn = spawn;
    }

    public void setBatZone(final Region region) {
        this.batZone = region;
    }

    @Override
    public void save(final ConfigSection config) {
        super.save(config);

        // The keys "Spawn" and "BatZone" must match the ones read in load.
        config.setLocation("Spawn", spawn);
        config.setRegion("BatZone", batZone);
    }

    @Override
    public void load(final ConfigSection config) {
        super.load(config);

        spawn = config.getLocation("Spawn");
        batZone = config.getRegion("BatZone");
    }

    @Override
    public String replacePlaceholders(String line) {
        line = line.replace("%timer%", String.valueOf(this.timer));

        return super.replacePlaceholders(line);
    }

    @Override
    public void tick(final long tick) {
        // Only tick values divisible by 20 do the countdown; every other tick goes straight to
        // super.tick.
        if (tick % 20L == 0) {
            if (this.timer > 0) {
                --this.timer;

                // Re-sorts the shared players array by SCORE_ORDER before the score message and
                // title are built from it.
                Arrays.sort(players, SCORE_ORDER);

                plugin.getPlayers().broadcast(replacePlaceholders(Messages.SCORE_MESSAGE));
                plugin.getBossBar().setTitle(replacePlaceholders(Messages.BAT_TITLE));
            }
            else {
                endGame();
            }
        }

        super.tick(tick);
    }

    private void spawnBats() {
        final Vector velocity = new Vector(0, 0, 0);

        // Each call adds 60 bats, so the first call fills the zone and later calls top it up from
        // 40 to 100.
        for (int i = 0; i < 60; i++) {
            int x = Rand.nextInt(batZone.getMin().getBlockX(), batZone.getMax().getBlockX());
            int y = Rand.nextInt(batZone.getMin().getBlockY(), batZone.getMax().getBlockY());
            int z = Rand.nextInt(batZone.getMin().getBlockZ(), batZone.getMax().getBlockZ());

            // The consumer form of spawn configures the bat before it is added to the world, so
            // the zero velocity and the name are set when it appears.
            bats.add(batZone.getWorld().spawn(new Location(batZone.getWorld(), x, y, z), Bat.class, bat -> {
                bat.setVelocity(velocity);
                bat.setCustomNameVisible(true);

                // A bat becomes a bonus bat only when Rand.nextDouble() returns 0.1 or less;
                // onBatHit scores bonus bats 5 instead of 1.
                if (Rand.nextDouble() > 0.1D) {
                    bat.setCustomName(Messages.BAT_NAME);
                }
                else {
                    bat.setCustomName(Messages.BONUS_BAT_NAME);
                }
            }));
        }
    }

    @EventHandler
    private void onToggleFlight(final PlayerToggleFlightEvent event) {
        Player player1 = event.getPlayer();
        ArenaPlayer2 player = plugin.getPlayers().get(player1);

        if (player != null) {
            // Cancelling stops the player from really flying. Flight is then turned off and the
            // player is launched along the look direction, scaled by 1.3, with an upward speed of
            // 1.0.
            event.setCancelled(true);

            player1.setAllowFlight(false);
            player1.setFlying(false);
            player1.setVelocity(player1.getLocation().getDirection().multiply(1.3D).setY(1.0D));
            player1.playSound(player1.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0F, 1.0F);
        }
    }

    /**
     * LOWEST priority makes this handler run before other move handlers.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    private void onPlayerMove(final PlayerMoveEvent event) {
        Player player = event.getPlayer();

        if (plugin.getPlayers().isPlaying(player)) {
            // Flight is granted only while the block under the destination is not empty, which
            // re-arms the double jump.
            if (!event.getTo().getBlock().getRelative(BlockFace.DOWN).isEmpty()) {
                player.setAllowFlight(true);
            }
        }
    }

    @EventHandler
    private void onBatHit(final EntityDamageByEntityEvent event) {
        if (event.getDamager().getType() == EntityType.PLAYER) {
            if (event.getEntityType() == EntityType.BAT) {
                Entity entity = event.getEntity();
                ArenaPlayer2 player = plugin.getPlayers().get(event.getDamager());

                // Removing the bat from the set is also the check that it is still live, so a bat
                // scores only on the first hit; later hits leave the damage as it was.
                if (player != null && bats.remove(entity)) {
                    // 20 damage is above a bat's default health of 6, so a scored bat dies from
                    // this punch.
                    event.setDamage(20.0);

                    if (entity.getCustomName().equals(Messages.BAT_NAME)) {
                        player.getData().addScore(1);
                    }
                    else if (entity.getCustomName().equals(Messages.BONUS_BAT_NAME)) {
                        player.getData().addScore(5);
                    }

                    // After renaming, the bat no longer matches either scoring name.
                    entity.setCustomName(Messages.HIT_BAT_NAME);

                    // Example: after 20 of the first 60 bats are hit the set holds 40, so 60 more
                    // spawn and the set holds 100.
                    if (bats.size() <= 40) {
                        spawnBats();
                    }
                }
            }
        }
    }
}
