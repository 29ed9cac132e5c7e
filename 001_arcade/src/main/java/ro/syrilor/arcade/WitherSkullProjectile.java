/*
 * A wither skull fired by a WitherBoss, starting one block above its spawn point at 0.6 times the
 * given direction. Only the server handles impacts. Entity hits on anything but a non-spectating
 * player from another team are dropped, and the rest go to the parent handling.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_15_R1.EntityWitherSkull;
import net.minecraft.server.v1_15_R1.MathHelper;
import net.minecraft.server.v1_15_R1.MovingObjectPosition;
import net.minecraft.server.v1_15_R1.MovingObjectPositionEntity;
import net.minecraft.server.v1_15_R1.Vec3D;

public final class WitherSkullProjectile extends EntityWitherSkull {
    private WitherBoss wither;

    public WitherSkullProjectile(WitherBoss wither, double dirX, double dirY, double dirZ) {
        super(wither.getWorld(), wither, dirX, dirY, dirZ);
        // Direction (1,0,0) gives a motion of (0.6,0,0).
        setMot(new Vec3D(dirX * 0.6, dirY * 0.6, dirZ * 0.6));
        setLocation(locX(), locY() + 1, locZ(), 0, 0);
        this.wither = wither;
        velocityChanged = true;
        world.addEntity(this);
    }

    /**
     * Scales the vector to length 0.1; (3,4,0) has length 5 and becomes (0.06,0.08,0).
     */
    public final void setDirection(double x, double y, double z) {
        double d0 = MathHelper.sqrt(x * x + y * y + z * z);
        this.dirX = x / d0 * 0.1;
        this.dirY = y / d0 * 0.1;
        this.dirZ = z / d0 * 0.1;
    }

    @Override
    protected final void a(MovingObjectPosition position) {
        // The client side is skipped.
        if (!world.isClientSide) {
            if (position.getType() == MovingObjectPosition.EnumMovingObjectType.ENTITY) {
                // findPlayer gives null for any non-player entity as well, so hits on mobs are
                // dropped here, unlike in ParticleArrow.
                ArenaPlayer player = (ArenaPlayer) wither.getBukkitWither().getSession().getPlayerManager().findPlayer(((MovingObjectPositionEntity) position).getEntity().getBukkitEntity());
                if (player == null || player.isSpectator() || player.getTeam() == wither.getBukkitWither().getTeam())
                    return;
            }
            super.a(position);
        }
    }
}
