/*
 * Holds one arena player's spectator options: the current target and toggles for compass, night
 * vision and spectate mode. When enabled at construction it also builds a 36-slot menu. Slots 11
 * to 15 set the player's speed and slots 20 to 22 flip the toggles. A disabled instance has no
 * menu, so getMenu returns null. The target is set from outside, while the menu items flip the
 * toggles.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class SpectatorSettings {

	private boolean enabled;
	
	private Menu menu;
	private ArenaPlayer target;
	
	private boolean compass;
	/**
	 * Starts on, so picking a player in the spectator menu attaches the camera until the player
	 * turns this off.
	 */
	private boolean spectateMode = true;
	private boolean nightVision;
	
	public SpectatorSettings(boolean enabled) {
		this.enabled = enabled;
		if (enabled) {
			menu = new Menu(Messages.SPECTATE_MENU_TITLE, 36);
			// Each speed item sets fly and walk speed together. Bukkit accepts -1 to 1, and 0.2 is
			// the default walk speed, so the leather tier restores normal walking while flying at
			// twice the default 0.1.
			menu.setItem(11, (Consumer<Player>) player -> {
				player.setFlySpeed(0.2F);
				player.setWalkSpeed(0.2F);
				player.sendMessage(Messages.SPEED_LEATHER_MESSAGE);
			}, new MenuItem(Material.LEATHER_BOOTS, Messages.SPEED_LEATHER_NAME));
			menu.setItem(12, (Consumer<Player>) player -> {
				player.setFlySpeed(0.3F);
				player.setWalkSpeed(0.3F);
				player.sendMessage(Messages.SPEED_TIER_MESSAGE.replace("%tier%", "I"));
			}, new MenuItem(Material.CHAINMAIL_BOOTS, Messages.SPEED_TIER_NAME.replace("%tier%", "I")));
			menu.setItem(13, (Consumer<Player>) player -> {
				player.setFlySpeed(0.4F);
				player.setWalkSpeed(0.4F);
				player.sendMessage(Messages.SPEED_TIER_MESSAGE.replace("%tier%", "II"));
			}, new MenuItem(Material.IRON_BOOTS, Messages.SPEED_TIER_NAME.replace("%tier%", "II")));
			menu.setItem(14, (Consumer<Player>) player -> {
				player.setFlySpeed(0.5F);
				player.setWalkSpeed(0.5F);
				player.sendMessage(Messages.SPEED_TIER_MESSAGE.replace("%tier%", "III"));
			}, new MenuItem(Material.GOLDEN_BOOTS, Messages.SPEED_TIER_NAME.replace("%tier%", "III")));
			menu.setItem(15, (Consumer<Player>) player -> {
				player.setFlySpeed(0.6F);
				player.setWalkSpeed(0.6F);
				player.sendMessage(Messages.SPEED_TIER_MESSAGE.replace("%tier%", "IV"));
			}, new MenuItem(Material.DIAMOND_BOOTS, Messages.SPEED_TIER_NAME.replace("%tier%", "IV")));
			// Fills the toggle slots for the first time; later calls from the toggle handlers
			// redraw them.
			refreshMenu();
		}
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final Menu getMenu() {
		return menu;
	}
	
	public final ArenaPlayer getTarget() {
		return target;
	}
	
    public final void setTarget(ArenaPlayer target) {
        this.target = target;
    }
    
    public final boolean isSpectateMode() {
        return spectateMode;
    }
    
    private void setSpectateMode(boolean spectateMode) {
        this.spectateMode = spectateMode;
    }
    
    private boolean isNightVision() {
        return nightVision;
    }
    
    private void setNightVision(boolean nightVision) {
        this.nightVision = nightVision;
    }
    
    public final boolean isCompass() {
        return compass;
    }
    
    private void setCompass(boolean compass) {
        this.compass = compass;
    }
    
    /**
     * Registers slots 20 to 22 again with handlers and icons that match the current state. Each
     * handler flips its flag and calls this again, so the item's name and icon follow the new
     * state.
     */
    private void refreshMenu() {
        menu.setItem(20, (Consumer<Player>) player -> {
            compass = !compass;
            if (compass) {
                player.sendMessage(Messages.COMPASS_ON_MESSAGE);
            } else {
                player.sendMessage(Messages.COMPASS_OFF_MESSAGE);
            }
            refreshMenu();
        }, new MenuItem(Material.COMPASS, compass ? Messages.COMPASS_ON_NAME : Messages.COMPASS_OFF_NAME));
        menu.setItem(21, (Consumer<Player>) player -> {
            nightVision = !nightVision;
            if (nightVision) {
                // 80000 ticks is about 66 minutes at 20 ticks per second, with amplifier 1.
                player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 80000, 1));
                player.sendMessage(Messages.NIGHT_VISION_ON_MESSAGE);
            } else {
                player.removePotionEffect(PotionEffectType.NIGHT_VISION);
                player.sendMessage(Messages.NIGHT_VISION_OFF_MESSAGE);
            }
            refreshMenu();
        }, new MenuItem(nightVision ? Material.ENDER_EYE : Material.ENDER_PEARL, nightVision ? Messages.NIGHT_VISION_ON_NAME : Messages.NIGHT_VISION_OFF_NAME));
        menu.setItem(22, (Consumer<Player>) player -> {
            spectateMode = !spectateMode;
            if (spectateMode) {
                player.sendMessage(Messages.SPECTATE_ON_MESSAGE);
            } else {
                player.sendMessage(Messages.SPECTATE_OFF_MESSAGE);
            }
            refreshMenu();
        }, new MenuItem(Material.CLOCK, spectateMode ? Messages.SPECTATE_ON_NAME : Messages.SPECTATE_OFF_NAME));
    }
}
