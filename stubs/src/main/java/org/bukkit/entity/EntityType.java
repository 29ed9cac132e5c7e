// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, ARROW, BAT, CHICKEN, COW, DROPPED_ITEM, EGG, FALLING_BLOCK, FIREWORK, MINECART, PIG, PLAYER, PRIMED_TNT, SKELETON, SNOWBALL, WITHER, WITHER_SKULL
}
