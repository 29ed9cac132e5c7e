// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.potion;

public final class PotionEffectType {
    public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED");
    public static final PotionEffectType JUMP = new PotionEffectType(8, "JUMP");
    public static final PotionEffectType REGENERATION = new PotionEffectType(10, "REGENERATION");
    public static final PotionEffectType INVISIBILITY = new PotionEffectType(14, "INVISIBILITY");
    public static final PotionEffectType BLINDNESS = new PotionEffectType(15, "BLINDNESS");
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType(16, "NIGHT_VISION");

    private final int id;
    private final String name;

    private PotionEffectType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }

    @Override
    public String toString() { return "PotionEffectType[" + id + ", " + name + "]"; }
}
