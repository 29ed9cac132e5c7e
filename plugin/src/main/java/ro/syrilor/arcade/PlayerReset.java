package ro.syrilor.arcade;

import org.bukkit.GameMode;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;

/**
 * Puts a player back into a default state: no experience, no flight, full food, survival mode, 20
 * health and empty equipment and ender chest.
 */
public final class PlayerReset {

	/* Reset an Arcade Player */
	public static void resetPlayer(GamePlayer player) {
		
		Player p = player.getPlayer();
	
		// Reset the player level, exp, fly speed, walk speed, etc
		p.setExp(0.0F);
		p.setLevel(0);
		p.leaveVehicle();
		p.setFireTicks(0);
		p.setFoodLevel(20);
		p.setFlySpeed(0.2F);
		p.setWalkSpeed(0.2F);
		p.setFallDistance(0.0F);
		// Takes away the flight that menu spectators are given in survival.
		p.setAllowFlight(false);

		Arcade.getVersionAdapter().clearArrowsAndEffects(p);
		
		// Clear equipment and ender chest
		p.getEquipment().clear();
		p.getEnderChest().clear();
		
		// Reset gamemode, max health and health
		p.setGameMode(GameMode.SURVIVAL);
		// The max health is set before the health so that setHealth never receives more than the
		// max. Health ends at 20.
		p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue((double)20);
		p.setHealth(Math.min(p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue(), (double)20));
		
		// Close player inventory
		p.closeInventory();
	}
	
	/* Reset a Bukkit Player */
	private static void resetPlayer(Player p) {
			
		// Reset the player level, exp, fly speed, walk speed, etc
		p.setExp(0.0F);
		p.setLevel(0);
		p.leaveVehicle();
		p.setFireTicks(0);
		p.setFoodLevel(20);
		p.setFlySpeed(0.2F);
		p.setWalkSpeed(0.2F);
		p.setFallDistance(0.0F);
		p.setAllowFlight(false);

		Arcade.getVersionAdapter().clearArrowsAndEffects(p);
		
		// Clear equipment and ender chest
		p.getEquipment().clear();
		p.getEnderChest().clear();
		
		// Reset gamemode, max health and health
		p.setGameMode(GameMode.SURVIVAL);
		p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue((double)20);
		p.setHealth(Math.min(p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue(), (double)20));
		
		// Close player inventory
		p.closeInventory();
	}
}
