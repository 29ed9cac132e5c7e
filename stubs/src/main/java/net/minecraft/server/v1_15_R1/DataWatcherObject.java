// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

public class DataWatcherObject<T> {
    private final int index;

    public DataWatcherObject(int index) {
        this.index = index;
    }

    public int a() { return index; }
}
