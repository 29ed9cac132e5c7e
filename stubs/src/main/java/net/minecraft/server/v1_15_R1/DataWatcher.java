// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataWatcher {
    private final Entity entity;
    private final Map<Integer, Item<?>> entries = new TreeMap<>();

    public DataWatcher(Entity entity) {
        this.entity = entity;
    }

    public <T> void register(DataWatcherObject<T> key, T value) {
        entries.put(key.a(), new Item<>(key, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataWatcherObject<T> key) {
        Item<?> item = entries.get(key.a());
        return item == null ? null : (T) item.b();
    }

    public <T> void set(DataWatcherObject<T> key, T value) {
        entries.put(key.a(), new Item<>(key, value));
    }

    public List<Item<?>> c() { return new ArrayList<>(entries.values()); }

    public static class Item<T> {
        private final DataWatcherObject<T> key;
        private final T value;

        public Item(DataWatcherObject<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public DataWatcherObject<T> a() { return key; }
        public T b() { return value; }

        @Override
        public String toString() { return key.a() + "=" + value; }
    }
}
