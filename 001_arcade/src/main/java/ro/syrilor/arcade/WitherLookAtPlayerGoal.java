/*
 * A look goal for WitherBoss that only picks arena players who are not spectating and who also
 * pass IEntitySelector.b for the wither. The package constructor, with a byte that is never read,
 * forwards to the private one.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_15_R1.EntityHuman;
import net.minecraft.server.v1_15_R1.IEntitySelector;
import net.minecraft.server.v1_15_R1.PathfinderGoalLookAtPlayer;

final class WitherLookAtPlayerGoal extends PathfinderGoalLookAtPlayer {
    private WitherBoss wither;

    private WitherLookAtPlayerGoal(WitherBoss wither, WitherBoss entity) {
        super(entity, EntityHuman.class, 8, 1);
        this.wither = wither;
        // Only look at arena players that are not spectating
        f.a((living) -> {
            // findPlayer gives null for entities not in the arena, which are rejected.
            ArenaPlayer player = (ArenaPlayer) wither.bukkitWither.getSession().getPlayerManager().findPlayer(living.getBukkitEntity());
            if (player != null && !player.isSpectator() && IEntitySelector.b(entity).test(living))
                return true;
            return false;
        });
    }

    /**
     * The marker byte is ignored.
     */
    WitherLookAtPlayerGoal(WitherBoss wither, WitherBoss entity, byte marker) {
        this(wither, entity);
    }
}
