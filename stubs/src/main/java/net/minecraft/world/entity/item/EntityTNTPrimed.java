// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.World;

public class EntityTNTPrimed extends Entity {
    private int fuseTicks = 80;

    public EntityTNTPrimed(EntityTypes<? extends EntityTNTPrimed> type, World world) {
        super(type, world);
    }

    public int getFuseTicks() { return fuseTicks; }
    public void setFuseTicks(int fuseTicks) { this.fuseTicks = fuseTicks; }

    @Override
    public void tick() {
        super.tick();
        if (--fuseTicks <= 0) die();
    }
}
