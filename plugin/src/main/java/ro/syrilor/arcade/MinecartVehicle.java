/*
 * Holds one player's race state: the spawned cart, its travel direction, its speed and a personal
 * speed boss bar. It is also stored as the player's score object. Until assign runs, getCart and
 * getDirection return null.
 */
package ro.syrilor.arcade;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Minecart;
import org.bukkit.util.Vector;

public final class MinecartVehicle
extends PlayerStats6 {
    private Minecart cart;
    private ArcadeGamePlayer player;
    private Vector direction;
    /**
     * Blocks per tick. addSpeed raises it with no upper limit.
     */
    private double speed = 0.15;
    private BossBar speedBar = Bukkit.createBossBar(PlaceholderText.minecartRacingBps, BarColor.WHITE, BarStyle.SOLID, new BarFlag[0]);

    public MinecartVehicle(ArcadeGamePlayer player) {
        this.player = player;
    }

    @Override
    public void reset() {
        // Removing the bar's viewers, ejecting the rider and removing the cart undo what
        // loadPlayers set up. The null check covers a reset that happens before assign.
        this.speedBar.removeAll();
        this.player.getPlayer().eject();
        if (this.cart != null) {
            this.cart.remove();
        }
        this.speedBar.setVisible(false);
    }

    public BossBar getSpeedBar() {
        return this.speedBar;
    }

    public double getSpeed() {
        return this.speed;
    }

    public void addSpeed(double speed) {
        this.speed += speed;
    }

    public Minecart getCart() {
        return this.cart;
    }

    public Vector getDirection() {
        return this.direction;
    }

    public void assign(Minecart cart, Vector direction) {
        this.cart = cart;
        this.direction = direction;
    }
}
