// Stand-in for the Minecraft 1.16 R3 firework rocket (no registry serves it): it holds its item meta until it bursts.
package net.minecraft.server.v1_16_R3;

public class EntityFireworks extends IProjectile {
    public org.bukkit.inventory.meta.FireworkMeta meta;

    public EntityFireworks(EntityTypes<? extends EntityFireworks> type, World world) {
        super(type, world);
    }
}
