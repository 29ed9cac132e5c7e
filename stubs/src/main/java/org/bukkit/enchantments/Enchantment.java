// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL");
    public static final Enchantment ARROW_DAMAGE = new Enchantment("ARROW_DAMAGE");
    public static final Enchantment ARROW_INFINITE = new Enchantment("ARROW_INFINITE");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public String toString() { return "Enchantment[" + name + "]"; }
}
