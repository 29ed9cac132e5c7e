// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    /**
     * The ambient, particles and icon flags are dropped here, whereas Bukkit keeps them.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        if (type == null) throw new IllegalArgumentException("effect type cannot be null");
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this(type, duration, amplifier, ambient, particles, particles);
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        // Passes ambient as true, whereas Bukkit's three-argument constructor defaults ambient to
        // false.
        this(type, duration, amplifier, true, true);
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    @Override
    public String toString() { return type.getName() + ":" + duration + "t-x" + amplifier; }
}
