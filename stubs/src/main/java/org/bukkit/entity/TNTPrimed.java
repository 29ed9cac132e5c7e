// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.entity;

public interface TNTPrimed extends Explosive {
    int getFuseTicks();
    void setFuseTicks(int fuseTicks);
    Entity getSource();
}
