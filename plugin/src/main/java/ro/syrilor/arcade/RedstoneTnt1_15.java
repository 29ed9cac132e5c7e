/*
 * The same coloured, sticking TNT as the 1.14 version, built on the 1.15 server internals. It
 * reads positions through locX(), locY() and locZ() calls. It starts at eye height with a 60-tick
 * fuse and the given velocity. It draws a team-coloured trail while moving. After a move sets
 * positionChanged, it stops and is mounted on an invisible, gravity-free armor stand, and dying
 * removes that stand too.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_15_R1.EntityArmorStand;
import net.minecraft.server.v1_15_R1.EntityLiving;
import net.minecraft.server.v1_15_R1.EntityPlayer;
import net.minecraft.server.v1_15_R1.EntityTNTPrimed;
import net.minecraft.server.v1_15_R1.EntityTypes;
import net.minecraft.server.v1_15_R1.EnumMoveType;
import net.minecraft.server.v1_15_R1.ParticleParamRedstone;
import net.minecraft.server.v1_15_R1.Vec3D;

import org.bukkit.Color;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.util.Vector;

public final class RedstoneTnt1_15 extends EntityTNTPrimed {
	private EntityPlayer owner;
	private EntityArmorStand armorStand;
	private ParticleParamRedstone trailParticle;
	
	public RedstoneTnt1_15(final EntityPlayer player, final Color color, final Vector velocity) {
		super(EntityTypes.TNT, player.world);
		super.setLocation(player.locX(), player.locY() + player.getHeadHeight(), player.locZ(), 0.0f, 0.0f);
		// Each 0 to 255 colour channel is scaled to the 0 to 1 range the particle expects.
		this.trailParticle = new ParticleParamRedstone(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f, 1.0f);
		this.setMot(velocity.getX(), velocity.getY(), velocity.getZ());
		// The velocityChanged flag makes the launch motion reach clients.
		this.velocityChanged = true;
		this.setFuseTicks(60);
		this.owner = player;
		this.world.addEntity(this);
	}
	
	@Override
	public final void die() {
		super.die();
		if (this.armorStand != null) {
			this.armorStand.die();
		}
	}
	
	private EntityPlayer getOwner() {
		return this.owner;
	}

	public final EntityLiving getSource() {
		return (EntityLiving)this.getOwner();
	}
	
	@Override
	public final void tick() {
		super.tick();
		// No trail is drawn after the fuse ends or while the TNT is mounted.
		if (this.getFuseTicks() <= 0 || this.armorStand != null) {
			return;
		}
		final Vec3D mot = this.getMot();
		// One motion step is split into quarters, so each tick draws four puffs, two particles
		// each, between here and the next position.
		for (int i = 0; i < 4; ++i) {
			this.world.getWorld().getHandle().sendParticles((EntityPlayer)null, this.trailParticle, this.locX() + (double)(mot.x * i / 4.0), this.locY() + (double)(mot.y * i / 4.0), this.locZ() + (double)(mot.z * i / 4.0), 2, 0.0, 0.0, 0.0, 1.0, false);
		}
	}
	
	@Override
	public final void move(final EnumMoveType enummovetype, final Vec3D movement) {
		// A mounted TNT ignores movement, which keeps it fixed on its stand.
		if (this.armorStand != null) {
			return;
		}
		super.move(enummovetype, movement);
		// The first move that sets positionChanged zeroes the motion and creates the stand, and
		// later moves return early.
		if (this.positionChanged) {
			this.setMot(0.0, 0.0, 0.0);
			(this.armorStand = new EntityArmorStand(EntityTypes.ARMOR_STAND, this.world)).setInvisible(true);
			this.armorStand.setNoGravity(true);
			this.armorStand.passengers.add(this);
			// Placing the stand 1.35 lower keeps its riding TNT where it stopped.
			this.armorStand.setPositionRotation(this.locX(), this.locY() - 1.35, this.locZ(), this.yaw, this.pitch);
			this.world.addEntity(this.armorStand, CreatureSpawnEvent.SpawnReason.CUSTOM);
		}
	}
}
