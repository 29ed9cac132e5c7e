// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): a skeleton.
package net.minecraft.server.v1_16_R3;

public class EntitySkeleton extends EntityInsentient {
    public EntitySkeleton(EntityTypes<? extends EntitySkeleton> type, World world) {
        super(type, world);
    }
}
