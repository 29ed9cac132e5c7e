// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    private final FileConfigurationOptions options = new FileConfigurationOptions(this);

    public FileConfigurationOptions options() { return options; }

    boolean copyDefaultsFlag() { return getCopyDefaults(); }
    void copyDefaultsFlag(boolean value) { setCopyDefaults(value); }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            writer.write(saveToString());
        }
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * The reader is copied as is and left open here, whereas Bukkit reads it line by line, ends
     * every line with a newline and closes it.
     */
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        for (int n; (n = reader.read(buf)) != -1; ) sb.append(buf, 0, n);
        loadFromString(sb.toString());
    }
}
