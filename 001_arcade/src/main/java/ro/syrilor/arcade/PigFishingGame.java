/*
 * Runs a timed pig-fishing round. Each player is pinned to a personal spawn, zone and hole, taken
 * by position from three parallel lists, and fishes pigs dropped at a shared pig spawn into their
 * own hole. start pairs the i-th player with the i-th spawn, zone and hole in a PigFishingPlayer.
 * Every 20 ticks, tick lowers the timer, sometimes spawns a pig, scores and removes pigs inside a
 * hole, and ends the game at zero. A bonus pig caught in a hole puts redstone blocks under the
 * sticky pistons of all other holes until a "Piston" cooldown on the scoring player ends.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public final class PigFishingGame extends ArcadeGame
{
    private int timer;

    /**
     * Pigs in play; tick caps the set at 15 and endGame removes them from the world.
     */
    private Set<Pig> pigs = new HashSet<>();
    /**
     * spawns, holes and zones are parallel lists indexed by player order in start, so each needs
     * at least as many entries as there are players.
     */
    private List<Location> spawns = new ArrayList<>();
    private List<Region> holes = new ArrayList<>();
    private List<Region> zones = new ArrayList<>();
    private Location pigSpawn;

    public PigFishingGame(final ArcadeManager plugin, final GameType type)
    {
        super(plugin, type);

        ready = true;
    }

    @Override
    public void start() {
        this.timer = (int)plugin.getSetting(ArcadeManager.PIG_FISHING_TIME) + 1;

        // i advances once per player in iteration order, so that order decides who gets which
        // spawn, zone and hole.
        int i = 0;
        for (final ArenaPlayer2 player : plugin.getPlayers()) {
            Location spawn = spawns.get(i);

            // Walk speed 0 stops walking; assignPlayers sets it to 0.2, the Bukkit default, and
            // puts a fishing rod in slot 0.
            player.getPlayer().setWalkSpeed(0.0F);
            // The player's data is replaced by a PigFishingPlayer here; tick and onPlayerMove cast
            // getData() to that type.
            player.setData(new PigFishingPlayer(player, spawn, zones.get(i), holes.get(i)));
            player.sendMessage(replacePlaceholders(Messages.PIG_FISHING_START));
            player.teleport(spawn);

            ++i;
        }

        super.start();
    }

    @Override
    public void assignPlayers() {
        super.assignPlayers();

        for (final ArenaPlayer2 player : plugin.getPlayers()) {
            player.getPlayer().setWalkSpeed(0.2F);
            player.getPlayer().getInventory().setItem(0, new ItemBuilder(Material.FISHING_ROD));
        }
    }

    @Override
    public void endGame() {
        pigs.forEach(Entity::remove);
        pigs.clear();

        super.endGame();
    }

    public List<Location> getSpawns() {
        return spawns;
    }

    public List<Region> getZones() {
        return zones;
    }

    public List<Region> getHoles() {
        return holes;
    }

    public void setPigSpawn(final Location pigSpawn) {
        this.pigSpawn = pigSpawn;
    }

    @Override
    public void save(final ConfigSection config) {
        super.save(config);

        // The keys written here must match those read in load.
        config.setLocation("PigSpawn", pigSpawn);
        config.setLocations("Spawns", spawns);
        config.setRegions("Holes", holes);
        config.setRegions("Zones", zones);
    }

    @Override
    public void load(final ConfigSection config) {
        super.load(config);

        pigSpawn = config.getLocation("PigSpawn");
        spawns = config.getLocations("Spawns");
        holes = config.getRegions("Holes");
        zones = config.getRegions("Zones");
    }

    @Override
    public String replacePlaceholders(String line) {
        line = line.replace("%timer%", String.valueOf(this.timer));

        return super.replacePlaceholders(line);
    }

    @Override
    public void tick(final long tick) {
        // Each 20-tick step counts down, may add a pig, scores pigs in holes and then refreshes
        // the rankings, broadcast and boss bar title.
        if (tick % 20L == 0) {
            if (this.timer > 0) {
                --this.timer;

                // A new pig needs both a true Rand.nextBoolean() and fewer than 15 pigs already in
                // play.
                if (Rand.nextBoolean() && pigs.size() < 15) {
                    Pig pig = pigSpawn.getWorld().spawn(pigSpawn, Pig.class);

                    // Only when Rand.nextDouble() is 0.05 or less does the pig become a named baby
                    // bonus pig; later checks recognize it by that name.
                    if (Rand.nextDouble() <= 0.05D) {
                        pig.setBaby();
                        pig.setCustomName(Messages.BONUS_PIG_NAME);
                        pig.setCustomNameVisible(true);
                    }

                    pig.setVelocity(new Vector(0, -0.2, 0));
                    pig.setSaddle(true);

                    pigs.add(pig);
                }

                Iterator<Pig> iterator = pigs.iterator();

                while (iterator.hasNext()) {
                    Pig pig = iterator.next();
                    Location pigLoc = pig.getLocation();
                    boolean collides = false;

                    if (Messages.BONUS_PIG_NAME.equals(pig.getCustomName())) {
                        pigLoc.getWorld().spawnParticle(Particle.VILLAGER_HAPPY, pigLoc, 10);
                    }

                    // The pig is checked against every player's hole in turn; the first hole that
                    // contains it wins, and the break ends the search.
                    for (ArenaPlayer2 player : plugin.getPlayers()) {
                        PigFishingPlayer saFisher = (PigFishingPlayer) player.getData();

                        if (saFisher.getHole().contains(pigLoc)) {
                            // Any pig, bonus or not, adds 1 point.
                            saFisher.addScore(1);
                            player.playSound(Sound.ENTITY_ARROW_HIT_PLAYER, 1.0F, 1.0F);
                            pigLoc.getWorld().spawnParticle(Particle.LAVA, pigLoc, 50, 2.0D, 5.0D, 2.0D);

                            // A bonus pig powers the sticky pistons under every other player's hole
                            if (Messages.BONUS_PIG_NAME.equals(pig.getCustomName())) {
                                for (Region hole : holes) {
                                    if (!hole.equals(saFisher.getHole())) {
                                        // The second lambda keeps only sticky piston blocks in the
                                        // hole. For each one, the state of the block beneath is
                                        // added to plugin.getChangedBlocks() before that block
                                        // becomes redstone.
                                        hole.forEachBlock(block -> {
                                           Block below = block.getRelative(BlockFace.DOWN);

                                           if (below != null) {
                                               plugin.getChangedBlocks().add(below.getState());
                                               below.setType(Material.REDSTONE_BLOCK);
                                           }
                                        }, block -> {
                                            if (block.getType() == Material.STICKY_PISTON) {
                                                return true;
                                            }

                                            return false;
                                        });
                                    }
                                }

                                // A new revert is scheduled only if the scoring player has no
                                // "Piston" cooldown yet. When the cooldown of 200 ends, the block
                                // under each sticky piston in the other holes becomes white wool.
                                if (player.getCooldown("Piston") == null) {
                                    CooldownItem cooldown = new CooldownItem("Piston", 200);
                                    cooldown.setOnEnd(() -> {
                                       for (Region hole : holes) {
                                           if (!hole.equals(saFisher.getHole())) {
                                               hole.forEachBlock(block -> {
                                                   Block below = block.getRelative(BlockFace.DOWN);

                                                   if (below != null) {
                                                       below.setType(Material.WHITE_WOOL);
                                                   }
                                               }, block -> {
                                                   if (block.getType() == Material.STICKY_PISTON) {
                                                       return true;
                                                   }

                                                   return false;
                                               });
                                           }
                                       }
                                    });

                                    player.addCooldown(cooldown);
                                }
                            }

                            collides = true;
                            break;
                        }
                    }

                    // Removing through the iterator, rather than from the set directly, keeps the
                    // loop over pigs valid.
                    if (collides) {
                        pig.remove();
                        iterator.remove();
                    }
                }

                Arrays.sort(players, SCORE_ORDER);

                plugin.getPlayers().broadcast(replacePlaceholders(Messages.SCORE_MESSAGE));
                plugin.getBossBar().setTitle(replacePlaceholders(Messages.PIG_FISHING_TITLE));
            }
            else {
                endGame();
            }
        }

        super.tick(tick);
    }

    @EventHandler
    private void onEntityDamage(final EntityDamageEvent event) {
        if (pigs.contains(event.getEntity())) {
            // Damage is zeroed rather than the event cancelled, so tracked pigs still register
            // hits but lose no health.
            event.setDamage(0.0D);
        }
    }

    @EventHandler
    private void onPlayerMove(final PlayerMoveEvent event) {
        final Player player1 = event.getPlayer();
        final ArenaPlayer2 player = plugin.getPlayers().get(player1);

        if (player != null) {
            Location to = event.getTo();

            // Only moves into a new block are checked.
            if (!LocationUtil.isSameBlock(event.getFrom(), to)) {
                PigFishingPlayer saFisher = (PigFishingPlayer) player.getData();

                // Leaving the zone assigned in start sends the player back to the spawn stored in
                // their PigFishingPlayer.
                if (!saFisher.getZone().contains(to)) {
                    player.teleport(saFisher.getLocation());
                }
            }
        }
    }
}
