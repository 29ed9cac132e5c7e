/*
 * Holds one spectator's settings: the player being watched, the tracking, night vision and clock
 * toggles, and optionally a 36-slot menu. Slots 11 to 15 set fly and walk speed from 0.2 to 0.6,
 * and slots 20 to 22 toggle tracking, night vision and the clock. ArenaPlayer.tick reads
 * getSpectator and isTracking, and ArenaPlayer.onInventoryClick forwards menu clicks to the
 * ClickableInventory, which runs these buttons with the Bukkit Player.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SpectatorMenu {
	private ArenaPlayer spectator;
	/**
	 * The main constructor starts clockEnabled true and the other toggles false; the no-argument
	 * constructor leaves all four false and menu null.
	 */
	private boolean nightVision, tracking, clockEnabled, withMenu;
	private ClickableInventory menu;

	public SpectatorMenu(boolean withMenu) {
		clockEnabled = true;
		this.withMenu = withMenu;
		if(withMenu) {
			// Without withMenu, menu stays null, so getMenu returns null and refreshMenu must not
			// run.
			menu = new ClickableInventory(Messages.menuTitle, 36);

			menu.setButton(11, (Consumer<Player>) (p) -> {
				// Fly and walk speed are set together, and each tier adds 0.1.
				p.setFlySpeed(0.2f);
				p.setWalkSpeed(0.2f);
				p.sendMessage(Messages.bootsEquipMessage);
			}, new ItemBuilder(Material.LEATHER_BOOTS, Messages.bootsName));

			menu.setButton(12, (Consumer<Player>) (p) -> {
				p.setFlySpeed(0.3f);
				p.setWalkSpeed(0.3f);
				p.sendMessage(Messages.tierEquipMessage.replace("%tier%", "I"));
			}, new ItemBuilder(Material.CHAINMAIL_BOOTS, Messages.tierBootsName.replace("%tier%", "I")));

			menu.setButton(13, (Consumer<Player>) (p) -> {
				p.setFlySpeed(0.4f);
				p.setWalkSpeed(0.4f);
				p.sendMessage(Messages.tierEquipMessage.replace("%tier%", "II"));
			}, new ItemBuilder(Material.IRON_BOOTS, Messages.tierBootsName.replace("%tier%", "II")));

			menu.setButton(14, (Consumer<Player>) (p) -> {
				p.setFlySpeed(0.5f);
				p.setWalkSpeed(0.5f);
				p.sendMessage(Messages.tierEquipMessage.replace("%tier%", "III"));
			}, new ItemBuilder(Material.GOLDEN_BOOTS, Messages.tierBootsName.replace("%tier%", "III")));

			menu.setButton(15, (Consumer<Player>) (p) -> {
				p.setFlySpeed(0.6f);
				p.setWalkSpeed(0.6f);
				p.sendMessage(Messages.tierEquipMessage.replace("%tier%", "IV"));
			}, new ItemBuilder(Material.DIAMOND_BOOTS, Messages.tierBootsName.replace("%tier%", "IV")));

			// refreshMenu runs last so the toggle buttons show the starting states: tracking off,
			// night vision off, clock on.
			refreshMenu();
		}
	}

	public final boolean isWithMenu() {
		return withMenu;
	}

	public final ClickableInventory getMenu() {
		return menu;
	}

	public final ArenaPlayer getSpectator() {
		return spectator;
	}

	public final void setSpectator(ArenaPlayer spectator) {
		this.spectator = spectator;
	}

	public final boolean isClockEnabled() {
		return clockEnabled;
	}

	private void setClockEnabled(boolean clockEnabled) {
		this.clockEnabled = clockEnabled;
	}

	private boolean isNightVision() {
		return nightVision;
	}

	private void setNightVision(boolean nightVision) {
		this.nightVision = nightVision;
	}

	public final boolean isTracking() {
		return tracking;
	}

	private void setTracking(boolean tracking) {
		this.tracking = tracking;
	}

	// toggle buttons re-register themselves so their icons match the new state
	private void refreshMenu() {
		menu.setButton(20, (Consumer<Player>) (p) -> {
			// The flag is flipped before refreshMenu re-registers slot 20, so the new icon names
			// the new state.
			tracking = !tracking;
			if(tracking) p.sendMessage(Messages.trackingOnMessage);
			else p.sendMessage(Messages.trackingOffMessage);
			refreshMenu();
		}, new ItemBuilder(Material.COMPASS, tracking ? Messages.trackingOnName : Messages.trackingOffName));

		menu.setButton(21, (Consumer<Player>) (p) -> {
			nightVision = !nightVision;
			if(nightVision) {
				// nightVision only records what this button last did; the effect is added for
				// 80000 ticks at amplifier 1 and removed when toggled off.
				p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 80000, 1));
				p.sendMessage(Messages.nightVisionOnMessage);
			}
			else {
				p.removePotionEffect(PotionEffectType.NIGHT_VISION);
				p.sendMessage(Messages.nightVisionOffMessage);
			}
			refreshMenu();
		}, new ItemBuilder(nightVision ? Material.ENDER_EYE : Material.ENDER_PEARL, nightVision ? Messages.nightVisionOnName : Messages.nightVisionOffName));

		menu.setButton(22, (Consumer<Player>) (p) -> {
			clockEnabled = !clockEnabled;
			if(clockEnabled) p.sendMessage(Messages.clockOnMessage);
			else p.sendMessage(Messages.clockOffMessage);
			refreshMenu();
		}, new ItemBuilder(Material.CLOCK, clockEnabled ? Messages.clockOnName : Messages.clockOffName));
	}

	/**
	 * Leaves menu null and withMenu false, so isWithMenu is false and refreshMenu must not be
	 * called.
	 */
	public SpectatorMenu() {}
}
