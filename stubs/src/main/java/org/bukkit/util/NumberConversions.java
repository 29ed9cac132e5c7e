// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.util;

public final class NumberConversions {
    private NumberConversions() {
    }

    public static int floor(double d) { return (int) Math.floor(d); }
    public static int round(double d) { return floor(d + 0.5d); }
}
