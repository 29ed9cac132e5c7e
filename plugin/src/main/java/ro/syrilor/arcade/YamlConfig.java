/*
 * Backs a config section with a YAML file under the plugin's data folder. Each folder and the file
 * are created when missing, the file is loaded, and missing keys are then filled from a bundled
 * resource at the same relative path before saving. For resource "a.yml" and folders "x" and "y",
 * the file is x/y/a.yml in the data folder and the resource is "x/y/a.yml".
 */
package ro.syrilor.arcade;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public final class YamlConfig extends ConfigSection
{
	private File dataFile;
	private YamlConfiguration yaml = new YamlConfiguration();
	
	public YamlConfig(Arcade plugin, String resource, String... folders)
	{
		// Instance fields such as yaml cannot be used before the super call, so the section is set
		// right after it.
		super(null);
		
		super.section = yaml;
		
		String defaultLoc = "";
		dataFile = plugin.getDataFolder();
		
		for (String folder : folders)
		{
			defaultLoc = defaultLoc + folder + '/';
			dataFile = new File(dataFile, folder);
			dataFile.mkdir();
		}
		
		dataFile = new File(dataFile, resource);
		
		try 
		{
			if (!dataFile.exists())
			{
				dataFile.createNewFile();
			}
			
			yaml.load(dataFile);
			
			InputStream is;
			
			// Without a bundled resource, no defaults are merged and the file is not saved again.
			if ((is = plugin.getResource(defaultLoc + resource)) == null)
			{
				return;
			}
			
			Reader reader = new InputStreamReader(is);
			
			yaml.addDefaults(org.bukkit.configuration.file.YamlConfiguration.loadConfiguration(reader));
			yaml.options().copyDefaults(true);
			
			reader.close();
			yaml.save(dataFile);
			
		} 
		catch (IOException | InvalidConfigurationException ex) 
		{
			// Errors are printed. A file that could not be parsed is passed on, so no half-loaded
			// object is used or saved over it.
			ex.printStackTrace();
			if (ex instanceof InvalidConfigurationException)
				throw new IllegalStateException(ex);
		}
	}
	
	public final void save() throws IOException
	{
		yaml.save(dataFile);
	}
	
	/**
	 * Unlike save, load reports errors only by printing them.
	 */
	public final void load()
	{
		try
		{
			yaml.load(dataFile);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
