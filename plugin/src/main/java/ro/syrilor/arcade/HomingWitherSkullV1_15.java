/*
 * Wither skull for the 1.15 server, fired by ShieldedWitherV1_15. It moves at 0.6 times the given
 * vector and adds itself to the world. On the server it drops hits on entities that the wither's
 * game does not map to a playing opponent. Direction vectors are rescaled to length 0.1.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_15_R1.EntityWitherSkull;
import net.minecraft.server.v1_15_R1.MathHelper;
import net.minecraft.server.v1_15_R1.MovingObjectPosition;
import net.minecraft.server.v1_15_R1.MovingObjectPosition.EnumMovingObjectType;
import net.minecraft.server.v1_15_R1.MovingObjectPositionEntity;
import net.minecraft.server.v1_15_R1.Vec3D;

public final class HomingWitherSkullV1_15 extends EntityWitherSkull {
	private ShieldedWitherV1_15 shooter;
	
	public HomingWitherSkullV1_15(ShieldedWitherV1_15 shooter, double vX, double vY, double vZ) {
		super(shooter.getWorld(), shooter, vX, vY, vZ);
		setMot(new Vec3D(vX * 0.6, vY * 0.6, vZ * 0.6));
		// Lifts the skull one block above wherever the parent constructor placed it, keeping its x
		// and z.
		setLocation(locX(), locY() + 1, locZ(), 0, 0);
		this.shooter = shooter;
		this.velocityChanged = true;
		super.world.addEntity(this);
	}
	
	/**
	 * On the client side nothing runs. An entity hit that getByEntity maps to null, to a spectator
	 * or to the wither's own team returns before the parent handler, so none of its effects apply.
	 */
	@Override protected final void a(MovingObjectPosition obstacle) {
		if(!super.world.isClientSide) {
			if(obstacle.getType() == EnumMovingObjectType.ENTITY) {
				ArenaPlayer3 hit = (ArenaPlayer3) this.shooter.getCraftWither().getGame().getPlayers()
				.getByEntity(((MovingObjectPositionEntity) obstacle).getEntity().getBukkitEntity());
				if(hit == null || hit.isSpectating() ||
				hit.getTeam() == this.shooter.getCraftWither().getTeam()) return;
			}
			
			super.a(obstacle);
		}
	}
	
	@Override public final void setDirection(double dX, double dY, double dZ) {
		// Normalises the vector, then scales it to length 0.1: (3, 0, 4) has length 5 and gives
		// (0.06, 0, 0.08). A zero vector gives d = 0 and NaN components.
		double d = MathHelper.sqrt(dX * dX + dY * dY + dZ * dZ);
		dirX = dX / d * 0.1;
		dirY = dY / d * 0.1;
		dirZ = dZ / d * 0.1;
	}
}
