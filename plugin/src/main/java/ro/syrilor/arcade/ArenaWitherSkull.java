/*
 * Wither skull fired by a ShieldedWitherV1_16 that spawns one block above its computed start,
 * flies at 0.6 times the given vector and adds itself to the world. Entity hits count only on
 * arena players who are not spectating and are not on the wither's team.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R2.EntityWitherSkull;
import net.minecraft.server.v1_16_R2.MathHelper;
import net.minecraft.server.v1_16_R2.MovingObjectPosition;
import net.minecraft.server.v1_16_R2.MovingObjectPositionEntity;
import net.minecraft.server.v1_16_R2.Vec3D;

public final class ArenaWitherSkull
extends EntityWitherSkull {
    private ShieldedWitherV1_16 game;

    public ArenaWitherSkull(ShieldedWitherV1_16 shieldedWitherV1_16, double d, double d2, double d3) {
        super(shieldedWitherV1_16.getWorld(), shieldedWitherV1_16, d, d2, d3);
        // For example, a vector of (1, 0, 0) gives a motion of (0.6, 0, 0).
        this.setMot(new Vec3D(d * 0.6, d2 * 0.6, d3 * 0.6));
        this.setLocation(this.locX(), this.locY() + 1.0, this.locZ(), 0.0f, 0.0f);
        this.game = shieldedWitherV1_16;
        // Flags the new motion so that it is synced instead of waiting for the next regular
        // update.
        this.velocityChanged = true;
        // Callers only construct the skull; they must not add it to the world again.
        this.world.addEntity(this);
    }

    public final void setDirection(double d, double d2, double d3) {
        double d4 = MathHelper.sqrt(d * d + d2 * d2 + d3 * d3);
        // Normalises the vector and scales it to length 0.1; for example, (3, 4, 0) has length 5
        // and gives (0.06, 0.08, 0).
        this.dirX = d / d4 * 0.1;
        this.dirY = d2 / d4 * 0.1;
        this.dirZ = d3 / d4 * 0.1;
    }

    @Override
    protected final void a(MovingObjectPosition movingObjectPosition) {
        // Hits are handled only on the server side.
        if (this.world.isClientSide) return;
        ArenaPlayer3 arenaPlayer;
        // Ignore hits on non-arena entities, spectators and the wither's own team
        if (movingObjectPosition.getType() == MovingObjectPosition.EnumMovingObjectType.ENTITY && ((arenaPlayer = (ArenaPlayer3)this.game.getCraftWither().getGame().getPlayers().getByEntity(((MovingObjectPositionEntity)movingObjectPosition).getEntity().getBukkitEntity())) == null || arenaPlayer.isSpectating() || arenaPlayer.getTeam() == this.game.getCraftWither().getTeam())) {
            return;
        }
        // Block hits and valid targets get the normal wither skull impact.
        super.a(movingObjectPosition);
    }
}
