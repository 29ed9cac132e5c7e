// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
    void setVisible(boolean visible);
    void setGravity(boolean gravity);
    void setSmall(boolean small);
    void setMarker(boolean marker);
}
