// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.core.particles;

import com.mojang.math.Vector3fa;

public class ParticleParamRedstone implements ParticleParam {
    private final Vector3fa color;
    private final float scale;

    public ParticleParamRedstone(Vector3fa color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    public Vector3fa getColor() { return color; }
    public float getScale() { return scale; }
}
