// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.network.syncher;

import java.util.Map;
import java.util.TreeMap;

public class DataWatcher {
    private final Map<Integer, Object> values = new TreeMap<>();

    public <T> void set(DataWatcherObject<T> key, T value) {
        values.put(key.a(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataWatcherObject<T> key) {
        return (T) values.get(key.a());
    }

    public Map<Integer, Object> copyValues() {
        return new TreeMap<>(values);
    }
}
