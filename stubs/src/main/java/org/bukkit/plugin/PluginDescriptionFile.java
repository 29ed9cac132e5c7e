// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final String description;
    private final List<String> depend = new ArrayList<>();
    private final List<String> softDepend = new ArrayList<>();

    public PluginDescriptionFile(InputStream stream) {
        Object loaded = new Yaml().load(stream);
        // Bukkit throws InvalidDescriptionException here and also checks more, such as allowed
        // name characters; this stub throws IllegalArgumentException.
        if (!(loaded instanceof Map)) throw new IllegalArgumentException("plugin.yml is not a map");
        Map<?, ?> map = (Map<?, ?>) loaded;
        if (map.get("name") == null || map.get("main") == null || map.get("version") == null) {
            throw new IllegalArgumentException("plugin.yml needs name, main and version");
        }
        this.name = map.get("name").toString();
        this.main = map.get("main").toString();
        this.version = map.get("version").toString();
        this.description = map.get("description") == null ? null : map.get("description").toString();
        if (map.get("depend") instanceof List) for (Object name : (List<?>) map.get("depend")) depend.add(name.toString());
        if (map.get("softdepend") instanceof List) for (Object name : (List<?>) map.get("softdepend")) softDepend.add(name.toString());
    }

    public String getName() { return name; }
    public String getMain() { return main; }
    public String getVersion() { return version; }
    public String getDescription() { return description; }
    public List<String> getDepend() { return depend; }
    public List<String> getSoftDepend() { return softDepend; }
}
