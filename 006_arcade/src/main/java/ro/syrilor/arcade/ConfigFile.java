/*
 * Opens a YAML file under the arcade's data folder, creating any folders and the file when they
 * are missing. The inherited ConfigSection accessors work on it because the inherited section
 * points at the loaded YamlConfiguration. A resource that arcade.getResource finds at the same
 * relative path supplies default keys, which are written into the file. After that, save and
 * reload act on that same file.
 */
package ro.syrilor.arcade;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public final class ConfigFile extends ConfigSection {

    private File file;
    private YamlConfiguration config;

    public ConfigFile(Arcade arcade, String configName, final String... folders) {
        super(null);
        this.config = new YamlConfiguration();
        // The inherited accessors work on this object, so values loaded or saved here are the ones
        // they read and write.
        super.section = config;
        String path = "";
        this.file = arcade.getDataFolder();
        // Each folder is created inside the previous one, so folders "arenas", "maps" and name
        // "a.yml" give dataFolder/arenas/maps/a.yml and the resource path "arenas/maps/a.yml".
        for (final String folder : folders) {
            path += folder + '/';
            (this.file = new File(this.file, folder)).mkdir();
        }
        this.file = new File(this.file, configName);
        try {
            if (!this.file.exists()) {
                this.file.createNewFile();
            }
            this.config.load(this.file);
            final InputStream inputStream = arcade.getResource(path + configName);
            if (inputStream == null) {
                return;
            }
            final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            this.config.addDefaults(YamlConfiguration.loadConfiguration((Reader)inputStreamReader));
            // With copyDefaults on, the save below writes every resource key missing from the
            // file, while values already in the file are kept.
            this.config.options().copyDefaults(true);
            inputStreamReader.close();
            this.config.save(this.file);
        }
        catch (IOException | InvalidConfigurationException ex) {
            // Failures are printed. A file that could not be parsed is passed on unchecked, so no
            // half-loaded object is used or saved over it.
            ex.printStackTrace();
            if (ex instanceof InvalidConfigurationException)
                throw rethrow(ex);
        }
    }

    public final void save() {
        try {
            this.config.save(this.file);
        }
        catch (IOException ex) {
            // passed on unchecked, the method declares no exceptions
            throw rethrow(ex);
        }
    }

    /**
     * Unlike the constructor, every failure here, a parse error included, is only printed.
     */
    public final void reload() {
        try {
            this.config.load(this.file);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
