/*
 * Arrow shot by an arena player that trails redstone dust in the shooter's team colour. Entity
 * hits on players count only for non-spectating players of the game on another team. The
 * constructor builds the particle, aims from the shooter's pitch and yaw, replaces the motion with
 * the given vector and adds the arrow to the world. While the arrow is in the air, tick draws four
 * dust points along the current motion.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R3.EntityLiving;
import net.minecraft.server.v1_16_R3.EntityTippedArrow;
import net.minecraft.server.v1_16_R3.MovingObjectPosition;
import net.minecraft.server.v1_16_R3.MovingObjectPositionEntity;
import net.minecraft.server.v1_16_R3.ParticleParam;
import net.minecraft.server.v1_16_R3.ParticleParamRedstone;
import net.minecraft.server.v1_16_R3.Vec3D;

import org.bukkit.Color;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

public final class ParticleTippedArrow
extends EntityTippedArrow {
    private ArenaPlayer3 owner;
    private ParticleParam particle;

    public ParticleTippedArrow(ArenaPlayer3 owner, EntityLiving shooter, Vector vector) {
        super(shooter.getWorld(), shooter);
        Color color = owner.getTeam().getColor().getColor();
        // Colour channels go from 0 to 255 down to 0 to 1, so a red of 255 gives 1.0 and 128 gives
        // about 0.5; the last argument is the dust scale.
        this.particle = new ParticleParamRedstone((float)color.getRed() / 255.0f, (float)color.getGreen() / 255.0f, (float)color.getBlue() / 255.0f, 1.0f);
        this.a(shooter, shooter.pitch, shooter.yaw, 0.0f, 3.0f, 1.0f);
        // Replaces the motion set by the shoot call above, so the given vector alone sets the
        // flight.
        this.setMot(vector.getX(), vector.getY(), vector.getZ());
        this.owner = owner;
        // Marks the new motion so that it is synced to clients.
        this.velocityChanged = true;
        this.world.addEntity(this);
    }

    @Override
    protected final void a(MovingObjectPosition movingObjectPosition) {
        CraftEntity craftEntity;
        ArenaPlayer3 arenaPlayer;
        // Players outside the arena, spectators and teammates are passed through
        if (movingObjectPosition.getType() == MovingObjectPosition.EnumMovingObjectType.ENTITY && (craftEntity = ((MovingObjectPositionEntity)movingObjectPosition).getEntity().getBukkitEntity()).getType() == EntityType.PLAYER && ((arenaPlayer = (ArenaPlayer3)this.owner.getWallsGame().getPlayers().getByEntity(craftEntity)) == null || arenaPlayer.isSpectating() || arenaPlayer.getTeam() == this.owner.getTeam())) {
            return;
        }
        super.a(movingObjectPosition);
    }

    @Override
    public final void tick() {
        super.tick();
        // Stuck arrows stop trailing.
        if (this.inGround) return;
        Vec3D vec3D = this.getMot();
        int n = 0;
        do {
            if (n >= 4) return;
            // Points sit at 0, 1/4, 2/4 and 3/4 of the motion ahead; with an x motion of 2.0 the
            // offsets are 0, 0.5, 1.0 and 1.5, and each point gets 2 particles with no spread.
            this.world.getWorld().getHandle().sendParticles(null, this.particle, this.locX() + vec3D.x * (double)n / 4.0, this.locY() + vec3D.y * (double)n / 4.0, this.locZ() + vec3D.z * (double)n / 4.0, 2, 0.0, 0.0, 0.0, 1.0, false);
            ++n;
        } while (true);
    }
}
