package ro.syrilor.arcade;

import net.minecraft.server.v1_12_R1.EntityHuman;
import net.minecraft.server.v1_12_R1.PathfinderGoalLookAtPlayer;

/**
 * Makes the mini wither face nearby humans.
 */
final class LookAtPlayerGoalV112 extends PathfinderGoalLookAtPlayer {
    private MiniWitherEntityV112 wither;

    private LookAtPlayerGoalV112(final MiniWitherEntityV112 owner, final MiniWitherEntityV112 entity) {
        // 8.0 is passed to the parent goal as the look distance toward EntityHuman targets.
        super(entity, EntityHuman.class, 8.0f, 1.0f);
    }

    // The byte parameter only tells this constructor apart from the private one.
    LookAtPlayerGoalV112(final MiniWitherEntityV112 owner, final MiniWitherEntityV112 entity, final byte marker) {
        this(owner, entity);
    }
}
