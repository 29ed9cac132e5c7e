// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityCreature;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.World;

public abstract class EntityMonster extends EntityCreature {
    protected EntityMonster(EntityTypes<? extends EntityMonster> type, World world) {
        super(type, world);
    }
}
