/*
 * Look-at-player goal for ShieldedWitherV1_14. It only considers living entities that the wither's
 * game maps to a non-spectating player and that IEntitySelector.b(target) also accepts.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_14_R1.EntityHuman;
import net.minecraft.server.v1_14_R1.IEntitySelector;
import net.minecraft.server.v1_14_R1.PathfinderGoalLookAtPlayer;

final class WitherLookGoalV1_14 extends PathfinderGoalLookAtPlayer {
	private ShieldedWitherV1_14 wither;
	
	private WitherLookGoalV1_14(ShieldedWitherV1_14 wither, ShieldedWitherV1_14 target) {
		super(target, EntityHuman.class, 8, 1);
		this.wither = wither;
		// The predicate reaches the game through the wither's package-visible craftWither field.
		this.e.a(entityliving -> {
			ArenaPlayer3 player = (ArenaPlayer3) wither.craftWither.getGame().getPlayers()
			.getByEntity(entityliving.getBukkitEntity());
			return player != null && !player.isSpectating() &&
			IEntitySelector.b(target).test(entityliving);
		});
	}
	
	// Package-level entry point to the private constructor
	WitherLookGoalV1_14(ShieldedWitherV1_14 wither, ShieldedWitherV1_14 target, byte accessMarker) {
		// The byte is ignored; ShieldedWitherV1_14 passes (byte) 0 and itself for both entities.
		this(wither, target);
	}
}
