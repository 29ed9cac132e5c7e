/*
 * Owns every Game of one game type. initialize registers the type's command group, places join NPC
 * labels, merges setting defaults with config.yml and rebuilds games from database.yml. tick
 * animates labels and lobby sidebar titles, ticks each game that has players, stops a game whose
 * tick throws, and restores queued blocks for RESETING games in capped batches. shutdown restores
 * all queued blocks at once, stops the games and removes labels and commands. reload is shutdown,
 * a file reload and initialize again.
 */
package ro.syrilor.arcade;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ro.syrilor.arcade.api.event.ArcadeLeaveEvent;

public abstract class GameManager {

    private String type;
    protected Arcade arcade;
    private GameType gameType;
    protected CommandGroup listeners;
    private Kit npcProfile;
    protected FrameAnimation ticker;
    private ConfigFile databaseConfig;
    protected ConfigFile messages;
    protected ConfigFile config;
    /**
     * Join NPC labels, built in initialize and given the joinNpc lines every 20 ticks.
     */
    private Queue npcQueue = new ArrayDeque<>();
    /**
     * Games keyed by their id.
     */
    private Map games = new HashMap<>();
    protected List counters = new ArrayList<>();

    /**
     * Type-wide setting defaults; initialize replaces each with its config value when one exists,
     * and games without overrides read this map directly.
     */
    private Map defaultSettings = new HashMap<>();

    /**
     * Creates the command group and the three files under Games and the type's display name, then
     * fills defaults. initDefaults runs inside this constructor, before any subclass field
     * initializers.
     */
    protected GameManager(Arcade arcade, GameType gameType) {
        this.gameType = gameType;
        this.arcade = arcade;

        listeners = new CommandGroup(gameType);

        config = new ConfigFile(arcade, "config.yml", "Games", gameType.getDisplayName());
        databaseConfig = new ConfigFile(arcade, "database.yml", "Games", gameType.getDisplayName());
        messages = new ConfigFile(arcade, "messages.yml", "Games", gameType.getDisplayName());

        initDefaults();
    }

    public final GameType getGameType() {
        return gameType;
    }

    private ConfigFile getConfig() {
        return config;
    }

    private CommandGroup getListeners() {
        return listeners;
    }

    public final ConfigFile getDatabaseConfig() {
        return databaseConfig;
    }

    private List getPending() {
        return counters;
    }

    public final Map getDefaultSettings() {
        return defaultSettings;
    }

    public final Queue getNpcQueue() {
        return npcQueue;
    }

    public final Kit getNpcProfile() {
        return npcProfile;
    }

    public final void setNpcProfile(Kit npcProfile) {
        this.npcProfile = npcProfile;
    }

    public final String getName() {
        return type;
    }

    public final void setName(String type) {
        this.type = type;
    }

    public final Map getGames() {
        return games;
    }

    /**
     * Base values, in 20-tick steps: 60 for waiting and 20 for ending. Only keys in this map are
     * merged with config and read back by Game.load.
     */
    public void initDefaults() {
        defaultSettings.put(Game.WAITING_TIMER, 60);
        defaultSettings.put(Game.ENDING_TIMER, 20);
    }

    public void registerCounters() {
        getPending().add(WINS);
        getPending().add(PLAYED);
    }

    public abstract Game createGame(String id);

    public abstract void onJoin(ArcadeUser player);

    public abstract void onLeave(ArcadeUser player);

    public abstract Map getPlaceholders();

