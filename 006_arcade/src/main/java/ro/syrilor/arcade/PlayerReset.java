/*
 * Restores a player to a fixed baseline: experience, level, fire and fall distance are cleared,
 * the player is dismounted, food is full and fly and walk speed return to 0.2. Flight is switched
 * off, equipment and ender chest are emptied, the mode becomes survival, health is refilled and
 * any open inventory is closed. Both overloads run the same steps, one on a Player directly and
 * one on the player taken from a Named.
 */
package ro.syrilor.arcade;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public final class PlayerReset
{
    private static void resetPlayer(Player player)
    {
        player.setExp(0f);
        player.setLevel(0);
        player.leaveVehicle();
        player.setFireTicks(0);
        player.setFoodLevel(20);
        player.setFlySpeed(.2f);
        player.setWalkSpeed(.2f);
        player.setFallDistance(0f);
        player.setAllowFlight(false);
        VersionBridge.hideEntity(player);
        player.getEquipment().clear();
        player.getEnderChest().clear();
        player.setGameMode(GameMode.SURVIVAL);
        player.resetMaxHealth();
        player.setHealth(Math.min(player.getMaxHealth(), 20d));
        player.closeInventory();
    }
    
    public static void resetPlayer(Named p)
    {
        Player player = p.getPlayer();
        player.setExp(0f);
        player.setLevel(0);
        player.leaveVehicle();
        player.setFireTicks(0);
        player.setFoodLevel(20);
        player.setFlySpeed(.2f);
        player.setWalkSpeed(.2f);
        player.setFallDistance(0f);
        player.setAllowFlight(false);
        VersionBridge.hideEntity(player);
        player.getEquipment().clear();
        player.getEnderChest().clear();
        player.setGameMode(GameMode.SURVIVAL);
        player.resetMaxHealth();
        // Maximum health is reset first so that the cap reads the restored value. The min keeps
        // health no higher than the maximum, so a maximum of 10 gives health 10 rather than 20.
        player.setHealth(Math.min(player.getMaxHealth(), 20d));
        player.closeInventory();
    }
}
