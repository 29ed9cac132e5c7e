// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH, GENERIC_MOVEMENT_SPEED
}
