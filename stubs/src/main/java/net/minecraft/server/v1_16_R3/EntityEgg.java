// Stand-in for the Minecraft 1.16 R3 thrown egg (no registry serves it): a thrown projectile, see EntityProjectileThrowable.
package net.minecraft.server.v1_16_R3;

public class EntityEgg extends EntityProjectileThrowable {
    public EntityEgg(EntityTypes<? extends EntityEgg> type, World world) {
        super(type, world);
    }
}
