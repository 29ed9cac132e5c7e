// Stand-in for the CraftBukkit 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R2.entity;

import net.minecraft.server.v1_16_R2.Entity;
import net.minecraft.server.v1_16_R2.IProjectile;
import org.bukkit.craftbukkit.v1_16_R2.CraftServer;
import org.bukkit.entity.Projectile;
import org.bukkit.projectiles.ProjectileSource;

public abstract class CraftProjectile extends CraftEntity implements Projectile {
    public CraftProjectile(CraftServer server, IProjectile entity) {
        super(server, entity);
    }

    @Override
    public IProjectile getHandle() { return (IProjectile) entity; }

    @Override
    public ProjectileSource getShooter() {
        Entity shooter = getHandle().getShooter();
        return shooter != null && shooter.getBukkitEntity() instanceof ProjectileSource ? (ProjectileSource) shooter.getBukkitEntity() : null;
    }

    @Override
    public void setShooter(ProjectileSource source) {
        getHandle().setShooter(source instanceof CraftEntity ? ((CraftEntity) source).getHandle() : null);
    }
}
