/*
 * Runs a knockback snowball match on a shrinking floor. Players are frozen at their spawns in
 * start, then released with full snowball stacks in assignPlayers. Anyone whose move leaves the
 * play zone is knocked out. tick removes floor blocks in batches, paced by the time left, and
 * records each removed block's state with the plugin. Hits deal almost no damage; they push the
 * target and remember the shooter, who hears a sound when that target is knocked out. Scores
 * follow elimination order, and the game ends when one player is left.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class SnowFightGame extends ArcadeGame {
    /**
     * Player spawn locations used in order: the i-th member goes to the i-th spawn, so there must
     * be at least as many spawns as players.
     */
    private List spawns;

    private Location spectatorSpawn;

    /**
     * Region whose non-empty blocks form the floor collected in start.
     */
    private Region floorZone;

    private Floor floor;
    private int timer;
    private int escapes;
    /**
     * Fractional count of floor batches owed; each whole unit removes one nextBlocks batch.
     */
    private float fallProgress;


    public SnowFightGame(final ArcadeManager pl, final GameType gameType) {
        super(pl, gameType);
        spawns = new ArrayList<>();
        customSpawns = true;
    }

    /**
     * The timer gets one extra second for tick's first decrement. Walk speed 0 holds players at
     * their spawns until assignPlayers sets it to 0.2. Each player starts at score 8, while
     * knocked-out players get 0, 1, 2 and so on from escapes.
     */
    @Override
    public final void start() {
        // set timer & escapes
        escapes = 0;
        timer = ((Integer) plugin.getSetting(ArcadeManager.SNOW_FIGHT_TIME)).intValue() + 1;

        // teleport players and calibrate stats
        int i = 0;
        super.start();
        for (final ArenaPlayer2 member : (Iterable<ArenaPlayer2>) plugin.getPlayers()) {
            member.teleport((Location) spawns.get(i));
            member.setStats(new SnowFightPlayer());
            member.getStats().setScore(8);
            member.getPlayer().setWalkSpeed(0F);

            member.sendMessage(replacePlaceholders(Messages.SNOW_FIGHT_START));
            ++i;
        }

        // initialize floor and collect its blocks
        floor = new Floor(spectatorSpawn);
        // The floor is rebuilt each round from whatever non-empty blocks the floor zone holds at
        // that moment.
        floorZone.forEachBlock((Consumer<Block>) block -> floor.addBlock(block), (Predicate<Block>) block -> !block.isEmpty());
    }

    @Override
    public final void assignPlayers() {
        super.assignPlayers();

        // remove damage protection & clear boss bar
        plugin.getFlags().remove(GameFlag.DAMAGE);
        plugin.getFlags().remove(GameFlag.ATTACK);
        plugin.getBossBar().setVisible(false);

        // add walking speed & give snowballs
        for (final ArenaPlayer2 member : (Iterable<ArenaPlayer2>) plugin.getPlayers()) {
            member.getPlayer().setWalkSpeed(0.2F);

            final Inventory inventory = member.getPlayer().getInventory();
            // All nine hotbar slots get 16 snowballs, so any held slot can throw.
            for (int i = 0; i < 9; ++i) {
                inventory.setItem(i, new ItemStack(Material.SNOWBALL, 16));
            }
        }
    }

    @Override
    public final void endGame() {
        plugin.getFlags().add(GameFlag.DAMAGE);
        plugin.getFlags().add(GameFlag.ATTACK);
        super.endGame();
    }

    @Override
    public final void tick(final long tick) {
        if (tick % 5L == 0) { // floor falls gradually
            // Every 5 ticks the progress grows by remaining / ((timer - 2) * 4), spreading what is
            // left over the quarter-seconds until 2 seconds before the end. With 100 left and
            // timer 27, that is 100 / 100 = 1 batch per quarter-second. At timer 2 the float
            // divisor is 0, so with anything left the progress becomes infinite and the loop
            // clears all that remains.
            fallProgress += floor.remaining() / ((timer - 2F) * 4F);
            while (floor.remaining() > 0 && fallProgress >= 1F) {
                for (final Block block : (Set<Block>) floor.nextBlocks()) {
                    // The old block state is stored with the plugin before the block becomes air.
                    plugin.getChangedBlocks().add(block.getState());
                    block.setType(Material.AIR);
                }
                fallProgress -= 1F;
            }
        }

        // update timer
        if (tick % 20L == 0) {
            // The timer stops at 0 and is not used here to end the game.
            if (timer > 0) {
                --timer;
            }

            plugin.getPlayers().updateScoreboard(replacePlaceholders(Messages.SNOW_FIGHT_SCOREBOARD));
        }

        super.tick(tick);
    }

    @Override
    public final void finish() {
        // Dropping the floor and resetting progress carries no batches from this round into the
        // next one.
        floor = null;
        fallProgress = 0F;
        super.finish();
    }

    public final List getSpawns() {
        return spawns;
    }

    public final void setSpectatorSpawn(final Location spectatorSpawn) {
        this.spectatorSpawn = spectatorSpawn;
    }

    public final void setFloorZone(final Region floorZone) {
        this.floorZone = floorZone;
    }

    @Override
    public final void save(final ConfigSection config) {
        super.save(config);
        // Spawns, spectator spawn and floor zone are stored under the keys that load reads back.
        config.setLocations("Spawns", spawns);
        config.setLocation("Spectator", spectatorSpawn);
        config.setRegion("FloorZone", floorZone);
    }

    @Override
    public final void load(final ConfigSection config) {
        super.load(config);
        spawns = config.getLocations("Spawns");
        spectatorSpawn = config.getLocation("Spectator");
        floorZone = config.getRegion("FloorZone");
    }

    @Override
    public final String replacePlaceholders(final String message) {
        // %left% is the number of players still alive.
        return super.replacePlaceholders(message.replace("%left%", String.valueOf(plugin.getPlayers().countAlive())));
    }

    @EventHandler
    private void onEntityDamage(final EntityDamageEvent event) {
        // check if damaged is player
        final ArenaPlayer2 damaged;
        if ((damaged = (ArenaPlayer2) plugin.getPlayers().getPlayer(event.getEntity())) == null || damaged.isSpectator()) {
            return;
        }

        // disable all damage causes except projectile - we'll customize that in another event
        if (event.getCause() != EntityDamageEvent.DamageCause.PROJECTILE) {
            // Every non-projectile cause, such as falling, is cancelled for active players.
            event.setCancelled(true);
        }
    }

    @EventHandler
    private void onInteract(final PlayerInteractEvent event) {
        // check interacting player
        final ArenaPlayer2 player;
        if ((player = (ArenaPlayer2) plugin.getPlayers().getPlayer(event.getPlayer())) == null || player.isSpectator()) {
            return;
        }

        // check cooldown or refill
        if (player.getCooldown("Snowball") == null) {
            // Any interaction while no Snowball cooldown is active counts as a shot and starts a
            // cooldown of 3; during the cooldown the interaction is cancelled. In both cases the
            // held main-hand stack is then reset to 16.
            final SnowFightPlayer stats = (SnowFightPlayer) player.getStats();
            stats.addShot(1);
            player.addCooldown(new CooldownItem("Snowball", 3));
        }
        else {
            event.setCancelled(true);
        }

        // refill snowballs
        event.getPlayer().getInventory().getItemInMainHand().setAmount(16);
    }

    @EventHandler
    private void onProjectileHit(final EntityDamageByEntityEvent event) {
        // check player was damaged by projectile
        final ArenaPlayer2 target;
        // Only projectile hits on active players go on, and the damager is then cast to Snowball.
        if ((target = (ArenaPlayer2) plugin.getPlayers().getPlayer(event.getEntity())) == null || target.isSpectator() || event.getCause() != EntityDamageEvent.DamageCause.PROJECTILE) {
            return;
        }

        // the projectile is a snowball
        final Snowball snowball = (Snowball) event.getDamager();

        // check if shooter is a player
        ArenaPlayer2 shooter;
        if ((shooter = (ArenaPlayer2) plugin.getPlayers().getPlayer(snowball.getShooter())) == null) {
            // Hits from projectiles whose shooter is not a player in this arena are cancelled.
            event.setCancelled(true);
            return;
        }

        // cancel event effects
        event.setDamage(0.02D);
        // Health is set to 20 before the 0.02 damage applies. The target is then pushed along the
        // snowball's flight direction with a fixed upward 0.3.
        target.getPlayer().setHealth(20D);
        target.getPlayer().setVelocity(snowball.getVelocity().normalize().multiply(1).setY(0.3D));

        // remember who hit the target
        final SnowFightPlayer targetStats = (SnowFightPlayer) target.getStats();
        // The last shooter to hit this target is kept in its stats; onPlayerMove reads it when the
        // target is knocked out.
        targetStats.setOwner(shooter);
    }

    /**
     * LOWEST priority runs this before other listeners of the event, so they see the redirected
     * destination.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    private void onPlayerMove(final PlayerMoveEvent event) {
        // check moving player
        final Player player = event.getPlayer();
        final ArenaPlayer2 member;
        if ((member = (ArenaPlayer2) plugin.getPlayers().getPlayer(player)) == null || member.isSpectator()) {
            return;
        }

        // check if player moved
        final Location to = event.getTo();
        final Location from = event.getFrom();
        // Moves within the same block are ignored, so only block changes are checked against the
        // play zone.
        if (Room.sameBlock(from, to)) {
            return;
        }

        // check if player is still in the play zone
        if (playZone.contains(to)) {
            return;
        }

        // eliminate player
        event.setTo(spectatorSpawn);
        member.setSpectator(true, false);

        // play hit sound for the last shooter
        final SnowFightPlayer stats = (SnowFightPlayer) member.getStats();
        if (stats.getOwner() != null) {
            stats.getOwner().playSound(Sound.ENTITY_ARROW_HIT_PLAYER, 1F, 1F);
        }

        // set score
        member.getStats().setScore(escapes++);

        // check finish
        if (plugin.getPlayers().countAlive() == 1) {
            // The first player out scores 0 and the next 1; the game ends once one player remains
            // alive, who keeps the starting 8.
            endGame();
        }
    }
}
