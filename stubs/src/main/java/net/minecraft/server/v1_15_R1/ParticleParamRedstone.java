// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

public class ParticleParamRedstone implements ParticleParam {
    private final float red, green, blue, scale;

    public ParticleParamRedstone(float red, float green, float blue, float scale) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.scale = scale;
    }

    @Override
    public String a() { return String.format(java.util.Locale.ROOT, "minecraft:dust %.2f %.2f %.2f %.2f", red, green, blue, scale); }

    @Override
    public String toString() { return a(); }
}
