/*
 * Per-player race state: the player's minecart, the direction it is driven in, its speed and an
 * Arena2 handle obtained for the speed text. The game sets the cart through setCart, reads speed
 * and direction each second, and raises speed through addSpeed when wool is hit. reset cancels and
 * disables the handle, ejects the player and removes the cart.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Minecart;
import org.bukkit.util.Vector;

public final class MinecartPlayerState extends PlayerReset2 {

	private Minecart minecart;
	private PartyGamePlayer player;
	
	private Vector direction;
	
	/**
	 * Starting speed used to scale the cart's velocity each second; only addSpeed changes it.
	 */
	private double speed = 0.15;

	private Arena2 task;

	public MinecartPlayerState(PartyGamePlayer player) {
		this.task = VersionBridge.getHandle(Messages2.MinecartRacingBps);
		this.player = player;
	}

	@Override
	public final void reset() {
		task.cancel();
		player.getPlayer().eject();
		
		// The cart is set only once onStop spawns it, so it may still be null here.
		if (minecart != null) {
			minecart.remove();
		}
		
		task.setEnabled(false);
	}
	
	public final Arena2 getTask() {
		return task;
	}

	public final double getSpeed() {
		return speed;
	}

	public final void addSpeed(double amount) {
		speed += amount;
	}
	
	public final Minecart getMinecart() {
		return minecart;
	}
	
	public final Vector getDirection() {
		return direction;
	}

	/**
	 * Cart and direction are always set together, so the tick can scale the direction as soon as a
	 * cart exists.
	 */
	public final void setCart(Minecart minecart, Vector direction) {
		this.minecart = minecart;
		this.direction = direction;
	}
}
