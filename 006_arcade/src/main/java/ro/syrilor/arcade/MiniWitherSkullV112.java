/*
 * Defines the skull a mini wither fires. It starts one block above the wither, moves at 0.6 times
 * the given direction and adds itself to the world. Its impact handler ignores players outside the
 * game, spectators and members of the wither's own team.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_12_R1.EntityWitherSkull;
import net.minecraft.server.v1_12_R1.MathHelper;
import net.minecraft.server.v1_12_R1.MovingObjectPosition;

public final class MiniWitherSkullV112 extends EntityWitherSkull {
    private MiniWitherEntityV112 wither;

    public MiniWitherSkullV112(final MiniWitherEntityV112 wither, final double dx, final double dy, final double dz) {
        super(wither.getWorld(), wither, dx, dy, dz);
        this.motX = dx * 0.6;
        this.motY = dy * 0.6;
        this.motZ = dz * 0.6;
        this.locX = wither.locX;
        this.locY = wither.locY + 1.0;
        this.locZ = wither.locZ;
        this.wither = wither;
        this.velocityChanged = true;
        this.world.addEntity(this);
    }

    public final void setDirection(final double dx, final double dy, final double dz) {
        // Scales the direction to length 0.1: (3, 0, 4) has length 5 and gives (0.06, 0, 0.08),
        // while a zero vector yields NaN.
        final double d3 = MathHelper.sqrt(dx * dx + dy * dy + dz * dz);
        this.dirX = dx / d3 * 0.1;
        this.dirY = dy / d3 * 0.1;
        this.dirZ = dz / d3 * 0.1;
    }

    @Override
    protected final void a(final MovingObjectPosition position) {
        if (!this.world.isClientSide) {
            final ArenaPlayer pl;
            // Returning here skips the impact entirely; block hits and players on other teams
            // reach super.a.
            if (position.entity != null && ((pl = (ArenaPlayer) this.wither.getBukkitWither().getGameSettings().getPlayers().findArenaPlayer(position.entity.getBukkitEntity())) == null || pl.isSpectator() || pl.isSpectating() || pl.getTeam() == this.wither.getBukkitWither().getGame())) {
                return;
            }
            super.a(position);
        }
    }
}
