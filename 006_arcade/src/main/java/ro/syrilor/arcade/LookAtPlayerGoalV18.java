package ro.syrilor.arcade;

import net.minecraft.server.v1_8_R3.EntityHuman;
import net.minecraft.server.v1_8_R3.PathfinderGoalLookAtPlayer;

/**
 * Makes the mini wither face nearby humans.
 */
final class LookAtPlayerGoalV18 extends PathfinderGoalLookAtPlayer {
    private MiniWitherEntityV18 wither;

    private LookAtPlayerGoalV18(final MiniWitherEntityV18 owner, final MiniWitherEntityV18 entity) {
        // 8.0 is passed to the parent goal as the look distance toward EntityHuman targets.
        super(entity, EntityHuman.class, 8.0f, 1.0f);
    }

    // The byte parameter only tells this constructor apart from the private one.
    LookAtPlayerGoalV18(final MiniWitherEntityV18 owner, final MiniWitherEntityV18 entity, final byte marker) {
        this(owner, entity);
    }
}
