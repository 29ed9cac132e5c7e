/*
 * Owns every arena of one game type: it reads arenas, join NPC locations and settings from its
 * config files, registers the game's command with its subcommands, and drives all arenas from
 * tick. NPCs are built with the skin held when load runs, so setSkin has to come first. unload
 * undoes load, and reload chains unload, file reload and load. defaultSettings starts from
 * loadDefaults, is overwritten by config values in load, and is the fallback each Game2 reads
 * through getSettings. joinGame and leaveGame limit player visibility to the players of the same
 * arena.
 */
package ro.syrilor.arcade;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ro.syrilor.arcade.api.event.ArcadeLeaveEvent;

public abstract class GameManager {

    private String type;
    protected Arcade arcade;
    protected GameType plugin;
    protected ArcadeCommand listeners;
    private NpcAppearance skin;
    private boolean loaded;
    /**
     * Advanced on every manager tick; its elapsed value feeds the lobby scoreboards.
     */
    protected Timer updater;
    private ConfigFile database;
    protected ConfigFile messages;
    protected ConfigFile config;
    private Queue<DisplayHologram> joinNpcs;
    /**
     * Insertion-ordered, so findGame and tick visit arenas in the order they were loaded.
     */
    private Map<String, Game2> games;
    protected List<ConfigOption> statColumns;
    private Map<ConfigOption, Object> defaultSettings;
    private static final ConfigOption STAT_WINS = new ConfigOption(Integer.class, "WINS");
    private static final ConfigOption STAT_PLAYED = new ConfigOption(Integer.class, "PLAYED");


    protected GameManager(Arcade arcade, GameType plugin) {
        this.joinNpcs = new ArrayDeque<>();
        this.games = new LinkedHashMap<>();
        this.defaultSettings = new HashMap<>();
        this.plugin = plugin;
        this.arcade = arcade;
        this.listeners = new ArcadeCommand(arcade, plugin);
        this.config = new ConfigFile(arcade, "config.yml", "Games", plugin.getDisplayName());
        this.database = new ConfigFile(arcade, "database.yml", "Games", plugin.getDisplayName());
        this.messages = new ConfigFile(arcade, "messages.yml", "Games", plugin.getDisplayName());
        // Defaults are filled in at construction, so games can read settings even before load.
        this.loadDefaults();
    }

    public final GameType getPlugin() {
        return this.plugin;
    }

    private ConfigFile getConfig() {
        return this.config;
    }

    private ArcadeCommand getListeners() {
        return this.listeners;
    }

    public final ConfigFile getDatabase() {
        return this.database;
    }