    /**
     * Order matters: commands are registered and refilled, NPC labels are placed, defaults are
     * merged with config, and then games are built.
     */
    public void initialize() {
        VersionBridge.registerCommand(listeners);

        listeners.getSubCommands().clear();
        listeners.getSubCommands().add(new AddNpcCommand(arcade, this));
        listeners.getSubCommands().add(new RemoveNpcCommand(this));
        listeners.getSubCommands().add(new DeleteCommand(this));
        listeners.getSubCommands().add(new CreateCommand(this));
        listeners.getSubCommands().add(new StartCommand(this));
        listeners.getSubCommands().add(new StopCommand(this));
        listeners.getSubCommands().add(new ListCommand(this));
        listeners.getSubCommands().add(new SettingsCommand(this));
        listeners.getSubCommands().add(new HelpCommand(listeners));
        listeners.getSubCommands().add(new JoinCommand(arcade, this));
        listeners.getSubCommands().add(new LeaveCommand(arcade, this));
        listeners.getSubCommands().add(new QuickJoinCommand(arcade, this));

        try {
            // A bad JoinNPC list is reported to the console, and the rest of initialization still
            // runs.
            List<Location> locations = (List<Location>) databaseConfig.getLocations("JoinNPC");
            locations.forEach(loc -> npcQueue.add(new FloatingLabel(arcade.getLobbyManager(), loc, npcProfile)));
        } catch (ConfigException ex) {
            Bukkit.getConsoleSender().sendMessage("[" + gameType.getDisplayName() + "] JoinNPCs has failed to load.");
            Bukkit.getConsoleSender().sendMessage("REASON: " + ex.getMessage());
        }

        // Missing keys are written to config with their default, and stored values replace the
        // default. put only overwrites keys already present, so the map gains no entries during
        // forEach.
        defaultSettings.forEach((stat, defaultValue) -> {
            Object stored = config.get("Settings." + stat);

            if (stored == null) {
                config.set("Settings." + stat, defaultValue);
            } else {
                defaultSettings.put(stat, stored);
            }
        });

        try {
            config.save();
        } catch (IOException ex) {
        }

        if (databaseConfig.isSection("Games")) {
            ConfigSection section = databaseConfig.getSection("Games");
            Iterator iterator = section.getKeys().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // A game that fails to load is reported and not added, while the remaining keys
                // still load.
                Game game = createGame(key);

                try {
                    game.load(section.getSection(key));
                    games.putIfAbsent(key, game);

                    game.updateSigns();
                } catch (ConfigException ex) {
                    Bukkit.getConsoleSender().sendMessage("§c  The game with the ID \"" + key + "\" has failed to load.");
                    Bukkit.getConsoleSender().sendMessage("§c  REASON: " + ex.getMessage());
                }
            }
        }
    }

    public final void reload() {
        shutdown();

        config.reload();
        messages.reload();
        databaseConfig.reload();

        initialize();
    }

    public final void shutdown() {
        Iterator iterator = games.values().iterator();

        while (iterator.hasNext()) {
            Game game = (Game) iterator.next();

            // Each queued block is restored at once from the tail before stop, so stop sees an
            // empty queue and does not enter RESETING.
            while (game.getResetQueue().size() > 0) {
                Object removed = game.getResetQueue().removeLast();
                BlockState state = (BlockState) removed;
                state.update(true);
            }

            game.stop();
        }

        games.clear();

        while (npcQueue.size() > 0) {
            FloatingLabel label = (FloatingLabel) npcQueue.poll();
            label.reset();
        }

        listeners.getSubCommands().clear();
        VersionBridge.unregisterCommand(listeners);
    }

    /**
     * Gives the game items and hides the player from the lobby. For each online user outside this
     * game the player stops seeing them; each user in this game starts seeing the player.
     */
    public void showPlayerInGame(Game game, ArcadeUser player) {
        Player player2 = player.getPlayer();

        player.getInventoryHandler().giveItems(player);

        arcade.getLobbyManager().hideFromLobby(player);

        arcade.getPlayerHandler().forEachPlayer(myPlayer -> {
            Player player3 = myPlayer.getPlayer();

            if (!myPlayer.isInGame() || myPlayer.getArcadePlayer().getGame() != game) {
                player2.hidePlayer(player3);
                return;
            }

            player3.showPlayer(player2);
        });
    }

    /**
     * Reverses showPlayerInGame: members of this game stop seeing the player, the player sees
     * everyone again, and the user is detached before the auto-join hook and ArcadeLeaveEvent run.
     */
    public void removePlayerFromGame(Game game, ArcadeUser player) {
        Player player2 = player.getPlayer();

        arcade.getPlayerHandler().forEachPlayer(myPlayer -> {
            Player player3 = myPlayer.getPlayer();

            if (myPlayer.isInGame() && myPlayer.getArcadePlayer().getGame() == game) {
                player3.hidePlayer(player2);
            }

            player2.showPlayer(player3);
        });

        player.setArcadePlayer(null);

        if (arcade.getAutoJoin() != null) {
            arcade.getAutoJoin().onLeave(player2);
        }

        Bukkit.getPluginManager().callEvent(new ArcadeLeaveEvent(game, player2));
    }

    private void addPlayer(Game game, ArcadeUser player) {
        showPlayerInGame(game, player);
    }

    /**
     * Returns the joinable game with the most players, with ties settled by a coin flip, or null
     * when none accepts. For sizes 3, 5 and 5, the first 5 replaces the 3 and the second 5
     * replaces it half the time.
     */
    public final Game findGame(ArcadeUser player) {
        Game game = null;
        Iterator iterator = games.values().iterator();

        while (iterator.hasNext()) {
            Game current = (Game) iterator.next();

            if (current.canJoin(player, false)) {
                int size = current.getPlayers().size();

                if (game == null || (game.getPlayers().size() < size) || (game.getPlayers().size() == size && RandomUtil.nextBoolean())) {
                    game = current;
                }
            }
        }

        return game;
    }

    /**
     * Starts a waiting game at once, skipping the countdown, but only with at least the minimum
     * number of players.
     */
    public static void forceStart(Game game, CommandSender sender) {
        if (game.getState() == GameState.WAITING) {
            if (game.getPlayers().size() >= game.getMinPlayers()) {
                game.start();
                return;
            }

            sender.sendMessage("§cThe game requires at least " + game.getMinPlayers() + " players for it to start!");
            return;
        }

        sender.sendMessage("§cThe game is already started!");
    }

    public static void forceStop(Game game, CommandSender sender) {
        if (game.getState().isRunning()) {
            game.stop();
            return;
        }

        sender.sendMessage("§cThe game is not started!");
    }

    /**
     * Runs each entry as the console with %player% replaced by username.
     */
    public static void runCommands(List list, String username) {
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            String entry = (String) iterator.next();
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), entry.replace("%player%", username));
        }
    }

    private int countPlayers() {
        int players = 0;
        Iterator iterator = games.values().iterator();

        while (iterator.hasNext()) {
            Game game = (Game) iterator.next();
            players += game.getPlayers().size();
        }

        return players;
    }

    public final String replacePlaceholders(String line) {
        // The total is summed over all games of this type, for the NPC label text.
        int players = 0;
        Iterator iterator = games.values().iterator();

        while (iterator.hasNext()) {
            Game game = (Game) iterator.next();
            players += game.getPlayers().size();
        }

        line = line.replace("%type%", type);
        line = line.replace("%type_color%", gameType.getColor().toString());
        line = line.replace("%players%", TextUtil.formatNumber(players));

        return line;
    }

    public void tick(long ticks) {
        // The title animation advances on every tick; label text only every 20.
        ticker.tick(ticks);

        if (ticks % 20 == 0) {
            String[] str = TextUtil.mapLines(Messages.joinNpc, this::replacePlaceholders);

            for (Object o : npcQueue) {
                FloatingLabel label = (FloatingLabel) o;
                label.setLines(str);
            }
        }

        // at most 100 blocks are restored per tick over all games
        int resetLimit = 100;
        Iterator games = this.games.values().iterator();

        while (games.hasNext()) {
            Game game = (Game) games.next();

            // Only games with players are ticked, so an empty game's timers do not advance.
            if (game.getPlayers().size() > 0) {
                if (game.getState().isJoinable()) {
                    game.getScoreboard().getSidebar().setTitle(ticker.getFrame());
                }

                try {
                    game.tick(ticks);
                } catch (Exception ex) {
                    game.getPlayers().sendText("§cSomething has gone extremly wrong and the game had to be closed, please contact the developer!");

                    ex.printStackTrace();
                    game.stop();
                }
            }

            // Restoration runs every 5 ticks, at most 50 blocks per game within the shared limit.
            // With 30, 120 and 120 queued in iteration order, one pass restores 30, 50 and 20, and
            // each game returns to WAITING only once its queue is empty.
            if (game.getState() == GameState.RESETING && ticks % 5 == 0) {
                int perGame = 50;

                while (game.getResetQueue().size() > 0 && resetLimit-- > 0 && perGame-- > 0) {
                    Object removed = game.getResetQueue().removeLast();
                    BlockState state = (BlockState) removed;
                    state.update(true);
                }

                if (game.getResetQueue().isEmpty()) {
                    game.setState(GameState.WAITING);
                    game.updateSigns();
                }
            }
        }
    }

    /**
     * Counter keys queued by registerCounters.
     */
    private static final StatKey WINS = new StatKey(Integer.class, "WINS");
    private static final StatKey PLAYED = new StatKey(Integer.class, "PLAYED");
}
