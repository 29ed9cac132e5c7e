/*
 * Runs a minecart race in which each player rides an invulnerable cart in a fixed direction and
 * shoots wool with an infinity bow; hitting a player's wool colour raises that player's cart
 * speed. forceLoadZone places players on the stored spawns, freezes their walking and gives each a
 * MinecartVehicle that serves as both cart wrapper and score. loadPlayers spawns the carts, seats
 * the players and shows the speed bars. tick pushes each cart once a second and scores distance
 * from the first spawn. A moved vehicle reaching the finish zone calls awardPlaces, which also
 * drops cart protection.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.inventory.ItemStack;

public final class MinecartRaceArena
extends PartyGame {
    private CuboidRegion breakZone;
    private CuboidRegion finishZone;
    /**
     * Player spawns, indexed in player iteration order: entry i belongs to the i-th player, so
     * there must be at least as many entries as players.
     */
    private List spawns = new ArrayList();
    /**
     * Cart spawn locations, matched to players by the same index as spawns. Each location's facing
     * supplies the cart's travel direction.
     */
    private List minecarts = new ArrayList();
    /**
     * Carts whose destruction is cancelled; awardPlaces empties it.
     */
    private Set cartVehicles = new HashSet();

    public MinecartRaceArena(PartyArena partyArena, PartyGameType gameType) {
        super(partyArena, gameType);
        this.started = true;
    }

    @Override
    public void forceLoadZone() {
        super.forceLoadZone();
        int colorIndex = 0;
        for (ArcadeGamePlayer gamePlayer : (Iterable<ArcadeGamePlayer>) this.arena.getPlayers()) {
            Location spawn = (Location)this.spawns.get(colorIndex);
            gamePlayer.teleportTo(spawn);
            // Walk speed 0 keeps players on their spawn until loadPlayers restores the default of
            // 0.2.
            gamePlayer.getPlayer().setWalkSpeed(0.0f);
            // the player's colour is taken from the block under their spawn
            gamePlayer.setColor(WoolColor.fromWool(spawn.getBlock().getRelative(BlockFace.DOWN).getType()));
            gamePlayer.sendMessages(this.replaceAllPlaceholders(PlaceholderText.minecartRacingStartLines));
            MinecartVehicle cart = new MinecartVehicle(gamePlayer);
            // The cart wrapper doubles as the score object. tick and onArrowHit cast getRoundStats()
            // back to MinecartVehicle, so it must not be replaced.
            gamePlayer.setScore(cart);
            ++colorIndex;
        }
    }

    @Override
    public void loadPlayers() {
        super.loadPlayers();
        // The shared boss bar is hidden because each player gets a personal speed bar instead.
        this.arena.getBossBar().setVisible(false);
        int colorIndex = 0;
        for (ArcadeGamePlayer gamePlayer : (Iterable<ArcadeGamePlayer>) this.arena.getPlayers()) {
            Player player = gamePlayer.getPlayer();
            player.setWalkSpeed(0.2f);
            Location cart = (Location)this.minecarts.get(colorIndex);
            // An infinity bow needs only one arrow in the inventory, which slot 9 supplies.
            player.getInventory().setItem(0, new ItemBuilder(Material.BOW).withEnchant(Enchantment.ARROW_INFINITE, 1));
            player.getInventory().setItem(9, new ItemStack(Material.ARROW));
            // Four stacks of the player's own wool go into slots 3 to 6.
            player.getInventory().setItem(3, new ItemStack(gamePlayer.getColor().getWool()));
            player.getInventory().setItem(4, new ItemStack(gamePlayer.getColor().getWool()));
            player.getInventory().setItem(5, new ItemStack(gamePlayer.getColor().getWool()));
            player.getInventory().setItem(6, new ItemStack(gamePlayer.getColor().getWool()));
            MinecartVehicle vehicle = (MinecartVehicle)gamePlayer.getRoundStats();
            // Location.getDirection turns the cart location's yaw and pitch into a unit vector,
            // which is stored as the travel direction. The cart is spawned invulnerable and with a
            // high max speed so the velocity set in tick is not held to a low cap.
            vehicle.assign(cart.getWorld().spawn(cart, Minecart.class, minecart -> {
                minecart.setMaxSpeed(100.0);
                minecart.setInvulnerable(true);
            }), cart.getDirection());
            // Registering the cart lets onVehicleDestroy cancel attempts to break it.
            this.cartVehicles.add(vehicle.getCart());
            vehicle.getCart().addPassenger(player);
            vehicle.getSpeedBar().addPlayer(player);
            ++colorIndex;
        }
    }

    @Override
    public void awardPlaces() {
        super.awardPlaces();
        // Once places are awarded the carts lose their destruction protection.
        this.cartVehicles.clear();
    }

    @Override
    public void tick(long tickTime) {
        if (tickTime % 20L == 0L) {
            // The sort runs before this loop updates scores, so rankings use the distances from
            // the previous second.
            Arrays.sort(this.rankedPlayers, this.rankComparator);
            for (ArcadeGamePlayer gamePlayer : (Iterable<ArcadeGamePlayer>) this.arena.getPlayers()) {
                MinecartVehicle vehicle = (MinecartVehicle)gamePlayer.getRoundStats();
                // The score is the straight-line distance in blocks from the first spawn,
                // truncated: 12.7 blocks counts as 12.
                vehicle.setScore((int)gamePlayer.getPlayer().getLocation().distance((Location)this.spawns.get(0)));
                // Velocity is reset every second from the stored direction and the current speed.
                // normalize runs on a clone, so the stored vector stays unchanged. At the starting
                // speed of 0.15 this is 0.15 blocks per tick.
                vehicle.getCart().setVelocity(vehicle.getDirection().clone().normalize().multiply(vehicle.getSpeed()));
                // The figure shown is the velocity length (blocks per tick) times 20 ticks per
                // second. For example, a speed of 0.2 gives 0.2 × 20 = 4.
                vehicle.getSpeedBar().setTitle(PlaceholderText.minecartRacingBps.replace("%bps%", TextUtil.formatDecimal(vehicle.getCart().getVelocity().length() * 20.0)));
                gamePlayer.updateScoreboard(this.replaceAllPlaceholders(PlaceholderText.partyGameSidebarLines));
            }
        }
        super.tick(tickTime);
    }

    /**
     * Returns the live list, which setup code appends to directly.
     */
    public List getSpawns() {
        return this.spawns;
    }

    public List getMinecarts() {
        return this.minecarts;
    }

    public void setBreakZone(CuboidRegion breakZone) {
        this.breakZone = breakZone;
    }

    public void setFinishZone(CuboidRegion finishZone) {
        this.finishZone = finishZone;
    }

    @Override
    public void save(ConfigSection section) {
        super.save(section);
        // Spawns, zones and cart locations are stored under four keys that load reads back.
        section.setLocations("Spawns", this.spawns);
        section.setSelection("BreakZone", this.breakZone);
        section.setSelection("FinishZone", this.finishZone);
        section.setLocations("Minecarts", this.minecarts);
    }

    @Override
    public void load(ConfigSection section) {
        super.load(section);
        this.spawns = section.getLocations("Spawns");
        this.breakZone = section.getSelection("BreakZone");
        this.finishZone = section.getSelection("FinishZone");
        this.minecarts = section.getLocations("Minecarts");
    }

    @Override
    public String replacePlaceholders(String message) {
        return super.replacePlaceholders(message);
    }

    /**
     * Returns the first player whose wool matches the given material, or null when none does.
     */
    private ArcadeGamePlayer findPlayerByBlock(Material material) {
        for (ArcadeGamePlayer gamePlayer : (Iterable<ArcadeGamePlayer>) this.arena.getPlayers()) {
            if (gamePlayer.getColor().getWool() != material) continue;
            return gamePlayer;
        }
        return null;
    }

    @EventHandler
    private void onVehicleDestroy(VehicleDestroyEvent e) {
        if (this.cartVehicles.contains(e.getVehicle())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    private void onVehicleExit(VehicleExitEvent e) {
        // Any vehicle exit by an arena player is cancelled, so players stay seated for the race.
        if (this.arena.getPlayers().containsEntity(e.getExited())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    private void onArrowHit(ProjectileHitEvent e) {
        if (e.getEntityType() != EntityType.ARROW) {
            return;
        }
        Projectile projectile = e.getEntity();
        // Only arrows landing in the play zone and shot by an arena player are handled. The arrow
        // is removed before the hit block is checked, so misses leave no arrow either.
        if (!this.playZone.containsLocation(projectile.getLocation()) || !this.arena.getPlayers().containsObject(projectile.getShooter())) {
            return;
        }
        projectile.remove();
        Block clickedBlock = e.getHitBlock();
        // The hit block must be wool inside the break zone. Hits on entities have no hit block and
        // stop here.
        if (clickedBlock == null || !this.breakZone.containsBlock(clickedBlock) || !BlockUtil.isWool(clickedBlock.getType())) {
            return;
        }
        // shooting a player's wool speeds up that player's cart
        ArcadeGamePlayer gamePlayer = this.findPlayerByBlock(clickedBlock.getType());
        if (gamePlayer != null) {
            gamePlayer.playSound3(Sound.ENTITY_ARROW_HIT_PLAYER, 1.0f, 1.0f);
            MinecartVehicle vehicle = (MinecartVehicle)gamePlayer.getRoundStats();
            // Speed is additive. With a start of 0.15 and a setting of 0.05, two hits give 0.25,
            // which takes effect at the next once-per-second velocity update.
            vehicle.addSpeed((Double)this.arena.getSetting(PartyArena.MINECART_RACING_SPEED));
        }
        // The block is broken even when no player has that colour. Its state is stored first so
        // the arena can restore it.
        this.arena.getBlockRestores().add(clickedBlock.getState());
        clickedBlock.getWorld().playEffect(clickedBlock.getLocation(), Effect.STEP_SOUND, clickedBlock.getType());
        clickedBlock.setType(Material.AIR);
    }

    @EventHandler
    private void onVehicleMove(VehicleMoveEvent e) {
        Location to = e.getTo();
        // Moves that stay inside the same block are ignored.
        if (!LocationUtil.isSameBlock(e.getFrom(), to)) {
            Vehicle vehicle = e.getVehicle();
            // Only vehicles with exactly one passenger are checked. Any such vehicle carrying an
            // arena player, not only a race cart, can trigger the finish.
            if (vehicle.getPassengers().size() != 1) {
                return;
            }
            if (this.arena.getPlayers().containsEntity((Entity)vehicle.getPassengers().get(0)) && this.finishZone.containsLocation(to)) {
                this.awardPlaces();
            }
        }
    }
}
