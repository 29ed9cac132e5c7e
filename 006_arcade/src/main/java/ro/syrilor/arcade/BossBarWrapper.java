/*
 * Adapts a server boss bar to the Arena2 interface so that arena calls act on one bar: broadcast
 * text becomes the bar title, the bar's visibility serves as both the enabled switch and the
 * running state, and stop detaches every viewer.
 */
package ro.syrilor.arcade;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.craftbukkit.v1_12_R1.boss.CraftBossBar;
import org.bukkit.entity.Player;

public final class BossBarWrapper implements Arena2 {
    private CraftBossBar bar;

    public
    BossBarWrapper( final String title ) {
        // The bar starts white and solid with an empty flag array, so no extra bar effects apply.
        this.bar = new CraftBossBar( title, BarColor.WHITE, BarStyle.SOLID, new BarFlag[0] );
    }

    @Override
    public final void kickPlayer( final Player player ) {
        this.bar.addPlayer( player );
    }

    @Override
    public final void broadcast( final String message ) {
        this.bar.setTitle( message );
    }

    @Override public final void setRadius( final double radius ) { this.bar.setProgress( radius ); }

    @Override
    public final void addPlayer( final Player player ) {
        this.bar.removePlayer( player );
    }

    @Override public final void start() {
    }

    @Override public final boolean isRunning() { return this.bar.isVisible(); }

    @Override public final void stop() { this.bar.removeAll(); }

    @Override public final void setEnabled( final boolean enabled ) {
        this.bar.setVisible( enabled );
    }

}
