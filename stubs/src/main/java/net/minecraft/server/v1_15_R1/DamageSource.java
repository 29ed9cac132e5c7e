// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

public class DamageSource {
    public static final DamageSource GENERIC = new DamageSource("generic", null);

    public final String translationIndex;
    private final Entity entity;

    public DamageSource(String translationIndex, Entity entity) {
        this.translationIndex = translationIndex;
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}
