/*
 * Look-at-player AI goal for a shielded wither that only looks at arena players who are not
 * spectating. Those players must also pass IEntitySelector.b for the goal's entity. The
 * package-visible constructor ignores its byte argument and forwards.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R2.EntityHuman;
import net.minecraft.server.v1_16_R2.IEntitySelector;
import net.minecraft.server.v1_16_R2.PathfinderGoalLookAtPlayer;

final class GameLookAtPlayerGoal
extends PathfinderGoalLookAtPlayer {
    private ShieldedWitherV1_16 game;

    private GameLookAtPlayerGoal(ShieldedWitherV1_16 nmsWither, ShieldedWitherV1_16 shieldedWitherV1_16) {
        // Look distance is 8 and probability is 1.0.
        super(shieldedWitherV1_16, EntityHuman.class, 8.0f, 1.0f);
        this.game = nmsWither;
        // Only look at players of the arena who are not spectating
        this.f.a(nmsLiving -> {
            ArenaPlayer3 arenaPlayer;
            if ((arenaPlayer = (ArenaPlayer3) nmsWither.craftWither.getGame().getPlayers().getByEntity(nmsLiving.getBukkitEntity())) != null && !arenaPlayer.isSpectating()) return IEntitySelector.b(shieldedWitherV1_16).test(nmsLiving);
            return false;
        });
    }

    GameLookAtPlayerGoal(ShieldedWitherV1_16 nmsWither, ShieldedWitherV1_16 shieldedWitherV1_16, byte unused) {
        this(nmsWither, shieldedWitherV1_16);
    }
}
