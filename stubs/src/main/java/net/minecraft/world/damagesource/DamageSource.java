// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String id;

    public DamageSource(String id) {
        this.id = id;
    }

    public String getId() { return id; }
}
