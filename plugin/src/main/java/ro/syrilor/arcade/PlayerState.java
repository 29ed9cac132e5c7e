/*
 * Captures a player's state when constructed (position, vitals, experience, movement settings,
 * inventories, effects and scoreboard) and applies it back to the same Player on restore. The
 * two-argument constructor keeps everything else but changes where the player is sent back to.
 * restore applies order-dependent values in sequence, so moving its steps can change the result.
 */
package ro.syrilor.arcade;

import java.util.Collection;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Scoreboard;

public final class PlayerState {
   private Player player;
   private float exp;
   private int foodLevel;
   private int level;
   private GameMode gameMode;
   private double health;
   private double maxHealth;
   private int fireTicks;
   private boolean allowFlight;
   private float flySpeed;
   private float walkSpeed;
   private Scoreboard scoreboard;
   private Location compassTarget;
   private boolean flying;
   private ItemStack[] enderChestContents;
   private ItemStack[] armorContents;
   private Location location;
   private float fallDistance;
   private ItemStack[] inventoryContents;
   private Collection potionEffects;

   public PlayerState(Player player) {
      this.player = player;
      this.exp = player.getExp();
      level = player.getLevel();
      this.health = player.getHealth();
      gameMode = player.getGameMode();
      this.foodLevel = player.getFoodLevel();
      this.flying = player.isFlying();
      scoreboard = player.getScoreboard();
      this.location = player.getLocation();
      allowFlight = player.getAllowFlight();
      this.flySpeed = player.getFlySpeed();
      this.fireTicks = player.getFireTicks();
      this.walkSpeed = player.getWalkSpeed();
      compassTarget = player.getCompassTarget();
      this.fallDistance = player.getFallDistance();
      potionEffects = player.getActivePotionEffects();
      enderChestContents = player.getEnderChest().getContents();
      inventoryContents = player.getInventory().getContents();
      armorContents = player.getInventory().getArmorContents();
      // Only the base value of max health is stored, not modifiers added on top of it.
      maxHealth = player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
   }

   public PlayerState(Player player, Location location) {
      this(player);
      // Overrides only the restore destination; every other value still comes from the player.
      this.location = location;
   }

   public final void restore() {
      Arcade.getVersionAdapter().clearArrowsAndEffects(player);
      player.teleport(location);
      player.setExp(exp);
      player.setLevel(level);
      player.setGameMode(gameMode);
      player.setFoodLevel(foodLevel);
      player.setFlySpeed(flySpeed);
      player.setFireTicks(fireTicks);
      player.setWalkSpeed(walkSpeed);
      player.setCompassTarget(compassTarget);
      player.getEnderChest().setContents(enderChestContents);
      player.getInventory().setContents(inventoryContents);
      player.getInventory().setArmorContents(armorContents);
      player.addPotionEffects(potionEffects);
      // Max health is restored before health so that the clamp below uses the saved maximum. A
      // saved health of 20 with a saved maximum of 10 restores 10.
      player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(maxHealth);
      player.setHealth(Math.min(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue(), health));
      player.setAllowFlight(allowFlight);
      // Flying is only set once flight is allowed again.
      if (allowFlight) {
         player.setFlying(flying);
      }

      player.setFallDistance(fallDistance);
      player.setScoreboard(scoreboard);
      player.updateInventory();
   }
}
