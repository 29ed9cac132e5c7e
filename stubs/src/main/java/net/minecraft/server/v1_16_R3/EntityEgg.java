// Stand-in for the Minecraft 1.16 R3 thrown egg (no registry serves it): it flies along its motion with gravity and, on
// entering a block that has a shape, the server reports the hit (ProjectileHitEvent) and the egg breaks; below y 0 it is gone.
package net.minecraft.server.v1_16_R3;

import org.bukkit.craftbukkit.v1_16_R3.block.StandInBlock;
import org.bukkit.event.entity.ProjectileHitEvent;

public class EntityEgg extends IProjectile {
    public EntityEgg(EntityTypes<? extends EntityEgg> type, World world) {
        super(type, world);
    }

    @Override
    public void tick() {
        super.tick();
        Vec3D mot = getMot();
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(mot.x * mot.x + mot.y * mot.y + mot.z * mot.z) * 10));
        for (int i = 0; i < steps && !dead; i++) {
            BlockPosition position = new BlockPosition(locX() + mot.x / steps, locY() + mot.y / steps, locZ() + mot.z / steps);
            if (world.getType(position).getShape(world, position).isEmpty()) {
                move(EnumMoveType.SELF, new Vec3D(mot.x / steps, mot.y / steps, mot.z / steps));
                continue;
            }
            org.bukkit.entity.Projectile egg = (org.bukkit.entity.Projectile) getBukkitEntity();
            world.getServer().getPluginManager().callEvent(new ProjectileHitEvent(egg, null, new StandInBlock(world.getWorld(), position)));
            die();
        }
        if (locY() < 0) die();
        setMot(mot.a(0.99).add(0.0, isNoGravity() ? 0.0 : -0.03, 0.0));
    }
}
