// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit;

public enum Particle {
    CLOUD, EXPLOSION_LARGE, FIREWORKS_SPARK, LAVA, SMOKE_LARGE, SMOKE_NORMAL, VILLAGER_HAPPY
}
