/*
 * Loads the plugin: it picks a version adapter for the running server, reads config.yml and
 * messages.yml, and opens MySQL or a local store. It then builds each game enabled in games.yml
 * and drives games, rollbacks and players from one timer that fires every tick. onEnable wires the
 * pieces in order, and any early exit disables the plugin. onDisable tears down the same pieces
 * and relies on versionAdapter to tell a full start from an aborted one. The static instance and
 * ArcadeAPI are set in the constructor, so other code can reach the plugin before it is enabled.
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
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

import ro.syrilor.arcade.api.ArcadeAPI;

public class Arcade extends JavaPlugin implements Runnable {

    /**
     * Starts empty and grows by one slot per enabled game during onEnable. onDisable resets it to
     * empty, so run() then iterates nothing.
     */
    private GameType2[] games = new GameType2[0];
    private RollbackManager rollbacks;
    private EntityTracker tracker;
    /**
     * Created with the object, so it exists before onEnable. run() ticks every player it holds.
     */
    private PlayerDataManager playerManager = new PlayerDataManager(this);
    private PlayerRouter autoJoin;
    private ArcadeCommand arcadeCommand = new ArcadeCommand(this, "arcade", "arcade", "arc");
    private BukkitTask runTask;
    private static Arcade instance;
    /**
     * Static and set only when the server version matches one of the supported strings. onDisable
     * skips all teardown while it is null.
     */
    private static ServerBridge versionAdapter;
    private QueryRunner database;
    private YamlConfig arcadeConfig;
    private Location leaderboardSpawn;
    private Location togglerSpawn;
    private Location hubSpawn;
    private boolean disabling;
    private boolean chatPrivate;
    private boolean leaveDelay;
    private boolean commandsPermission;
    private Material leaveMaterial;
    /**
     * Filled from Game.Whitelist. getCommandWhitelist hands out this same set, and onDisable
     * clears it.
     */
    private Set whitelist = new HashSet();
    private boolean placeholderHooked;
    private boolean viaBackwards;
    /**
     * Counts runs of the timer since enabling; every periodic step in run() is derived from it.
     * onDisable resets it to zero.
     */
    private long tickCount;

    @Override
    public void onEnable() {
        // Runs before anything else, so a RuntimeException thrown there aborts enabling entirely.
        checkAccess();

        ConsoleCommandSender consoleSender = getServer().getConsoleSender();

        String version;

        // Versions are matched as exact strings. Any other server prints the supported list and
        // disables the plugin before any config or database is touched.
        if ((version = TextUtil.getServerVersion()).equals("v1_17_R1")) {
            versionAdapter = new NmsAdapter1_17R1();
        } else if (version.equals("v1_16_R3")) {
            versionAdapter = new NmsAdapter116R3();
        } else if (version.equals("v1_16_R2")) {
            versionAdapter = new VersionAdapterR2();
        } else if (version.equals("v1_15_R1")) {
            versionAdapter = new NmsAdapter();
        } else if (version.equals("v1_14_R1")) {
            versionAdapter = new NmsAdapter_1_14();
        } else {
            consoleSender.sendMessage("§c=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
            consoleSender.sendMessage("§c" + this.getName() + " only works for: ");
            consoleSender.sendMessage("§c - 1.17");
            consoleSender.sendMessage("§c - 1.16.2");
            consoleSender.sendMessage("§c - 1.15.2");
            consoleSender.sendMessage("§c - 1.14.4");
            consoleSender.sendMessage("§c=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
            // setEnabled(false) leads to onDisable, which does no teardown while versionAdapter is
            // null.
            super.setEnabled(false);
            return;
        }

        this.getDataFolder().mkdirs();
        consoleSender.sendMessage("§a=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
        consoleSender.sendMessage("§a" + this.getName() + " plugin is loading... ");
        consoleSender.sendMessage("§a Author: PluginMaker");
        consoleSender.sendMessage("§a Version: " + this.getDescription().getVersion());

        consoleSender.sendMessage("§a - Loading engine...");
        Messages.load(new YamlConfig(this, "messages.yml"));

        this.arcadeConfig = new YamlConfig(this, "config.yml");
        this.chatPrivate = this.arcadeConfig.getBoolean("Game.ChatPrivate");
        this.leaveDelay = this.arcadeConfig.getBoolean("Game.LeaveDelay");
        this.commandsPermission = this.arcadeConfig.getBoolean("Game.CommandsPermission");
        this.viaBackwards = this.arcadeConfig.getBoolean("Game.ViaBackwards");
        // An unknown or missing material name leaves leaveMaterial null.
        this.leaveMaterial = Material.getMaterial(this.arcadeConfig.getString("Game.LeaveMaterial"), false);
        int rollbackAmount = this.arcadeConfig.getInt("Game.RollbackQuantity");
        int rollbackTime = this.arcadeConfig.getInt("Game.RollbackInTicksEach");
        this.rollbacks = new RollbackManager(rollbackAmount, rollbackTime);

        // Each saved location is read only when stored as a string. A bad value logs the reason
        // and leaves that location null instead of stopping startup.
        if (this.arcadeConfig.isString("Database.Spawn")) {
            try {
                this.hubSpawn = this.arcadeConfig.getLocation("Database.Spawn");
            } catch (ArcadeException ex) {
                Bukkit.getConsoleSender().sendMessage("Hub Spawn has failed to load.");
                Bukkit.getConsoleSender().sendMessage("REASON: " + ex.getMessage());
            }
        }

        this.whitelist.addAll(this.arcadeConfig.getStringList("Game.Whitelist"));
        if (this.arcadeConfig.isString("Database.Leaderboard")) {
            try {
                this.leaderboardSpawn = this.arcadeConfig.getLocation("Database.Leaderboard");
            } catch (ArcadeException ex) {
                Bukkit.getConsoleSender().sendMessage("Leaderboard spawn has failed to load.");
                Bukkit.getConsoleSender().sendMessage("REASON: " + ex.getMessage());
            }
        }

        if (this.arcadeConfig.isString("Database.Toggler")) {
            try {
                this.togglerSpawn = this.arcadeConfig.getLocation("Database.Toggler");
            } catch (ArcadeException ex) {
                Bukkit.getConsoleSender().sendMessage("Leaderboard toggler has failed to load.");
                Bukkit.getConsoleSender().sendMessage("REASON: " + ex.getMessage());
            }
        }

        // The plugin itself is the task. It runs on the main thread every tick, starting once
        // onEnable has returned.
        this.runTask = this.getServer().getScheduler().runTaskTimer(this, this, 0L, 1L);
        versionAdapter.registerCommand(this.arcadeCommand);

        // These go into the command's own list after registration, and onDisable clears the list
        // again.
        this.arcadeCommand.getSubCommands().add(new HelpCommand(this.arcadeCommand));
        this.arcadeCommand.getSubCommands().add(new GamesCommand(this));
        this.arcadeCommand.getSubCommands().add(new SetupCommand(this));
        this.arcadeCommand.getSubCommands().add(new SetLobbyCommand(this));
        this.arcadeCommand.getSubCommands().add(new ReloadCommand2(this));
        this.arcadeCommand.getSubCommands().add(new QuickJoinCommand2(this));
        this.arcadeCommand.getSubCommands().add(new SetLeaderboardCommand(this));
        this.arcadeCommand.getSubCommands().add(new SetLeaderboardTogglerCommand(this));
        this.getServer().getPluginManager().registerEvents(new ArcadeListener(this), this);

        consoleSender.sendMessage("§a - Loading database...");

        // With MySQL enabled, the settings become connection properties; otherwise a store under
        // PlayerData in the data folder is used. Either failure only logs and leaves database
        // null.
        if (this.arcadeConfig.getBoolean("MySQL.Enabled")) {
            try {
                String host = this.arcadeConfig.getString("MySQL.Host");
                String db = this.arcadeConfig.getString("MySQL.Database");
                int port = this.arcadeConfig.getInt("MySQL.Port");
                Properties prop = new Properties();
                prop.setProperty("useSSL", this.arcadeConfig.getString("MySQL.SSL"));
                prop.setProperty("trustServerCertificate", this.arcadeConfig.getString("MySQL.TrustServerCertificates"));
                prop.setProperty("autoReconnect", this.arcadeConfig.getString("MySQL.AutoReconnect"));
                prop.setProperty("user", this.arcadeConfig.getString("MySQL.Username"));
                prop.setProperty("password", this.arcadeConfig.getString("MySQL.Password"));
                this.database = new QueryRunner(host, db, port, prop);
            } catch (Exception ex) {
                consoleSender.sendMessage("§cMySQL failed to load: " + ex.getMessage());
            }
        } else {
            try {
                this.database = new QueryRunner(new File(this.getDataFolder(), "PlayerData"));
            } catch (Exception ex) {
                consoleSender.sendMessage("§cSQLite has failed to load: " + ex.getMessage());
            }
        }

        // Without a database the plugin disables itself here, so no games, auto-join or
        // placeholders are set up. onDisable then runs its teardown with an empty games array.
        if (this.database == null) {
            super.setEnabled(false);
        } else {
            // The queued statistics queries are run off the main thread, once a second.
            this.database.runTaskTimerAsynchronously(this, 0, 20);
            YamlConfig gamesConfig = new YamlConfig(this, "games.yml", "Games");

            // Each game type reads its block in games.yml keyed by its display name. Only types
            // with Enabled true are given aliases, a name, an NPC loadout and a slot in games.
            for (GameType gameType : GameType.values()) {
                if (gamesConfig.getBoolean(gameType.getDisplayName() + ".Enabled")) {
                    gameType.setPrimaryAlias(gamesConfig.getString(gameType.getDisplayName() + ".Command"));
                    gameType.setSecondaryAlias(gamesConfig.getString(gameType.getDisplayName() + ".Alias"));
                    GameType2 gm = gameType.createGame(this);
                    gm.setName(gamesConfig.getString(gameType.getDisplayName() + ".DisplayName"));
                    // The RequirePermission value is what gets passed to setEnabled.
                    gm.setEnabled(gamesConfig.getBoolean(gameType.getDisplayName() + ".RequirePermission"));
                    // Value and Signature make up the NPC skin. Each equipment slot is looked up
                    // by material name, so an unknown name gives null for that slot.
                    ConfigSection skin = gamesConfig.getSection(gameType.getDisplayName() + ".Skin");
                    ItemLoadout appearance = new ItemLoadout(skin.getString("Value"), skin.getString("Signature"));
                    appearance.setHelmet(Material.getMaterial(skin.getString("Helmet")));
                    appearance.setChestplate(Material.getMaterial(skin.getString("Chestplate")));
                    appearance.setLeggings(Material.getMaterial(skin.getString("Leggings")));
                    appearance.setBoots(Material.getMaterial(skin.getString("Boots")));
                    appearance.setMainHand(Material.getMaterial(skin.getString("Hand")));
                    appearance.setOffhand(Material.getMaterial(skin.getString("OffHand")));
                    gm.setNpcLoadout(appearance);
                    // Copies the array into one a slot longer and appends the new game, keeping
                    // load order. For example, with two games loaded the third lands at index 2.
                    GameType2[] temp = new GameType2[this.games.length + 1];
                    for (int i = 0; i < this.games.length; i++) {
                        temp[i] = this.games[i];
                    }
                    temp[this.games.length] = gm;
                    this.games = temp;
                    consoleSender.sendMessage("§a - Loading " + gameType.getDisplayName() + "...");
                    // Called after the game is stored in games.
                    gm.initialize();
                }
            }

            // Auto-join is built only when at least one hub server is listed. AutoScale selects
            // AutoJoin; otherwise AutoJoinListener also gets the MixedMode and ShutdownAtEnd
            // flags. KickPlayer is passed to both.
            if (this.arcadeConfig.getBoolean("AutoJoin.Enabled")) {
                boolean autoScale = this.arcadeConfig.getBoolean("AutoJoin.AutoScale");
                boolean joinGame = this.arcadeConfig.getBoolean("AutoJoin.MixedMode");
                boolean shutdown = this.arcadeConfig.getBoolean("AutoJoin.ShutdownAtEnd");
                boolean bungee = this.arcadeConfig.getBoolean("AutoJoin.KickPlayer");
                List servers;

                if ((servers = this.arcadeConfig.getStringList("AutoJoin.HubServers")) != null && servers.size() > 0) {
                    if (autoScale) {
                        this.autoJoin = new AutoJoin(this, servers, bungee);
                    } else {
                        this.autoJoin = new AutoJoinListener(this, joinGame, shutdown, servers, bungee);
                    }
                }
            }

            // Placeholders are registered only when that plugin is present, and the flag records
            // the hook for isPlaceholderApiEnabled.
            if (this.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null){
                (new ArenaPlaceholders(this)).register();
                this.placeholderHooked = true;
            }

            // games.yml is written back after loading; a failed save is only printed.
            try {
                gamesConfig.save();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Players already online when enabling are added here, so run() ticks them as well.
            Bukkit.getOnlinePlayers().forEach(player -> playerManager.addPlayer(player));
            consoleSender.sendMessage("§a" + this.getName() + " has been loaded!");
            consoleSender.sendMessage("§a=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
        }
    }

    @Override
    public void onDisable() {
        // True only while onDisable runs, so isDisabling reports a shutdown to code called during
        // teardown.
        this.disabling = true;
        // Skipped when enabling stopped at the version check. The teardown below uses objects that
        // exist only once the adapter was chosen.
        if (versionAdapter != null) {
            ConsoleCommandSender consoleSender = this.getServer().getConsoleSender();

            consoleSender.sendMessage("§a=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
            consoleSender.sendMessage("§a" + this.getName() + " plugin is disabling... ");
            this.tickCount = 0;
            // Cancelled first so run() is not scheduled again while games are shut down.
            this.runTask.cancel();
            this.whitelist.clear();
            HandlerList.unregisterAll(this);
            this.arcadeCommand.getSubCommands().clear();
            versionAdapter.unregisterCommand(this.arcadeCommand);

            // Empty when the database failed to open; then only the shared pieces are torn down.
            for (GameType2 g : this.games) {
                g.shutdown();
            }

            // The tracker comes from the constructor, so it exists even when enabling stopped
            // early.
            this.tracker.removeAll();

            if (this.database != null) {
                Bukkit.getConsoleSender().sendMessage("§aClosing the database...");
                this.database.shutdown();
            }

            this.games = new GameType2[0];

            if (this.autoJoin != null) {
                this.autoJoin.unregister();
            }

            // Mirrors the addPlayer loop in onEnable for everyone still online.
            Bukkit.getOnlinePlayers().forEach(player -> playerManager.removePlayer(player));
            consoleSender.sendMessage("§a" + this.getName() + " plugin has been disabled... ");
            consoleSender.sendMessage("§a=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
        }

        this.disabling = false;
    }

    public final boolean isPlaceholderApiEnabled() {
        return this.placeholderHooked;
    }

    public final boolean isDisabling() {
        return this.disabling;
    }

    public final boolean isViaBackwards() {
        return this.viaBackwards;
    }

    public final EntityTracker getEntityTracker() {
        return this.tracker;
    }

    public static ServerBridge getVersionAdapter() {
        return versionAdapter;
    }

    public final QueryRunner getQueryRunner() {
        return this.database;
    }

    public final PlayerRouter getAutoJoin() {
        return this.autoJoin;
    }

    public final YamlConfig getArcadeConfig() {
        return this.arcadeConfig;
    }

    public final PlayerDataManager getPlayerDataManager() {
        return this.playerManager;
    }

    public final Location getLeaderboardSpawn() {
        return this.leaderboardSpawn;
    }

    public final void setLeaderboardSpawn(Location location) {
        this.leaderboardSpawn = location;
    }

    public final Location getTogglerSpawn() {
        return this.togglerSpawn;
    }

    public final void setTogglerSpawn(Location location) {
        this.togglerSpawn = location;
    }

    public final Location getLobbySpawn() {
        return this.hubSpawn;
    }

    /**
     * Stores the spawn under Database.Spawn, the key onEnable reads, and saves config.yml at once.
     * If the save fails the error is printed, but the in-memory spawn stays set.
     */
    public final void setLobby(Location loc) {
        this.hubSpawn = loc;
        this.arcadeConfig.setLocation("Database.Spawn", loc);
        try {
            this.arcadeConfig.save();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final Set getCommandWhitelist() {
        return this.whitelist;
    }

    public final boolean isChatSeparated() {
        return this.chatPrivate;
    }

    public final boolean hasLeaveDelay() {
        return this.leaveDelay;
    }

    public final boolean isCommandPermissionRequired() {
        return this.commandsPermission;
    }

    public final Material getLeaveMaterial() {
        return this.leaveMaterial;
    }

    public final RollbackManager getRollbacks() {
        return this.rollbacks;
    }

    public final GameType2[] getGames() {
        return this.games;
    }

    /**
     * Linear scan comparing display names exactly. Returns the first match, or null when no loaded
     * game matches.
     */
    public final GameType2 getGameByName(String name) {
        for (GameType2 g : this.games) {
            if (g.getInfo().getDisplayName().equals(name)) {
                return g;
            }
        }

        return null;
    }

    /**
     * Runs when the server creates the plugin object, before onEnable, so getInstance and
     * ArcadeAPI work from the start.
     */
    public Arcade() {
        this.tracker = new EntityTracker();
        ArcadeAPI.setArcade(this);
        instance = this;
    }

    public static Arcade getInstance() {
        return instance;
    }

    /**
     * Called once per tick by runTask.
     */
    @Override
    public void run() {
        // Each game gets the count offset by its index. At tickCount 100, game 0 sees 100 and game
        // 1 sees 101.
        for (int i = 0; i < this.games.length; i++) {
            games[i].tick(tickCount + i);
        }

        this.rollbacks.tick(tickCount);
        this.playerManager.forEachPlayer((Consumer<GamePlayer2>) player -> {
            player.tick(this.tickCount);
            // Refreshes visibility every 20 ticks, offset by 10, and only for players not in a
            // game. It fires at counts 10, 30, 50 and so on, since (10 + 10) % 20 is 0.
            if ((this.tickCount + 10L) % 20L == 0L && !player.isInGame()) {
                this.tracker.updateVisibility(player);
            }

            // Every 500 ticks, starting at count 0, each player's leaderboard, if they have one,
            // reloads its entries and redraws.
            if (this.tickCount % 500L == 0L) {
                Leaderboard session = player.getLeaderboard();
                if (session != null) {
                    session.loadEntries();
                    session.refresh();
                }
            }

        });
        // Incremented last, so the first run works with count 0.
        this.tickCount += 1L;
    }

    // Asks the resource site whether this copy may run and refuses to load when it answers "false".
    private static void checkAccess() {
        // Connect and read each time out after one second. Any IOException is swallowed, so only a
        // first reply line equal to "false" stops loading.
        try {
            URL url = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=USER_ID&resource_id=49093&nonce=-1537909439");
            URLConnection con = url.openConnection();
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection)con).setInstanceFollowRedirects(true);
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            // Only the first line of the reply is read.
            String str = in.readLine();
            if ("false".equals(str)) {
                throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        } catch(IOException ex) {}
    }

}
