// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.potion;

/**
 * Has no numeric ids, getByName or values() as Bukkit's does; only these six types exist.
 */
public final class PotionEffectType {
    public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
    public static final PotionEffectType JUMP = new PotionEffectType("JUMP");
    public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION");
    public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY");
    public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS");
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("NIGHT_VISION");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public String toString() { return "PotionEffectType[" + name + "]"; }
}
