/*
 * Holds per-member race data, extending the player stats with the member's minecart, its travel
 * direction, a speed that shots add to and a personal speed boss bar. MinecartRace attaches the
 * cart in assignPlayers and reads direction and speed every second, and onReset undoes the setup.
 */
package ro.syrilor.arcade;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Minecart;
import org.bukkit.util.Vector;

public final class RacerCart extends PlayerStats
{
	private Minecart minecart;
	private ArenaPlayer rider;
	private Vector velocity;
	/**
	 * Measured in blocks per tick; 0.15 shows as 3 on the speed bar.
	 */
	private double speed = 0.15;
	private BossBar bossBar = Bukkit.createBossBar(Messages.SPEED_BAR, BarColor.WHITE,
			BarStyle.SOLID);
	
	public RacerCart(ArenaPlayer rider)
	{
		this.rider = rider;
	}
	
	@Override
	public final void onReset()
	{
		bossBar.removeAll();
		rider.getPlayer().eject();
		// The cart is null if attach never ran.
		if (minecart != null)
			minecart.remove();
		bossBar.setVisible(false);
	}
	
	public final BossBar getBossBar()
	{
		return bossBar;
	}
	
	public final double getSpeed()
	{
		return speed;
	}
	
	public final void addSpeed(double delta)
	{
		this.speed += delta;
	}
	
	public final Minecart getMinecart()
	{
		return minecart;
	}
	
	public final Vector getVelocity()
	{
		return velocity;
	}
	
	public final void attach(Minecart minecart, Vector velocity)
	{
		this.minecart = minecart;
		this.velocity = velocity;
	}
}
