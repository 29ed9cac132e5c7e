/*
 * Runs a timed mob-hunting round. start sets the countdown and gives each player fresh stats.
 * assignPlayers lifts the attack protection and puts a wooden sword in hotbar slot 0. tick spawns
 * chickens, pigs and a cow every other second and refreshes the scoreboard and boss bar. Spawned
 * mobs live in one shared set: the death handler drops from it and endGame empties it. Scoring
 * happens in the damage handler, which predicts a kill from the mob's health and reads the points
 * from its custom name, so spawnMob's names and the handler's checks must match.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public final class AnimalSlaughterGame extends ArcadeGame {
    private Location spawn;

    /**
     * Mobs spawned by this game that are still tracked. onEntityDeath stops tracking them when
     * they die, endGame removes the rest from the world, and tick reads the size for its spawn
     * cap.
     */
    private Set spawnedMobs = new HashSet<>();
    /**
     * Whole seconds left in the round, also shown through the %timer% placeholder.
     */
    private int secondsLeft;


    public AnimalSlaughterGame(final ArcadeManager pl, final GameType gameType) {
        super(pl, gameType);
    }

    public final void setSpawn(final Location spawn) {
        this.spawn = spawn;
    }

    /**
     * The extra second covers the first decrement in tick: a setting of 60 starts at 61, so the
     * first full second shows 60. The timer is set before the loop so that the start message's
     * %timer% already shows it.
     */
    @Override
    public final void start() {
        // set timer
        secondsLeft = ((Integer) plugin.getSetting(ArcadeManager.ANIMAL_SLAUGHTER_TIME)).intValue() + 1;

        // teleport players and calibrate stats
        for (final ArenaPlayer2 member : (Iterable<ArenaPlayer2>) plugin.getPlayers()) {
            member.teleport(spawn);
            member.setStats(new PlayerStats());
            member.sendMessage(replacePlaceholders(Messages.ANIMAL_SLAUGHTER_START));
        }
        // Base start runs only after every member has been teleported and given fresh stats.
        super.start();
    }

    /**
     * Slot 0 matters because onEntityDamage zeroes any hit dealt while the held slot is not 0.
     */
    @Override
    public final void assignPlayers() {
        super.assignPlayers();
        // allow attacking
        plugin.getFlags().remove(GameFlag.ATTACK);

        // give wooden sword
        for (final ArenaPlayer2 member : (Iterable<ArenaPlayer2>) plugin.getPlayers()) {
            member.getPlayer().getInventory().setItem(0, new ItemBuilder(Material.WOODEN_SWORD));
        }
    }

    @Override
    public final void endGame() {
        // restore attack protection and remove remaining mobs
        plugin.getFlags().add(GameFlag.ATTACK);
        // Removes each still-tracked mob from the world before clearing the set; mobs killed
        // earlier were already dropped by onEntityDeath.
        spawnedMobs.forEach((Consumer<LivingEntity>) Entity::remove);
        spawnedMobs.clear();
        super.endGame();
    }

    @Override
    public final void tick(final long tick) {
        if (tick % 20 == 0) {
            // subtract timer
            if (secondsLeft > 0) {
                --secondsLeft;

                // spawn mobs
                if (secondsLeft % 2 == 0 && spawnedMobs.size() <= 50) {
                    // A batch spawns when the decremented timer is even and at most 50 mobs are
                    // tracked. The size is checked before a batch of seven is added, so up to 57
                    // can be tracked. Health 1, 2 and 3 pairs with the fixed 1-damage hits: a
                    // chicken dies in one hit, a pig in two, a cow in three.
                    for (int i = 0; i < 4; ++i) {
                        spawnMob(Chicken.class, "§a+1", 1);
                    }
                    for (int i = 0; i < 2; ++i) {
                        spawnMob(Pig.class, "§a+3", 2);
                    }
                    spawnMob(Cow.class, "§a+5", 3);
                }

                // update scoreboard
                Arrays.sort(players, SCORE_ORDER);
                // The players array is sorted first so the scoreboard lists them in SCORE_ORDER.
                plugin.getPlayers().updateScoreboard(replacePlaceholders(Messages.ANIMAL_SLAUGHTER_SCOREBOARD));
                plugin.getBossBar().setTitle(replacePlaceholders(Messages.ANIMAL_SLAUGHTER_BAR));
            }
            else {
                // Reached on the second after the timer hit zero: at 1 the decrement shows 0 for
                // one second, and the next second ends the game here.
                endGame();
            }
        }

        // Base tick still runs on the tick that ended the game.
        super.tick(tick);
    }

    @Override
    public final void save(final ConfigSection config) {
        super.save(config);
        // Only the spawn is added to the saved section; load reads it back under the same key.
        config.setLocation("Spawn", spawn);
    }

    @Override
    public final void load(final ConfigSection config) {
        super.load(config);
        spawn = config.getLocation("Spawn");
    }

    @Override
    public final String replacePlaceholders(final String message) {
        // Fills %timer% before delegating, so the base class receives the already substituted
        // text.
        return super.replacePlaceholders(message.replace("%timer%", String.valueOf(secondsLeft)));
    }

    @EventHandler
    private void onEntityDeath(final EntityDeathEvent event) {
        // Only mobs from this game lose their drops and experience; the remove call both checks
        // membership and stops tracking the mob.
        if (spawnedMobs.remove(event.getEntity())) {
            event.getDrops().clear();
            event.setDroppedExp(0);
        }
    }

    @EventHandler
    private void onEntityDamage(final EntityDamageByEntityEvent event) {
        // only handle player damage
        final Entity damager;
        if ((damager = event.getDamager()).getType() != EntityType.PLAYER) {
            return;
        }

        // get arena player
        final Player player = (Player) damager;
        final ArenaPlayer2 member;
        // Damage from players outside the arena is left unchanged.
        if ((member = (ArenaPlayer2) plugin.getPlayers().getPlayer(player)) == null) {
            return;
        }

        // set damage to 0 if player doesn't hold the sword slot
        if (player.getInventory().getHeldItemSlot() != 0) {
            // This zeroing applies to any entity the arena player hits, before the spawned-mob
            // check below.
            event.setDamage(0D);
            return;
        }

        // only handle spawned mobs
        if (!spawnedMobs.contains(event.getEntity())) {
            return;
        }
        // Every hit on a tracked mob deals exactly 1 damage, so kills are counted in hits rather
        // than by weapon damage.
        final LivingEntity target = (LivingEntity) event.getEntity();

        // set damage correctly
        event.setDamage(1D);

        // handle 50% less score function
        if (target.getCustomName().equals("§c-50%")) {
            // Integer halving rounds down, so a score of 7 becomes 3. Damage 3 kills any mob
            // spawned here in one hit, since their health is at most 3. The -50% name matches none
            // of the point names below, so such a kill adds no points.
            member.getStats().setScore(member.getStats().getScore() / 2);
            event.setDamage(3D);
        }

        // check if the hit kills the mob
        if (target.getHealth() <= event.getDamage()) {
            // add score points for the player
            if (target.getCustomName().equals("§a+1")) {
                // The kill is judged before the damage applies. A pig at 2 health survives its
                // first hit; on the second, 1 <= 1, so the +3 branch runs.
                member.getStats().addScore(1);
            }
            else if (target.getCustomName().equals("§a+3")) {
                member.getStats().addScore(3);
            }
            else if (target.getCustomName().equals("§a+5")) {
                member.getStats().addScore(5);
            }

            // play effects
            member.playSound(Sound.ENTITY_ARROW_HIT_PLAYER, 1F, 1F);
            // The hit sound goes only to the scoring player, while the block effect shows in the
            // world at the mob's location.
            target.getWorld().playEffect(target.getLocation(), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
        }
    }

    /**
     * Spawns the given entity class near the game spawn via Rand.near and sets its movement speed.
     * It gets the given points label or, with a 10% chance, the -50% label that onEntityDamage
     * treats specially. Health is set directly to the given value, which tick keeps between 1 and
     * 3.
     */
    private LivingEntity spawnMob(final Class entityType, final String displayName, final int health) {
        final LivingEntity entity = (LivingEntity) spawn.getWorld().spawn(Rand.near(spawn, 13), entityType);
        entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.3D);
        entity.setCustomName(Rand.nextDouble() < 0.1D ? "§c-50%" : displayName);
        entity.setCustomNameVisible(true);
        entity.setHealth(health);
        spawnedMobs.add(entity);
        return entity;
    }
}