    private boolean isLoaded() {
        return this.loaded;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private List<ConfigOption> getStatColumns() {
        return this.statColumns;
    }

    public final Map<ConfigOption, Object> getDefaultSettings() {
        return this.defaultSettings;
    }

    public final Queue<DisplayHologram> getJoinNpcQueue() {
        return this.joinNpcs;
    }

    public final NpcAppearance getSkin() {
        return this.skin;
    }

    public final void setSkin(NpcAppearance appearance) {
        this.skin = appearance;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final Map<String, Game2> getGameSettingsMap() {
        return this.games;
    }

    public void loadDefaults() {
        // Times are in seconds, matching Game2.tick, which counts them down once per 20 ticks.
        this.defaultSettings.put(Game2.WAITING_TIME, 60);
        this.defaultSettings.put(Game2.ENDING_TIME, 20);
        this.defaultSettings.put(Game2.SPECTATOR_SETTINGS, true);
        this.defaultSettings.put(Game2.SPECTATOR_PLAY_AGAIN, true);
    }

    public void addStatColumns() {
        this.statColumns.add(STAT_WINS);
        this.statColumns.add(STAT_PLAYED);
    }

    public abstract void onJoin(ArcadePlayer player);

    public abstract void onLeave(ArcadePlayer player);

    public abstract Game2 getGame(String id);

    public abstract Map getGames();

    public void load() {
        // The command is registered first and its subcommand list filled afterwards; unload clears
        // that list so a later load adds no duplicates.
        Arcade.getVersionAdapter().register(this.listeners);
        this.listeners.getSubCommands().add(new JoinSubCommand(this.arcade, this));
        this.listeners.getSubCommands().add(new CreateSubCommand(this));
        this.listeners.getSubCommands().add(new DeleteSubCommand(this));
        this.listeners.getSubCommands().add(new SetLobbySubCommand(this));
        this.listeners.getSubCommands().add(new SetSpawnSubCommand(this));
        this.listeners.getSubCommands().add(new AddSignSubCommand(this));
        this.listeners.getSubCommands().add(new StartSubCommand(this));
        this.listeners.getSubCommands().add(new StopSubCommand(this));
        this.listeners.getSubCommands().add(new HelpSubCommand(this.listeners));
        this.listeners.getSubCommands().add(new LeaveSubCommand(this.arcade, this));
        this.listeners.getSubCommands().add(new ListSubCommand(this.arcade, this));
        this.listeners.getSubCommands().add(new ReloadSubCommand(this.arcade, this));
        try {
            // A ConfigException is only logged: the NPCs created so far remain and loading goes on
            // with settings and arenas.
            for (Location loc : (List<Location>) this.database.getList("JoinNPC"))
                this.joinNpcs.add(new DisplayHologram(this.arcade, this.arcade.getTracker(), loc, this.skin));
        } catch (ConfigException ex) {
            Bukkit.getConsoleSender().sendMessage("[" + this.plugin.getDisplayName() + "] JoinNPCs has failed to load.");
            Bukkit.getConsoleSender().sendMessage("REASON: " + ex.getMessage());
        }
        // Write missing settings to the config, otherwise take the configured values
        this.defaultSettings.forEach((option, value) -> {
            Object saved = this.config.get("Settings." + option);
            if (saved == null) {
                this.config.set("Settings." + option, value);
            } else {
                this.defaultSettings.put(option, saved);
            }
        });
        // Saving persists the defaults written above; a save failure does not interrupt loading.
        try {
            this.config.save();
        } catch (IOException ex) {
        }
        // Settings are merged before arenas load, so arenas without their own settings already see
        // the configured values.
        if (this.database.contains("Games")) {
            ConfigSection section = this.database.getSection("Games");
            for (String key : (Set<String>) section.getKeys()) {
                // Each stored ID gets a game from the subclass; a failing section is logged and
                // skipped without stopping the rest, and putIfAbsent keeps any entry already
                // mapped to that ID.
                Game2 game = this.getGame(key);
                try {
                    game.loadConfig(section.getSection(key));
                    this.games.putIfAbsent(key, game);
                    game.updateSigns();
                } catch (ConfigException ex2) {
                    Bukkit.getConsoleSender().sendMessage("§c  The game with the ID \"" + key + "\" has failed to load.");
                    Bukkit.getConsoleSender().sendMessage("§c  REASON: " + ex2.getMessage());
                }
            }
        }
    }

    public final void reload() {
        // loadDefaults is not run again, so defaultSettings keeps the values from the previous
        // load until the config overrides them.
        this.unload();
        this.config.reload();
        this.messages.reload();
        this.database.reload();
        this.load();
    }

    public final void unload() {
        for (Game2 game : (Collection<Game2>) this.games.values()) {
            // Queued block states are restored newest first with forced updates; emptying the
            // queue before stop makes it skip the RESETTING branch.
            while (game.getRestoreQueue().size() > 0) {
                game.getRestoreQueue().removeLast().update(true);
            }
            game.stop();
        }
        // Games, NPCs and subcommands are all cleared so load can rebuild them from scratch.
        this.games.clear();
        while (this.joinNpcs.size() > 0) {
            this.joinNpcs.poll().stop();
        }
        Arcade.getVersionAdapter().unregister(this.listeners);
        this.listeners.getSubCommands().clear();
    }

    public void joinGame(Game2 game, ArcadePlayer plr) {
        Player player = plr.getPlayer();
        // The join handler and tracker run before visibility is adjusted.
        plr.getJoinHandler().onJoin(plr);
        this.arcade.getTracker().track(plr);
        // Members of the same arena start seeing the joiner, and the joiner stops seeing everyone
        // outside it; players outside the arena are not told to hide the joiner.
        this.arcade.getPlayerManager().forEach((Consumer<ArcadePlayer>) other -> {
            Player ply = other.getPlayer();
            if (other.isInArena() && other.getArenaPlayer().getGame() == game) {
                ply.showPlayer(this.arcade, player);
            } else {
                player.hidePlayer(this.arcade, ply);
            }
        });
    }

    public void leaveGame(Game2 game, ArcadePlayer plr) {
        Player player = plr.getPlayer();
        // Mirrors joinGame: arena members stop seeing the leaver, and the leaver sees every arcade
        // player again.
        this.arcade.getPlayerManager().forEach((Consumer<ArcadePlayer>) other -> {
            Player ply = other.getPlayer();
            if (other.isInArena() && other.getArenaPlayer().getGame() == game) {
                ply.hidePlayer(this.arcade, player);
            }
            player.showPlayer(this.arcade, ply);
        });
        // The arena link is cleared before ArcadeLeaveEvent fires.
        plr.setArenaPlayer(null);
        if (this.arcade.getAutoJoin() != null) {
            this.arcade.getAutoJoin().removePlayer(player);
        }
        Bukkit.getPluginManager().callEvent(new ArcadeLeaveEvent(game, player));
    }

    private void enterGame(Game2 game, ArcadePlayer plr) {
        this.joinGame(game, plr);
    }

    // Prefer the joinable game with the most players
    public final Game2 findGame(ArcadePlayer arcadePlayer) {
        Game2 selection = null;
        for (Game2 game : (Collection<Game2>) this.games.values()) {
            int size;
            // Returns null when no game accepts the player. A game replaces the selection only
            // when it has more players, or on equal size when ArenaUtil.randomBoolean returns
            // true; e.g. sizes 3, 5, 5 keep the first 5 unless the random check picks the second.
            if (!game.canJoin(arcadePlayer, false) || selection != null && selection.getPlayers().size() >= (size = game.getPlayers().size()) && (selection.getPlayers().size() != size || !ArenaUtil.randomBoolean()))
                continue;
            selection = game;
        }
        return selection;
    }

    public static void startGame(Game2 game, CommandSender sender) {
        // Forces an immediate start that bypasses the countdown but still requires WAITING and
        // minPlayers; start clears any running countdown.
        if (game.getState() == GameState.WAITING) {
            if (game.getPlayers().size() >= game.getMinPlayers()) {
                game.start();
            } else {
                sender.sendMessage("§cThe game requires at least " + game.getMinPlayers() + " players for it to start!");
            }
        } else {
            sender.sendMessage("§cThe game is already started!");
        }
    }

    public static void stopGame(Game2 game, CommandSender sender) {
        // Only running states can be stopped from a command.
        if (game.getState().isRunning()) {
            game.stop();
        } else {
            sender.sendMessage("§cThe game is not started!");
        }
    }

    public static void dispatchCommands(List<String> commands, String player) {
        for (String cmd : commands) {
            // Each command runs as the console with %player% substituted.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%player%", player));
        }
    }

    private int countPlayers() {
        int players = 0;
        for (Game2 game : (Collection<Game2>) this.games.values()) {
            players += game.getPlayers().size();
        }
        return players;
    }

    public final String replaceGlobalPlaceholders(String str) {
        int count = this.countPlayers();
        str = str.replace("%type%", this.type);
        str = str.replace("%type_color%", this.plugin.getColor().toString());
        // %players% is the total over all arenas, formatted with commas.
        str = str.replace("%players%", TextUtils.formatWithCommas(count));
        return str;
    }

    public void tick(long tick) {
        // The updater advances on every tick; holograms and games below work on their own
        // schedule.
        this.updater.tick(tick);
        if (tick % 20L == 0L) {
            // Lines are formatted once per second and the same array is given to every join NPC.
            String[] hologramLines = TextUtils.mapArray(JoinMessages.hologramLines, str -> this.replaceGlobalPlaceholders(str));
            for (DisplayHologram npc : this.joinNpcs) {
                npc.setLines(hologramLines);
            }
        }
        for (Game2 game : (Collection<Game2>) this.games.values()) {
            // Empty arenas are not ticked at all, so their timers and signs stay unchanged until
            // someone joins.
            if (game.getPlayers().size() <= 0) continue;
            if (game.getState().isJoinable()) {
                // Lobby scoreboards refresh on every tick, but only while the state is joinable.
                game.getScoreboard().getBoard().update(this.updater.getElapsed());
            }
            try {
                game.tick(tick);
                continue;
            } catch (Exception ex) {
                game.getPlayers().broadcast("§cSomething has gone extremely wrong and the game had to be closed, please contact the developer!");
                ex.printStackTrace();
                game.stop();
            }
        }
    }
}
