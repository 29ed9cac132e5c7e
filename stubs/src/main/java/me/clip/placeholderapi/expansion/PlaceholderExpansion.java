// Stand-in for PlaceholderAPI (no registry serves it): only what the plug-in calls.
package me.clip.placeholderapi.expansion;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    private static final Map<String, PlaceholderExpansion> registered = new HashMap<>();

    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();

    public boolean canRegister() { return true; }
    public boolean persist() { return false; }
    public String onRequest(OfflinePlayer player, String params) { return null; }

    public boolean register() {
        if (!canRegister() || registered.containsKey(getIdentifier().toLowerCase())) return false;
        registered.put(getIdentifier().toLowerCase(), this);
        return true;
    }

    public static void unregisterAll() {
        registered.clear();
    }

    public static PlaceholderExpansion getRegistered(String identifier) {
        return registered.get(identifier.toLowerCase());
    }
}
