/*
 * A wither skull fired by a WitherBoss. It starts one block above its spawn point, moves at 0.6 of
 * the given motion and joins the world as soon as it is built. Its hit handler ignores an entity
 * hit if the target is not a player of the wither's game, is spectating, or shares the wither's
 * team. Every other hit, including block hits, goes to the superclass.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R3.EntityWitherSkull;
import net.minecraft.server.v1_16_R3.MathHelper;
import net.minecraft.server.v1_16_R3.MovingObjectPosition;
import net.minecraft.server.v1_16_R3.MovingObjectPositionEntity;
import net.minecraft.server.v1_16_R3.Vec3D;

public final class WitherSkull2 extends EntityWitherSkull {

    private WitherBoss wither;

    public WitherSkull2(WitherBoss wither, double d0, double d1, double d2) {
        super(wither.getWorld(), wither, d0, d1, d2);
        this.setMot(new Vec3D(d0 * 0.6D, d1 * 0.6D, d2 * 0.6D));
        this.setLocation(this.locX(), this.locY() + 1.0D, this.locZ(), 0.0F, 0.0F);
        this.wither = wither;
        this.velocityChanged = true;

        this.world.addEntity(this);
    }

    public final void setDirection(double d0, double d1, double d2) {
        double d3 = d0 * d0 + d1 * d1 + d2 * d2;
        d3 = MathHelper.sqrt(d3);
        // Normalizes the vector and scales it to length 0.1: (3, 0, 4) has length 5 and becomes
        // (0.06, 0, 0.08). A zero vector divides by zero.
        this.dirX = d0 / d3 * 0.1D;
        this.dirY = d1 / d3 * 0.1D;
        this.dirZ = d2 / d3 * 0.1D;
    }

    @Override
    protected final void a(MovingObjectPosition movingobjectposition) {
        if (!this.world.isClientSide) {
            if (movingobjectposition.getType() == MovingObjectPosition.EnumMovingObjectType.ENTITY) {
                ArenaPlayer3 warPlayer = (ArenaPlayer3) wither.getBossHandle().getGame()
                        .getPlayers().getByEntity(((MovingObjectPositionEntity) movingobjectposition)
                                .getEntity().getBukkitEntity());
                if(warPlayer == null || warPlayer.isSpectating() || warPlayer.getTeam() == wither.getBossHandle().getTeam()) {
                    return;
                }
            }
            super.a(movingobjectposition);
        }
    }
}
