// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public class EntityBat extends EntityInsentient {
    public EntityBat(EntityTypes<? extends EntityBat> type, World world) {
        super(type, world);
        setMaxHealth(6.0F);
        setHealth(6.0F);
    }
}
