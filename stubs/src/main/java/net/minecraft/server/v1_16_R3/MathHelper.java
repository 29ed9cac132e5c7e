// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

public final class MathHelper {
    private MathHelper() {
    }

    public static float sqrt(float value) { return (float) Math.sqrt(value); }
    public static float sqrt(double value) { return (float) Math.sqrt(value); }
}
