// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package com.mojang.math;

public class Vector3fa {
    private final float x, y, z;

    public Vector3fa(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float a() { return x; }
    public float b() { return y; }
    public float c() { return z; }
}
