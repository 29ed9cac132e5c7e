// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.syncher;

public class DataWatcherObject<T> {
    private final int id;

    public DataWatcherObject(int id) {
        this.id = id;
    }

    public int a() { return id; }
}
