/*
 * Server entity for the game's 1.16 wither. It spawns itself at the given location in its
 * constructor and ignores all motion. It pairs with a CraftShieldedWitherV1_16 wrapper, which
 * getBukkitEntity returns. After each accepted hit it refuses damage for 30 mobTick calls, and
 * during that time its team hears two plings. Its only goal is GameLookAtPlayerGoal.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R2.DamageSource;
import net.minecraft.server.v1_16_R2.EntityTypes;
import net.minecraft.server.v1_16_R2.EntityWither;
import net.minecraft.server.v1_16_R2.Vec3D;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_16_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R2.entity.CraftEntity;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public final class ShieldedWitherV1_16 extends EntityWither {
	/**
	 * Counts the mobTick calls left during which damage is refused; 0 means damage is accepted.
	 */
	private int hurtCooldown;
	CraftShieldedWitherV1_16 craftWither;
	
	public ShieldedWitherV1_16(GameTeam2 arena, Location loc) {
		super(EntityTypes.WITHER, ((CraftWorld) loc.getWorld()).getHandle());
		
		super.setLocation(
		loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
		
		// Built after setLocation, so the wrapper's hologram reads the spawn position. Built
		// before addEntity, so getBukkitEntity already returns the wrapper when the world adds
		// this entity.
		this.craftWither = new CraftShieldedWitherV1_16(super.world.getServer(), arena, this);
		bossBattle.setVisible(false);
		// Hides the boss bar and sets the invulnerability counter to 600.
		setInvul(600);
		
		super.world.addEntity(this, SpawnReason.CUSTOM);
	}
	
	/**
	 * Reports 0 to every reader, whatever value setInvul stored.
	 */
	@Override public final int getInvul() { return 0; }
	
	// The wither never moves
	@Override public final void setMot(Vec3D motionVector) {}
	@Override public final void setMot(double motionX, double motionY, double motionZ) {}
	
	public final CraftShieldedWitherV1_16 getCraftWither() { return craftWither; }
	
	@Override public final void initPathfinder() {
		goalSelector.a(0, new GameLookAtPlayerGoal(this, this, (byte) 0));
	}
	
	@Override public final void mobTick() {
		// Starting from 30, the plings sound on the 6th call (value 25) and the 16th call (value
		// 15). The value reaches 0 after 30 calls.
		if(hurtCooldown > 0) {
			if(hurtCooldown == 15 || hurtCooldown == 25) {
				craftWither.getTeam().getMembers().playSound2(Sound.BLOCK_NOTE_BLOCK_PLING, 1, 2);
			}
			
			hurtCooldown--;
		}
	}
	
	@Override public final boolean damageEntity(DamageSource damagesource, float f) {
		// During the cooldown, damage is refused without reaching the parent. Only a hit that the
		// parent accepts starts a new window of 30.
		if(hurtCooldown > 0) {
			return false;
		} else {
			boolean b = super.damageEntity(damagesource, f);
			if(b) hurtCooldown = 30;
			return b;
		}
	}
	
	/**
	 * Bukkit-side lookups of this entity get the game wrapper, not a plain wither.
	 */
	@Override public final CraftEntity getBukkitEntity() {
		return craftWither;
	}
}
