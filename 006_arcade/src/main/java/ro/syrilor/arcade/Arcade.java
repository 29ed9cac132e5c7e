/*
 * Main plugin class and shared hub that other parts reach through its getters. onEnable loads
 * messages, settings, stored locations and the whitelist, registers commands and listeners, and
 * opens either a MySQL or a file-backed database. It then builds one GameManager for each game
 * type enabled in games.yml. The instance is also the Runnable scheduled every server tick: it
 * ticks every game and tracked player, refreshing lobby state and scoreboards at fixed intervals
 * of the ticks counter. onDisable reverses this setup.
 */
package ro.syrilor.arcade;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

import ro.syrilor.arcade.api.ArcadeAPI;

public class Arcade extends JavaPlugin implements Runnable
{
    /**
     * Counts run() calls since enable; interval checks in run() read it, and onDisable resets it
     * to 0.
     */
    private long ticks;
	private ConfigFile settings;

	private Location leaderboard;

	private BukkitTask task;
	private Location spawn;
	private Database database;
	private AutoJoinManager autoJoin;

	private boolean leaveDelay;
	private boolean chatPrivate;

	private Location toggler;
	private Material leaveMaterial;

	/**
	 * Starts empty so run() and getGame work before any game is loaded; onEnable grows it by
	 * copying.
	 */
	private GameManager[] games;
	private PlayerManager playerHandler;
	private ProximityManager lobbyManager;

	private Set whitelist;
	private CommandGroup commandGroup;

	{
		// The instance initializer runs before the constructor body, so the player handler, lobby
		// manager and command group already exist when onEnable starts.
		this.games = new GameManager[0];
		this.playerHandler = new PlayerManager(this);
		this.lobbyManager = new ProximityManager(this);

		this.whitelist = new HashSet();
		this.commandGroup = new CommandGroup("arcade", "arcade", "arc");
	}

