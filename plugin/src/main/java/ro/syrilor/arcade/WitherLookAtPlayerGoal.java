/*
 * A look-at-player goal with an 8-block range. It narrows the target condition g so a human
 * qualifies only if it is a non-spectating player registered in the wither's game, and then passes
 * IEntitySelector.b for the looking mob. The game lookup comes from the first constructor
 * argument, and the second one does the looking.
 */
package ro.syrilor.arcade;

import net.minecraft.world.entity.IEntitySelector;
import net.minecraft.world.entity.ai.goal.PathfinderGoalLookAtPlayer;
import net.minecraft.world.entity.player.EntityHuman;

final class WitherLookAtPlayerGoal extends PathfinderGoalLookAtPlayer
{

    private ArenaWitherEntity wither;

    WitherLookAtPlayerGoal(ArenaWitherEntity witherBuilder, ArenaWitherEntity witherBoss)
    {
        super(witherBoss, EntityHuman.class, 8.0F, 1.0F);
        wither = witherBuilder;
        this.g.a((living) ->
        {
            ArenaPlayer3 target = (ArenaPlayer3) wither.bukkitWither.getGame().getPlayers().getByEntity(living.getBukkitEntity());
            if (target != null && !target.isSpectating())
            {
                return IEntitySelector.b(witherBoss).test(living);
            }
            return false;
        });
    }
}
