// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.projectiles;

import org.bukkit.entity.Projectile;

public interface ProjectileSource {
    <T extends Projectile> T launchProjectile(Class<? extends T> projectile);
}
