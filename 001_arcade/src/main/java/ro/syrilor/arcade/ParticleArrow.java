/*
 * An arrow shot on behalf of an ArenaPlayer that leaves a dust trail in its team tier's color
 * while in flight. Hits on players outside the arena, on spectators and on teammates are dropped;
 * any other hit goes through the parent handling. The constructor adds the arrow to the shooter's
 * world at once.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_15_R1.EntityLiving;
import net.minecraft.server.v1_15_R1.EntityTippedArrow;
import net.minecraft.server.v1_15_R1.MovingObjectPosition;
import net.minecraft.server.v1_15_R1.MovingObjectPositionEntity;
import net.minecraft.server.v1_15_R1.ParticleParam;
import net.minecraft.server.v1_15_R1.ParticleParamRedstone;
import net.minecraft.server.v1_15_R1.Vec3D;

import org.bukkit.Color;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

public final class ParticleArrow extends EntityTippedArrow {
    private ArenaPlayer _game;
    private ParticleParam _trailParticle;

    public ParticleArrow(ArenaPlayer game, EntityLiving shooter, Vector direction) {
        super(shooter.getWorld(), shooter);
        Color c = game.getTeam().getTier().getColor();
        // RGB values from 0 to 255 are scaled to 0 to 1 floats; red 255 gives 1.0 and 128 gives
        // about 0.502.
        _trailParticle = new ParticleParamRedstone((float) c.getRed() / 255, (float) c.getGreen() / 255, (float) c.getBlue() / 255, 1f);
        a(shooter, shooter.pitch, shooter.yaw, 0f, 3f, 1f);
        // The given direction becomes the velocity as is.
        setMot(direction.getX(), direction.getY(), direction.getZ());
        _game = game;
        velocityChanged = true;
        world.addEntity(this);
    }

    @Override
    protected final void a(MovingObjectPosition position) {
        if (position.getType() == MovingObjectPosition.EnumMovingObjectType.ENTITY && ((MovingObjectPositionEntity) position).getEntity().getBukkitEntity().getType() == EntityType.PLAYER) {
            // findPlayer gives null for players not in the arena, so those hits are dropped too.
            ArenaPlayer player = (ArenaPlayer) _game.getSession().getPlayerManager().findPlayer(((MovingObjectPositionEntity) position).getEntity().getBukkitEntity());

            // Returning before super.a leaves the hit unhandled.
            if (player == null || player.isSpectator() || player.getTeam() == _game.getTeam())
                return;
        }
        // Block hits and hits on non-player entities always reach the parent.
        super.a(position);
    }

    @Override
    public final void tick() {
        super.tick();

        // No trail once the arrow is stuck in the ground.
        if (!inGround) {
            Vec3D velocity = getMot();
            // Four points spread along this tick's motion at 0, 1/4, 1/2 and 3/4; an x velocity of
            // 2 gives offsets 0, 0.5, 1 and 1.5.
            for (int i = 0; i < 4; i++) {
                world.getWorld().getHandle().sendParticles(null, _trailParticle, locX() + velocity.x * i / 4, locY() + velocity.y * i / 4, locZ() + velocity.z * i / 4, 2, 0, 0, 0, 1, false);
            }
        }
    }
}
