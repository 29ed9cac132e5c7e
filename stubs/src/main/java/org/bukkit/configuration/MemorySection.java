// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String fullPath;
    private MemorySection defaults;
    private boolean copyDefaults;

    public MemorySection() {
        this.root = this;
        this.fullPath = "";
    }

    protected MemorySection(MemorySection parent, String key) {
        this.root = parent.root;
        this.fullPath = parent.fullPath.isEmpty() ? key : parent.fullPath + "." + key;
    }

    protected final void setCopyDefaults(boolean value) { root.copyDefaults = value; }
    protected final boolean getCopyDefaults() { return root.copyDefaults; }

    public void addDefaults(ConfigurationSection source) {
        for (String key : source.getKeys(true)) {
            if (!source.isConfigurationSection(key)) addDefault(key, source.get(key));
        }
    }

    @Override
    public void addDefault(String path, Object value) {
        if (root.defaults == null) root.defaults = new MemorySection();
        root.defaults.set(absolute(path), value);
    }

    private String absolute(String path) { return fullPath.isEmpty() ? path : fullPath + "." + path; }

    private MemorySection defaultSection() {
        if (root.defaults == null) return null;
        if (fullPath.isEmpty()) return root.defaults;
        Object o = root.defaults.get(fullPath, null);
        return o instanceof MemorySection ? (MemorySection) o : null;
    }

    private Object getDefault(String path) {
        return root.defaults == null ? null : root.defaults.get(absolute(path), null);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        MemorySection def = root.copyDefaults ? defaultSection() : null;
        if (def != null) keys.addAll(def.getKeys(deep));
        collectKeys(keys, "", deep);
        return keys;
    }

    private void collectKeys(Set<String> keys, String prefix, boolean deep) {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof MemorySection) {
                ((MemorySection) e.getValue()).collectKeys(keys, prefix + e.getKey() + ".", true);
            }
        }
    }

    @Override
    public Object get(String path) { return get(path, getDefault(path)); }

    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        // The path separator is always '.' here, whereas Bukkit takes it from the root
        // configuration's options.
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object v = map.get(path);
            return v == null ? def : v;
        }
        Object child = map.get(path.substring(0, dot));
        return child instanceof MemorySection ? ((MemorySection) child).get(path.substring(dot + 1), def) : def;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path);
            else map.put(path, value);
            return;
        }
        String key = path.substring(0, dot);
        Object child = map.get(key);
        if (!(child instanceof MemorySection)) {
            if (value == null) return;
            child = createSection(key);
        }
        ((MemorySection) child).set(path.substring(dot + 1), value);
    }

    @Override
    public MemorySection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            MemorySection section = new MemorySection(this, path);
            map.put(path, section);
            return section;
        }
        String key = path.substring(0, dot);
        Object child = map.get(key);
        if (!(child instanceof MemorySection)) child = createSection(key);
        return ((MemorySection) child).createSection(path.substring(dot + 1));
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object v = get(path, null);
        if (v != null) return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v.toString();
    }

    @Override
    public int getInt(String path) {
        Object v = get(path);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            // A string value such as " 5 " is trimmed and parsed here, whereas Bukkit returns the
            // default, or 0 when none is set, for any value that is not a Number.
            return v == null ? 0 : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public double getDouble(String path) {
        Object v = get(path);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            // As in getInt, strings are parsed here, whereas Bukkit falls back to the default for
            // any value that is not a Number.
            return v == null ? 0 : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean getBoolean(String path) {
        Object v = get(path);
        return v instanceof Boolean && (Boolean) v;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        Object v = get(path);
        if (!(v instanceof List)) return out;
        for (Object o : (List<?>) v) {
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) out.add(String.valueOf(o));
        }
        return out;
    }

    @Override
    public boolean isString(String path) { return get(path) instanceof String; }

    @Override
    public boolean isInt(String path) { return get(path) instanceof Integer; }

    @Override
    public boolean isList(String path) { return get(path) instanceof List; }

    @Override
    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : getKeys(false)) {
            Object v = get(key);
            out.put(key, v instanceof MemorySection ? ((MemorySection) v).toMap() : v);
        }
        return out;
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[path='" + fullPath + "']"; }
}
