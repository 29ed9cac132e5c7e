// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, ARROW, BAT, CHICKEN, DROPPED_ITEM, EGG, FALLING_BLOCK, FIREWORK, PLAYER, PRIMED_TNT, SKELETON, WITHER, WITHER_SKULL
}
