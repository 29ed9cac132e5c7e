// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.entity;

public interface Damageable extends Entity {
    void damage(double amount);
    void damage(double amount, Entity source);
    double getHealth();
    void setHealth(double health);
}