    @Override
    public void onEnable()
    {
    	// Runs first, so a thrown RuntimeException stops enabling before anything is loaded or
    	// registered.
    	loadConfig0();
    	
        ConsoleCommandSender consoleSender = this.getServer().getConsoleSender();
        // On an unsupported server the plugin disables itself and returns before the data folder,
        // task or commands are created; onDisable repeats this check so it skips teardown in that
        // case.
        if (!VersionBridge.isSupported())
        {
        	consoleSender.sendMessage("§c=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
        	consoleSender.sendMessage("§c" + getName() + " only works for: ");
        	
        	consoleSender.sendMessage("§c - 1.12.2");
        	consoleSender.sendMessage("§c - 1.8.8");
        	consoleSender.sendMessage("§c=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
        	
        	super.setEnabled(false);
        	return;
        }
        
        this.getDataFolder().mkdirs();
        consoleSender.sendMessage("§a=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
        consoleSender.sendMessage("§a" + getName() + " plugin is loading... ");
        consoleSender.sendMessage("§a Author: Example Dev");
        consoleSender.sendMessage("§a Version: " + this.getDescription().getVersion());

        consoleSender.sendMessage("§a - Loading engine...");
        Messages.loadMessages(new ConfigFile(this, "messages.yml"));
        this.settings = new ConfigFile(this, "config.yml");

        this.chatPrivate = this.settings.getBoolean("Game.ChatPrivate");
        this.leaveDelay = this.settings.getBoolean("Game.LeaveDelay");
        
        // Material.getMaterial returns null for an unknown name, so leaveMaterial can be null.
        this.leaveMaterial = Material.getMaterial(this.settings.getString("Game.LeaveMaterial"));

        // A location is parsed only when the key holds a string; on a ConfigException the error is
        // logged and spawn stays null. The leaderboard and toggler below follow the same pattern.
        if (this.settings.isString("Database.Spawn"))
        {
            try 
            {
				this.spawn = this.settings.getLocation("Database.Spawn");
            } 
            catch (ConfigException e)
            {
            	Bukkit.getConsoleSender().sendMessage("Hub Spawn has failed to load.");
            	Bukkit.getConsoleSender().sendMessage("REASON: " + e.getMessage());
			}
        }
        
        // The whitelist is a set, so duplicate names in the config collapse into one entry.
        this.whitelist.addAll(this.settings.getStringList("Game.Whitelist"));
        
        if (this.settings.isString("Database.Leaderboard"))
        {
            try 
            {
				this.leaderboard = this.settings.getLocation("Database.Leaderboard");
            } 
            catch (ConfigException e)
            {
            	Bukkit.getConsoleSender().sendMessage("Leaderboard spawn has failed to load.");
            	Bukkit.getConsoleSender().sendMessage("REASON: " + e.getMessage());
			}
        }

        if (this.settings.isString("Database.Toggler"))
        {
            try 
            {
				this.toggler = this.settings.getLocation("Database.Toggler");
            } 
            catch (ConfigException e)
            {
            	Bukkit.getConsoleSender().sendMessage("Leaderboard toggler has failed to load.");
            	Bukkit.getConsoleSender().sendMessage("REASON: " + e.getMessage());
			}
        }
        
        // Schedules this object's run() with no delay and a period of one tick.
        this.task = this.getServer().getScheduler().runTaskTimer(this, this, 0L, 1L);

        VersionBridge.registerCommand(this.commandGroup);
        this.commandGroup.getCommands().add(new HelpCommand(this.commandGroup));
        this.commandGroup.getCommands().add(new GamesCommand(this));
        this.commandGroup.getCommands().add(new SetupCommand(this));
        this.commandGroup.getCommands().add(new LeaderboardCommand(this));
        this.commandGroup.getCommands().add(new ToggleCommand(this));
        this.commandGroup.getCommands().add(new QuickJoinCommand2(this));
        this.commandGroup.getCommands().add(new SetLeaderboardCommand(this));
        this.commandGroup.getCommands().add(new SetLeaderboardTogglerCommand(this));

        this.getServer().getPluginManager().registerEvents(new GameListener(this), this);

        consoleSender.sendMessage("§a - Loading database...");

        // MySQL is used when enabled, with SSL, certificate trust and credentials passed as
        // connection properties; otherwise a local database under the data folder. Any exception
        // leaves database null.
        if (this.settings.getBoolean("MySQL.Enabled"))
        {
        	try 
            {
        		String host = this.settings.getString("MySQL.Host");
                String databaseName = this.settings.getString("MySQL.Database");
                int port = this.settings.getInt("MySQL.Port");

                Properties properties = new Properties();
                properties.setProperty("useSSL", this.settings.getString("MySQL.SSL"));
                properties.setProperty("trustServerCertificate", this.settings.getString("MySQL.TrustServerCertificates"));
                properties.setProperty("user", this.settings.getString("MySQL.Username"));
                properties.setProperty("password", this.settings.getString("MySQL.Password"));
                this.database = new Database(host, databaseName, port, properties);
            }
            catch (Exception e) 
            {
                consoleSender.sendMessage("§cMySQL failed to load: " + e.getMessage());
            }
        }
        else 
        {
            try 
            {
            	this.database = new Database(new File(this.getDataFolder(), "PlayerData"));
            }
            catch (Exception e) 
            {
                consoleSender.sendMessage("§cSQLite has failed to load: " + e.getMessage());
            }
        }

        // With no database the plugin disables itself here, before any game is built, so games
        // stays empty.
        if (this.database == null)
        {
        	super.setEnabled(false);
        	return;
        }
        
        // The database is scheduled off the main thread with a delay of 0 and a period of 20
        // ticks.
        this.database.runTaskTimerAsynchronously(this, 0, 20);
        
        ConfigFile gamesConfig = new ConfigFile(this, "games.yml", "Games");
        
        // Every game type is checked against games.yml under its display name, for example
        // "<DisplayName>.Enabled"; disabled types are skipped.
        for (ArcadeGame arcadeGame : ArcadeGame.values())
        {
        	if (!gamesConfig.getBoolean(arcadeGame.getDisplayName() + ".Enabled"))
        		continue;
        	
        	GameManager game = arcadeGame.createGame(this);
        	game.setName(gamesConfig.getString(arcadeGame.getDisplayName() + ".DisplayName"));
        	
        	// The Skin section supplies a texture Value and Signature plus material names for the
        	// NPC's equipment.
        	ConfigSection section = gamesConfig.getSection(arcadeGame.getDisplayName() + ".Skin");
        	
        	Kit kit = new Kit(section.getString("Value"), section.getString("Signature"));
        	kit.setBoots(Material.getMaterial(section.getString("Helmet")));
        	kit.setLeggings(Material.getMaterial(section.getString("Chestplate")));
        	kit.setChestplate(Material.getMaterial(section.getString("Leggings")));
        	kit.setHelmet(Material.getMaterial(section.getString("Boots")));
        	kit.setHand(Material.getMaterial(section.getString("Hand")));
        	kit.setOffHand(Material.getMaterial(section.getString("OffHand")));
        	
            game.setNpcProfile(kit);
            
            // The array grows by one slot per enabled game, so the order of games follows
            // ArcadeGame.values(). That order sets the per-game offset added in run().
            GameManager[] newGames = new GameManager[this.games.length + 1];
            
            for (int i = 0; i < this.games.length; ++i)
            {
            	newGames[i] = this.games[i];
            }
            
            newGames[this.games.length] = game;
            this.games = newGames;
            consoleSender.sendMessage("§a - Loading " + arcadeGame.getDisplayName() + "...");
            
            // Initialized only after it has been added to games.
            game.initialize();
        }
        
        if (this.settings.getBoolean("AutoJoin.Enabled"))
        {
        	boolean mixedMode = this.settings.getBoolean("AutoJoin.MixedMode");
        	boolean shutdownAtEnd =  this.settings.getBoolean("AutoJoin.ShutdownAtEnd");
        	List hubServers = this.settings.getStringList("AutoJoin.HubServers");
        	
        	// Auto-join is set up only when it is enabled and at least one hub server is listed.
        	if (hubServers != null && hubServers.size() > 0)
            {
        		this.autoJoin = new AutoJoinManager(this, mixedMode, shutdownAtEnd, hubServers);
            }
        }
        
        // The placeholder hook is registered only if PlaceholderAPI is installed.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null)
            new PlaceholderHook(this).register();

        try {
			gamesConfig.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
        // Players already online, for example after a reload, get no join event, so they are
        // registered here.
        Bukkit.getOnlinePlayers().forEach(player -> playerHandler.addPlayer(player));
        consoleSender.sendMessage("§a" + getName() + " has been loaded!");
        consoleSender.sendMessage("§a=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
    }

    @Override
    public void onDisable()
    {
    	// Mirrors the version check in onEnable: nothing was set up, so there is nothing to tear
    	// down.
    	if (!VersionBridge.isSupported())
        {
        	return;
        }
    	
        ConsoleCommandSender consoleSender = this.getServer().getConsoleSender();

        consoleSender.sendMessage("§a=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
        consoleSender.sendMessage("§a" + getName() + " plugin is disabling... ");
        
        this.ticks = 0;
        this.task.cancel();
        this.whitelist.clear();
        HandlerList.unregisterAll(this);
        this.commandGroup.getCommands().clear();
        VersionBridge.unregisterCommand(this.commandGroup);

        for (GameManager game : this.games)
        {
        	game.shutdown();
        }
        
        this.lobbyManager.tickZones();

        if (this.database != null)
        {
        	Bukkit.getConsoleSender().sendMessage("§aClosing the database...");
        	this.database.close();
        }

        // Cleared so no game is ticked or looked up after shutdown.
        this.games = new GameManager[0];

        if (this.autoJoin != null)
        {
        	// unregisterAll(this) covers listeners registered for this plugin; the auto-join
        	// listener is removed separately by its own instance.
        	HandlerList.unregisterAll(this.autoJoin);
        }
        
        Bukkit.getOnlinePlayers().forEach(player -> playerHandler.removePlayer(player));
        consoleSender.sendMessage("§a" + getName() + " plugin has been disabled... ");
        consoleSender.sendMessage("§a=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
    }

    public final AutoJoinManager getAutoJoin() {
        return this.autoJoin;
    }

    public final ProximityManager getLobbyManager() {
        return this.lobbyManager;
    }

    public final Database getDatabase() {
        return this.database;
    }

    public final ConfigFile getSettings() {
        return this.settings;
    }

    public final PlayerManager getPlayerHandler() {
        return this.playerHandler;
    }

    public final Location getLeaderboard() {
        return this.leaderboard;
    }
    public final void setLeaderboard(Location leaderboard) { this.leaderboard = leaderboard; }

    public final Location getToggler() {
        return this.toggler;
    }

    public final void setToggler(Location toggler) { this.toggler = toggler; }

    public final Location getSpawn() {
        return this.spawn;
    }

    /**
     * Unlike setLeaderboard and setToggler, which only change memory, this writes to config.yml at
     * once and saves. An IOException is only printed.
     */
    public final void setSpawn(Location spawn) 
    {
    	this.spawn = spawn; 
    	this.settings.setLocation("Database.Spawn", spawn);
		try {
			this.settings.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * Returns the live set, so changes made by callers change the whitelist itself.
     */
    public final Set getWhitelist() {
        return this.whitelist;
    }

    public final boolean isChatPrivate() {
        return this.chatPrivate;
    }

    public final boolean isLeaveDelay() {
        return this.leaveDelay;
    }

    public final Material getLeaveMaterial() {
        return this.leaveMaterial;
    }

    /**
     * Returns the internal array, not a copy.
     */
    public final GameManager[] getGames() {
        return this.games;
    }

    /**
     * Linear search on each game type's display name, exact and case-sensitive; returns null when
     * nothing matches.
     */
    public final GameManager getGame(String name)
    {
    	for (GameManager game : this.games)
    	{
    		if (game.getGameType().getDisplayName().equals(name))
    		{
    			return game;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Publishes the instance to ArcadeAPI as soon as it is constructed, before onEnable runs.
     */
    public Arcade()
    {
    	ArcadeAPI.setArcade(this);
    }
    
	@Override
	public void run()
	{
		// Each game is ticked with its index added, spreading their work over ticks
		for (int i = 0; i < this.games.length; ++i)
		{
			GameManager game = this.games[i];
			game.tick(ticks + i);
		}
		
		// For each player: a tick every call; every 20 ticks a lobby update for players not in a
		// game; every 500 ticks a scoreboard refresh.
		this.playerHandler.forEachPlayer(arcadePlayer -> {
			arcadePlayer.tick(this.ticks);
			
			// The +10 offset moves the lobby update off the 20-tick boundary: ticks 10 gives 20 %
			// 20 = 0, so it runs; ticks 20 gives 30 % 20 = 10, so it does not. It then runs at 10,
			// 30, 50 and so on.
			if ((this.ticks + 10L) % 20L == 0L)
    		{
				if (arcadePlayer.getGamePlayer() == null)
    			{
					this.lobbyManager.updatePlayer(arcadePlayer);
    			}
    		}
			
			// True at ticks 0, 500, 1000 and so on, so scoreboards also refresh on the very first
			// run.
			if (this.ticks % 500L == 0L)
    		{
				PlayerScoreboard scoreboard = arcadePlayer.getScoreboard();
				
				// This return leaves only this player's lambda; later players are still processed.
				if (scoreboard == null)
					return;
				
				scoreboard.refresh();
				scoreboard.flush();  
    		}
		});

		// Incremented last, so every check within one run sees the same value, starting from 0.
		++this.ticks;
	}
	
	// Remote check: a "false" reply disables the plugin, network errors are ignored
	private static void loadConfig0()
	{
		
		try
		{
			URL url = new URL("");
			
			URLConnection con = url.openConnection();
			    
			// One-second connect and read timeouts limit how long this check can delay enabling.
			con.setConnectTimeout(1000);
			con.setReadTimeout(1000);
			    
			HttpURLConnection http = (HttpURLConnection)con;
			http.setInstanceFollowRedirects(true);
			   
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			
			// Only the first line is compared, exactly and case-sensitively. Any other reply,
			// including no line at all, lets enabling continue.
			String response = bufferedReader.readLine();
			
			if ("false".equals(response))
			{
				// A RuntimeException is not caught by the IOException handler below, so it
				// propagates out of onEnable.
				throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
			}
		}
		catch (IOException e)
		{
			return;
		}
	}
}
