// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.Entity;
import net.minecraft.server.v1_16_R3.IProjectile;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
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
        // A non-entity source, such as a dispenser, becomes null here; CraftBukkit keeps it as
        // shooter.
        getHandle().setShooter(source instanceof CraftEntity ? ((CraftEntity) source).getHandle() : null);
    }
}
