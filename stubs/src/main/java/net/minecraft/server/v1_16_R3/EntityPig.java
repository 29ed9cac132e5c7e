// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class EntityPig extends EntityAgeable {
    public boolean saddled;

    public EntityPig(EntityTypes<? extends EntityPig> type, World world) {
        super(type, world, 10.0F);
    }
}
