/*
 * Runs a timed minigame in which players strike spawned chickens, pigs and cows for points.
 * onStart sets the countdown from a setting, moves every player to the spawn point with a fresh
 * score and sends the start lines. onTick counts down once per 20 ticks, spawns batches of
 * animals, re-sorts the ranking, refreshes the sidebar and action bar, and calls onReset when the
 * time is up. Spawned animals are kept in one shared set, so the damage and death handlers act
 * only on them, and onReset removes them all. The spawn point is stored by saveData and read back
 * by loadData.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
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

public final class AnimalSlaughterGame extends ArenaGame {

    private int timeLeft;
    private Location spawnLocation;
    /**
     * Holds every entity spawnAnimal created. Membership decides which damage and death events
     * this game handles, and onReset empties it.
     */
    private Set animals;

    public AnimalSlaughterGame(final ArcadePlugin game, final ArenaConfig config) {
        super(game, config);
        this.animals = new HashSet();
    }

    public void setSpawnLocation(final Location spawnLocation) {
        this.spawnLocation = spawnLocation;
    }

    @Override
    public void onStart() {
        // One is added because onTick decrements before it displays. A setting of 60 gives 61, and
        // the first shown value is 60.
        this.timeLeft = (int) this.game.getSetting(ArcadePlugin.ANIMAL_SLAUGHTER_TIME) + 1;
        final Iterator<PartyGamePlayer> iterator = this.game.getPlayers().iterator();
        while (iterator.hasNext()) {
            final PartyGamePlayer player;
            (player = iterator.next()).teleportTo(this.spawnLocation);
            // Each player gets a new PlayerReset2, so points from an earlier round don't carry
            // into this one.
            player.setScore(new PlayerReset2());
            player.sendLines(this.formatLines(Messages2.AnimalSlaughterStartLines));
        }
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Clears the ATTACK flag that onReset adds back.
        this.game.getFlags().remove(GameFlag.ATTACK);
        final Iterator<PartyGamePlayer> iterator = this.game.getPlayers().iterator();
        while (iterator.hasNext()) {
            // Puts a wooden sword in hotbar slot 0, the only slot whose hits onEntityDamage
            // scores.
            iterator.next().getPlayer().getInventory().setItem(0, new ItemBuilder(Material.WOOD_SWORD, 0));
        }
    }

    @Override
    public void onReset() {
        this.game.getFlags().add(GameFlag.ATTACK);
        // Removes each tracked animal from the world before clearing the set, so none are left for
        // the next round.
        this.animals.forEach((Consumer<LivingEntity>) Entity::remove);
        this.animals.clear();
        super.onReset();
    }

    @Override
    public void onTick(final long tick) {
        // The countdown advances once per 20 ticks, which is once a second at the standard server
        // rate.
        if (tick % 20L == 0L) {
            if (this.timeLeft > 0) {
                --this.timeLeft;
                // Spawning happens only on even remaining seconds while at most 50 animals are
                // tracked. Each batch adds 4 chickens (1 health, +1), 2 pigs (2 health, +3) and 1
                // cow (3 health, +5), so the set can reach 57 before spawning pauses.
                if (this.timeLeft % 2 == 0 && this.animals.size() <= 50) {
                    for (int i = 0; i < 4; ++i) {
                        this.spawnAnimal(Chicken.class, "§a+1", 1);
                    }
                    for (int i = 0; i < 2; ++i) {
                        this.spawnAnimal(Pig.class, "§a+3", 2);
                    }
                    this.spawnAnimal(Cow.class, "§a+5", 3);
                }
                // The inherited ranking is re-sorted every second, so the sidebar built next shows
                // the current order.
                Arrays.sort(this.ranking, this.rankingComparator);
                this.game.getPlayers().updateSidebar(this.formatLines(Messages2.PartyGameSidebarLines));
                this.game.getActionBar().show(this.replacePlaceholders(Messages2.AnimalSlaughterTimeLeft));
            } else {
                // When the timer is already at zero, onReset removes the animals and restores the
                // ATTACK flag.
                this.onReset();
            }
        }
        super.onTick(tick);
    }

    @Override
    public void saveData(final ConfigSection section) {
        super.saveData(section);
        section.setLocation("Spawn", this.spawnLocation);
    }

    @Override
    public void loadData(final ConfigSection section) {
        super.loadData(section);
        this.spawnLocation = section.getLocation("Spawn");
    }

    @Override
    public String replacePlaceholders(final String s) {
        // %timer% is replaced with the seconds left before the base class fills its own
        // placeholders.
        return super.replacePlaceholders(s.replace("%timer%", String.valueOf(this.timeLeft)));
    }

    @EventHandler
    private void onEntityDeath(final EntityDeathEvent event) {
        // remove returns true only for animals this game spawned. Their item drops and experience
        // are cleared, and other deaths are left untouched.
        if (this.animals.remove(event.getEntity())) {
            event.getDrops().clear();
            event.setDroppedExp(0);
        }
    }

    @EventHandler
    private void onEntityDamage(final EntityDamageByEntityEvent event) {
        final Entity damager;
        // Only direct hits by a player count. Any other damager is ignored.
        if ((damager = event.getDamager()).getType() == EntityType.PLAYER) {
            final Player player = (Player) damager;
            final PartyGamePlayer gamePlayer;
            // Players who aren't in this game are ignored.
            if ((gamePlayer = (PartyGamePlayer) this.game.getPlayers().find(player)) != null) {
                // Only hits made while hotbar slot 0 is selected count. Any other slot sets the
                // damage to zero.
                if (player.getInventory().getHeldItemSlot() == 0) {
                    if (!(event.getEntity() instanceof LivingEntity)) {
                        return;
                    }
                    final LivingEntity entity = (LivingEntity) event.getEntity();
                    if (this.animals.contains(entity)) {
                        // A fixed damage of 1 makes an animal's health equal to the hits it needs.
                        // A pig spawned at 2 health dies on the second hit.
                        event.setDamage(1.0);
                        // penalty animal halves the player's score
                        if (entity.getCustomName().equals("§c-50%")) {
                            // Integer division rounds the loss down. A player with 7 points loses
                            // 3 and keeps 4.
                            gamePlayer.getScore().removePoints(gamePlayer.getScore().getPoints() / 2);
                            // A damage of 3 is at least any health spawnAnimal sets, so the
                            // penalty animal dies from this hit.
                            event.setDamage(3.0);
                        }
                        // This checks whether the hit kills before the damage is applied. Points
                        // come from the name, not the entity class, so a penalty animal adds none.
                        if (entity.getHealth() <= event.getDamage()) {
                            if (entity.getCustomName().equals("§a+1")) {
                                gamePlayer.getScore().addPoints(1);
                            } else if (entity.getCustomName().equals("§a+3")) {
                                gamePlayer.getScore().addPoints(3);
                            } else if (entity.getCustomName().equals("§a+5")) {
                                gamePlayer.getScore().addPoints(5);
                            }
                            gamePlayer.playSound(Sounds.successfulHit, 1.0f, 1.0f);
                            // Plays the redstone-block step effect at the animal's location as
                            // kill feedback.
                            entity.getWorld().playEffect(entity.getLocation(), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
                            return;
                        }
                    }
                } else {
                    event.setDamage(0.0);
                }
            }
        }
    }

    private LivingEntity spawnAnimal(final Class entityType, final String name, final int health) {
        final LivingEntity entity;
        // Spawns at a random spot around the spawn point, with 13 passed as the range, and hands
        // the new entity to VersionBridge.untrackEntity.
        VersionBridge.untrackEntity(entity = (LivingEntity) this.spawnLocation.getWorld().spawn(RandomUtils.randomNearby(this.spawnLocation, 13), entityType));
        // When RandomUtils.nextFloat() is below 0.1, the animal gets the penalty name instead of
        // its points label, whatever its type. Its health still follows the type.
        entity.setCustomName((RandomUtils.nextFloat() < 0.1) ? "§c-50%" : name);
        entity.setCustomNameVisible(true);
        entity.setHealth(health);
        this.animals.add(entity);
        return entity;
    }
}
