/*
 * An arrow shot by an ArenaPlayer3. Each tick it leaves a trail of dust particles in the shooter's
 * team color. Hits on players are ignored when the player is not in the shooter's game, is
 * spectating or is a teammate. Hits on other entities and on blocks follow the normal arrow
 * behaviour.
 */
package ro.syrilor.arcade;

import com.mojang.math.Vector3fa;

import net.minecraft.core.particles.ParticleParam;
import net.minecraft.core.particles.ParticleParamRedstone;
import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.projectile.EntityTippedArrow;
import net.minecraft.world.phys.MovingObjectPosition;
import net.minecraft.world.phys.MovingObjectPosition.EnumMovingObjectType;
import net.minecraft.world.phys.MovingObjectPositionEntity;
import net.minecraft.world.phys.Vec3D;

import org.bukkit.Color;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

public final class ColoredArrow extends EntityTippedArrow {
    private ArenaPlayer3 player;
    private ParticleParam trailParticle;

    public ColoredArrow(ArenaPlayer3 player, EntityLiving shooter, Vector step) {
        super(shooter.getWorld(), shooter);
        Color color = player.getTeam().getColor().getColor();
        // The team color's 0–255 channels are scaled to 0–1: orange (255, 128, 0) becomes about
        // (1.0, 0.502, 0.0). The dust size is 1.
        this.trailParticle = new ParticleParamRedstone(new Vector3fa(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f), 1F);
        // Aims from the shooter's rotation with speed 3 and spread 1. setMot then replaces that
        // velocity with step, so step sets the real flight.
        a(shooter, shooter.getXRot(), shooter.getYRot(), 0.0F, 3F, 1.0F);
        setMot(step.getX(), step.getY(), step.getZ());
        this.player = player;
        this.C = true;
        // Adding itself to world t here means creating the arrow also launches it.
        this.t.addEntity(this);
    }

    @Override
    protected final void a(MovingObjectPosition position) {
        ArenaPlayer3 player;
        CraftEntity entity;
        // Only hits on a player entity go through the filter. A skipped hit returns before super,
        // so it does no damage.
        if (position.getType() == EnumMovingObjectType.c && (entity = ((MovingObjectPositionEntity) position).getEntity().getBukkitEntity()).getType() == EntityType.PLAYER)
        {
            if ((player = (ArenaPlayer3) this.player.getWallsGame().getPlayers().getByEntity(entity)) == null || player.isSpectating() || player.getTeam() == this.player.getTeam())
            {
                return;
            }
        }
        super.a(position);
    }

    @Override
    public final void tick() {
        super.tick();
        // While b is false, it draws 4 points at 0, 1/4, 2/4 and 3/4 of this tick's velocity, with
        // 2 particles each. Velocity (2, 0, 0) gives x offsets 0, 0.5, 1 and 1.5.
        if (!b) {
            Vec3D velocity = getMot();
            for (int i = 0; i < 4; i++) {
                double x = locX() + velocity.b * i / 4.0, y = locY() + velocity.c * i / 4.0, z = locZ() + velocity.d * i / 4.0;
                t.getWorld().getHandle().sendParticles(null, this.trailParticle, x, y, z, 2, 0.0, 0.0, 0.0, 1.0, false);
            }
        }
    }
}
