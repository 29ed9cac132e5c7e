// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class EntityChicken extends EntityAgeable {
    public EntityChicken(EntityTypes<? extends EntityChicken> type, World world) {
        super(type, world, 4.0F);
    }
}
