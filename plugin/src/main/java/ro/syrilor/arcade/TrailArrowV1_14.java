/*
 * Arrow for the 1.14 server, shot for an ArenaPlayer3. It takes the given velocity and adds itself
 * to the world. While it is not stuck in the ground, it leaves a trail of dust particles in the
 * shooter's team colour. Block hits, non-player hits and hits on playing opponents go to the
 * parent handler; other player hits are dropped.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_14_R1.Entity;
import net.minecraft.server.v1_14_R1.EntityLiving;
import net.minecraft.server.v1_14_R1.EntityTippedArrow;
import net.minecraft.server.v1_14_R1.MovingObjectPosition;
import net.minecraft.server.v1_14_R1.MovingObjectPosition.EnumMovingObjectType;
import net.minecraft.server.v1_14_R1.MovingObjectPositionEntity;
import net.minecraft.server.v1_14_R1.ParticleParam;
import net.minecraft.server.v1_14_R1.ParticleParamRedstone;
import net.minecraft.server.v1_14_R1.Vec3D;

import org.bukkit.Color;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

public final class TrailArrowV1_14 extends EntityTippedArrow {
	private ArenaPlayer3 owner;
	private ParticleParam trailParticle;
	
	public TrailArrowV1_14(ArenaPlayer3 owner, EntityLiving entityliving, Vector vel) {
		super(entityliving.getWorld(), entityliving);
		
		Color color = owner.getTeam().getColor().getColor();
		
		// Bukkit colour channels run from 0 to 255, but the dust particle takes floats from 0 to
		// 1. A channel of 255 gives 1.0 and one of 51 gives 0.2. The last argument, 1, is the
		// particle size.
		this.trailParticle = new ParticleParamRedstone(
		color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, 1);
		
		a(entityliving, entityliving.pitch, entityliving.yaw, 0, 3F, 1);
		// Runs after the previous call, so the given vector replaces whatever motion that call
		// set.
		setMot(vel.getX(), vel.getY(), vel.getZ());
		this.owner = owner;
		this.velocityChanged = true;
		
		super.world.addEntity(this);
	}
	
	@Override protected final void a(MovingObjectPosition hitResult) {
		if(hitResult.getType() != EnumMovingObjectType.ENTITY) {
			super.a(hitResult);
			return;
		}
		Entity eHit = ((MovingObjectPositionEntity) hitResult).getEntity();
		
		if(eHit.getBukkitEntity().getType() != EntityType.PLAYER) {
			super.a(hitResult);
			return;
		}
		// getByEntity resolves the player through the shooter's game; null means the player is not
		// in it.
		ArenaPlayer3 hit = (ArenaPlayer3) owner.getWallsGame().getPlayers().getByEntity(eHit.getBukkitEntity());
		
		// Players that are not in the game, spectating or on the shooter's team are not hit
		if(hit == null || hit.isSpectating() || hit.getTeam() == owner.getTeam()) return;
		super.a(hitResult);
	}
	
	@Override public final void tick() {
		super.tick();
		
		// Runs after the parent tick, so the trail follows the updated position. Motion (0.8, 0,
		// 0) puts bursts of 2 particles at x offsets 0, 0.2, 0.4 and 0.6, with no spread, speed 1
		// and no forcing.
		if(!this.inGround) {
			Vec3D vec3d = this.getMot();
			
			for(int i = 0; i < 4; i++) {
				super.world.getWorld().getHandle().sendParticles(null, trailParticle,
					this.locX + vec3d.x * i / 4,
					this.locY + vec3d.y * i / 4,
					this.locZ + vec3d.z * i / 4, 2, 0, 0, 0, 1, false);
			}
		}
		
	}
}
