/*
 * Makes the wither turn toward nearby human entities. The predicate set in the constructor limits
 * this to players of the wither's game who are not spectating and who also pass IEntitySelector.b
 * for the wither.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R3.EntityHuman;
import net.minecraft.server.v1_16_R3.IEntitySelector;
import net.minecraft.server.v1_16_R3.PathfinderGoalLookAtPlayer;

final class WitherLookGoal extends PathfinderGoalLookAtPlayer {

	private WitherBoss wither;

	WitherLookGoal(WitherBoss wither, WitherBoss entityInsentient) {
		super(entityInsentient, EntityHuman.class, 8.0F, 1.0F);
		this.wither = wither;

		this.f.a(entitylivingbase -> {
			ArenaPlayer3 warPlayer = (ArenaPlayer3) wither.getBossHandle().getGame().getPlayers().getByEntity(entitylivingbase.getBukkitEntity());
			return warPlayer != null && !warPlayer.isSpectating() && IEntitySelector.b(entityInsentient).test(entitylivingbase);
		});
	}
}
