/*
 * Holds one arena's configuration and drives its lifecycle: WAITING runs a lobby countdown,
 * IN_GAME begins in start, ENDING counts down after beginEnding, and end returns to WAITING or
 * hands the arena to the reset manager. tick is called with a running tick count and acts once
 * every 20 ticks, advancing whichever countdown applies and refreshing the scoreboard and signs.
 * Settings come from the game type's defaults unless loadConfig enabled per-game overrides.
 * Subclasses supply players, rules, spawn and type, and join, leave and tryJoin route players
 * through those.
 */
package ro.syrilor.arcade;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.entity.Player;

import ro.syrilor.arcade.api.event.ArcadeStartEvent;
import ro.syrilor.arcade.api.event.ArcadeStopEvent;

public abstract class Game {
    private String displayName, gameId;
    private int minPlayers;
    protected int maxPlayers;
    /**
     * Counts seconds; the same field serves both the lobby countdown and the ending countdown.
     */
    protected int countdown;
    protected Arcade arcade;
    private Location lobby;
    /**
     * True while the lobby countdown is active; end treats a running countdown as the cancellation
     * of a start rather than a finished game.
     */
    private boolean countdownRunning;
    private GameSession session;
    /**
     * Null means the type defaults are in effect; loadConfig fills it only when "Settings.Enabled"
     * is true.
     */
    private Map settingsOverrides;

    protected GameState state = GameState.WAITING;
    protected GameScoreboard scoreboard = new GameScoreboard();
    
    /**
     * Holds sign Locations; updateSigns casts each entry to Location.
     */
    private List signs = new ArrayList<>();
    /**
     * If this is non-empty when end runs, the game goes to RESETTING and is queued with the reset
     * manager instead of returning to WAITING.
     */
    protected Deque resetQueue = new ArrayDeque<>();
    protected EnumSet flags = EnumSet.noneOf(GameFlag.class);

    public static final SettingKey WAITING_SETTING = new SettingKey(Integer.class, "Waiting");
    public static final SettingKey ENDING_SETTING = new SettingKey(Integer.class, "Ending");
    public static final SettingKey SPECTATOR_SETTINGS = new SettingKey(Boolean.class, "SpectatorSettings");
    public static final SettingKey SPECTATOR_PLAY_AGAIN = new SettingKey(Boolean.class, "SpectatorPlayAgain");

    public Game(final Arcade arcade, final String gameId) {
        this.gameId = gameId;
        this.arcade = arcade;
    }

    public final int getMinPlayers() {
        return this.minPlayers;
    }

    public final void setMinPlayers(final int minPlayers) {
        this.minPlayers = minPlayers;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final void setDisplayName(final String displayName) {
        // Underscores become spaces, so "Sky_Wars" is stored as "Sky Wars"; a null name throws
        // NullPointerException.
        this.displayName = displayName.replace('_', ' ');
    }

    public final int getMaxPlayers() {
        return this.maxPlayers;
    }

    public final void setMaxPlayers(final int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    public final String getGameId() {
        return this.gameId;
    }

    public final Arcade getArcade() {
        return this.arcade;
    }

    public final Location getLobby() {
        return this.lobby;
    }

    public final void setLobby(final Location lobby) {
        this.lobby = lobby;
    }

    public final GameSession getSession() {
        return this.session;
    }

    public final GameState getState() {
        return this.state;
    }

    public final void setState(final GameState state) {
        this.state = state;
    }

    public final List getSigns() {
        return this.signs;
    }

    public final GameScoreboard getScoreboard() {
        return this.scoreboard;
    }

    public final EnumSet getFlags() {
        return this.flags;
    }

    public final Deque getResetQueue() {
        return this.resetQueue;
    }

    public final Map getSettings() {
        // Without overrides, the game type's default map itself is returned.
        if (this.settingsOverrides == null) return this.getGameType().getDefaultSettings();
        else return this.settingsOverrides;
    }

    public final Object getSetting(final SettingKey key) {
        // A key with no entry passes null to key.cast.
        return key.cast(this.getSettings().get(key));
    }

    public abstract PlayerList getPlayers();

    public abstract GameMap getRules();

    public abstract Location getArenaSpawn();

    public abstract GameType getGameType();

    public void start() {
        // Clearing the flag here means a later end does not take the cancelled-countdown branch.
        this.countdownRunning = false;
        this.state = GameState.IN_GAME;
        this.session = new GameSession(this);
        Bukkit.getPluginManager().callEvent(new ArcadeStartEvent(this));
    }

    public void end() {
        // Only one branch applies: a running countdown is just stopped, leaving the state
        // unchanged; otherwise a non-empty reset queue sends the game to RESETTING, and an empty
        // one sends it to WAITING.
        if (this.countdownRunning) {
            this.countdownRunning = false;
        } else if (this.resetQueue.size() > 0) {
            this.state = GameState.RESETTING;
            this.arcade.getResetManager().queue(this);
        } else {
            this.state = GameState.WAITING;
        }

        this.scoreboard.getBoard().reset();
        this.countdown = (Integer) this.getSetting(WAITING_SETTING);
        // The player list is captured before getPlayers is cleared below, so the same players can
        // be handed to the auto-join router at the end.
        List gamePlayers = this.getPlayers().getBukkitPlayers();
        Iterator iterator = gamePlayers.iterator();

        while (iterator.hasNext()) {
            final Player player = (Player) iterator.next();
            // For each game player, every arcade player is visited: the matching one loses its
            // game player, and each one is shown again to that game player.
            this.arcade.getPlayerManager().forEach((Consumer<ArcadePlayer>) (arcadePlayer) -> {
                if (arcadePlayer.getPlayer() == player) {
                    arcadePlayer.setGamePlayer((GamePlayer) null);
                }

                player.showPlayer(this.arcade, arcadePlayer.getPlayer());
            });
        }

        this.session = null;
        // The stop event fires after the session is dropped but before the player list is cleared,
        // so listeners can still read the players.
        Bukkit.getPluginManager().callEvent(new ArcadeStopEvent(this));
        this.getPlayers().clear();
        this.updateSigns();
        if (this.arcade.getAutoJoin() != null) {
            this.arcade.getAutoJoin().sendPlayers(gamePlayers);
        }

    }

    public void beginEnding() {
        // The ENDING setting seeds the countdown that tick decreases once per second until end is
        // called.
        this.state = GameState.ENDING;
        this.countdown = (Integer) this.getSetting(ENDING_SETTING);
        Iterator iterator = this.getPlayers().iterator();

        while (iterator.hasNext()) {
            GamePlayer gamePlayer;
            // Only players still playing are finished; the others are left as they are.
            if ((gamePlayer = (GamePlayer) iterator.next()).isPlaying()) {
                gamePlayer.finish(true, true);
            }
        }

    }

    public final void join(GamePlayer gamePlayer) {
        // The scoreboard is attached in every state, while lobby teleport, adventure mode, the
        // join broadcast and the leave item in hotbar slot 8 apply only in WAITING.
        gamePlayer.setScoreboard(this.scoreboard);
        if (this.state == GameState.WAITING) {
            gamePlayer.teleport(this.lobby);
            Player player = gamePlayer.getPlayer();
            player.setGameMode(GameMode.ADVENTURE);
            this.getPlayers().broadcast(this.replacePlaceholders(Messages.playerJoined.replace("%player%", player.getName())));
            player.getInventory().setItem(8, new LobbyItem(this.arcade.getLobbyItemType(), Messages.leaveItemName, Messages.leaveItemLore));
        }

    }

    public final void leave(GamePlayer gamePlayer) {
        Player player = gamePlayer.getPlayer();
        // An empty player list ends the game at once, and the leave broadcast happens only in
        // WAITING.
        if (this.getPlayers().size() == 0) {
            this.end();
        } else if (this.state == GameState.WAITING) {
            this.getPlayers().broadcast(this.replacePlaceholders(Messages.playerLeft.replace("%player%", player.getName())));
        }

        Iterator iterator = this.getPlayers().iterator();

        while (iterator.hasNext()) {
            GamePlayer other;
            PlayerAssignment assignment;
            // Any assignment whose target is the leaving player is cleared so no one keeps
            // tracking them.
            if ((assignment = (other = (GamePlayer) iterator.next()).getAssignment()) != null && assignment.getTarget() == gamePlayer) {
                assignment.setTarget(null);
            }
        }

    }

    public final boolean tryJoin(ArcadePlayer arcadePlayer, boolean message) {
        GamePlayer gamePlayer;
        Game game;
        // A player is refused only when already in a game that is not ENDING and is still playing;
        // players in an ending game, or who have finished, fall through to checkJoin.
        if ((gamePlayer = arcadePlayer.getGamePlayer()) != null && (game = gamePlayer.getGame()).state != GameState.ENDING && gamePlayer.isPlaying()) {
            if (message) {
                arcadePlayer.sendMessage(Messages.alreadyInGame);
            }

            return false;
        } else {
            return this.checkJoin(arcadePlayer.getPlayer(), message);
        }
    }

    public boolean checkJoin(Player player, boolean message) {
        // The state is checked before capacity; with maxPlayers 8, the eighth player is still
        // accepted and a ninth is refused as full.
        if (!this.state.isJoinable()) {
            if (message) {
                player.sendMessage(Messages.notJoinable);
            }

            return false;
        } else if (this.getPlayers().size() >= this.maxPlayers) {
            if (message) {
                player.sendMessage(Messages.gameFull);
            }

            return false;
        } else {
            return true;
        }
    }

    public void saveConfig(ConfigSection config) {
        config.set("Min", this.minPlayers);
        config.set("Max", this.maxPlayers);
        config.set("Name", this.displayName);
        config.set("Lobby", this.lobby);
        config.set("Signs", this.signs);
        config.set("Settings.Enabled", this.settingsOverrides != null);
        // All settings in effect are written, including plain defaults, under "Settings." plus the
        // key's string form.
        this.getSettings().forEach((k, v) -> {
            config.set("Settings." + k, v);
        });
    }

    public void loadConfig(ConfigSection config) {
        // Minimum players is raised to at least 2 and maximum to at least the minimum: Min 1 and
        // Max 0 load as 2 and 2, and Min 4 and Max 10 stay 4 and 10.
        this.minPlayers = Math.max(config.getInt("Min"), 2);
        this.maxPlayers = Math.max(this.minPlayers, config.getInt("Max"));
        // A missing Name falls back to the game id, which is not passed through the underscore
        // replacement.
        this.displayName = config.contains("Name") ? config.getString("Name").replace('_', ' ') : this.gameId;
        this.lobby = config.getLocation("Lobby");
        this.signs = config.getList("Signs");
        if (config.getBoolean("Settings.Enabled")) {
            this.settingsOverrides = new HashMap();
            // Overrides start from every default key, so a key absent from the config keeps its
            // default value.
            this.getGameType().getDefaultSettings().forEach((k, v) -> {
                Object override = config.get("Settings." + k);
                this.settingsOverrides.put(k, override == null ? v : override);
            });
        }

        // Reading the setting here needs getGameType to work already, because getSettings may go
        // to the type defaults.
        this.countdown = (Integer) this.getSetting(WAITING_SETTING);
    }

    public final void updateSigns() {
        for (Location signLoc : (List<Location>) this.signs) {
            Block block = signLoc.getBlock();
            // Only blocks whose data is a WallSign are updated; other stored locations are skipped
            // without being removed.
            if (block.getBlockData() instanceof WallSign) {
                int i = 0;
                Sign sign = (Sign) block.getState();
                for (String line : Messages.signLines) {
                    sign.setLine(i++, this.replacePlaceholders(line));
                }
                // update(false, false) does not force the change if the block type has changed and
                // does not apply physics.
                sign.update(false, false);

                Arcade.getNmsHandler().setSignCommand(block, this.getGameType().getInfo().getCommand() + " join " + this.gameId);
            }
        }

    }

    public String replacePlaceholders(String message) {
        String parsed = message.replace("%id%", this.gameId).replace("%name%", this.displayName).replace("%state%", this.state.getDisplayName()).replace("%min%", String.valueOf(this.minPlayers)).replace("%max%", String.valueOf(this.maxPlayers)).replace("%line%", TimeFormat.line()).replace("%date%", TimeFormat.date()).replace("%timer%", TimeFormat.formatTimer(this.countdown)).replace("%type%", this.getGameType().getTypeName()).replace("%size%", String.valueOf(this.getPlayers().size())).replace("%type_color%", this.getGameType().getInfo().getColor().toString());
        // In WAITING, the STARTING section is toggled by countdownRunning and %required% is min
        // minus current size, which can go negative (min 2 with 5 players gives -3); in any other
        // state only the ENDING section is toggled, on when the state is ENDING.
        return this.state == GameState.WAITING ? TimeFormat.applySection(parsed, "STARTING", this.countdownRunning).replace("%seconds%", TimeFormat.formatSeconds(this.countdown, (Integer) this.getSetting(WAITING_SETTING))).replace("%required%", String.valueOf(this.minPlayers - this.getPlayers().size())) : TimeFormat.applySection(parsed, "ENDING", this.state == GameState.ENDING);
    }

    public void tick(long ticks) {
        // Only every twentieth tick does any work, so countdowns move once per 20 ticks.
        if (ticks % 20L == 0L) {
            if (this.state == GameState.WAITING) {
                if (this.countdownRunning) {
                    // A full lobby shortens a long countdown: 30 becomes 11, then drops to 10 in
                    // the same pass.
                    if (this.countdown > 15 && this.getPlayers().size() >= this.maxPlayers) {
                        this.countdown = 11;
                    }

                    // Falling below the minimum cancels the countdown, resets it to the waiting
                    // value and broadcasts a message.
                    if (this.getPlayers().size() < this.minPlayers) {
                        this.countdownRunning = false;
                        this.countdown = (Integer) this.getSetting(WAITING_SETTING);
                        this.getPlayers().broadcast(Messages.notEnoughPlayers);
                    } else if (this.countdown > 0) {
                        --this.countdown;
                        // Countdown feedback starts once the decremented value is 5 or less.
                        if (this.countdown <= 5) {
                            Iterator iterator = this.getPlayers().iterator();

                            while (iterator.hasNext()) {
                                GamePlayer gamePlayer;
                                (gamePlayer = (GamePlayer) iterator.next()).playSound(Sound.BLOCK_NOTE_BLOCK_HAT, 1.0F, 1.0F);
                                gamePlayer.sendActionBar(this.replacePlaceholders(Messages.countdownMessage));
                                gamePlayer.sendTitle(TimeFormat.formatSeconds(this.countdown, (Integer) this.getSetting(WAITING_SETTING)), "", 0, 40, 0);
                            }
                        }
                    }

                    // Reaching 0 starts the game and returns, so the scoreboard and sign refresh
                    // are skipped on that pass.
                    if (this.countdown == 0) {
                        this.start();
                        return;
                    }
                } else if (this.getPlayers().size() >= this.minPlayers) {
                    // This only arms the countdown; the first decrement happens on the next pass.
                    this.countdownRunning = true;
                }

                this.getPlayers().updateScoreboard(TimeFormat.mapLines(Messages.scoreboardLines, (Function<String, String>) (str) -> this.replacePlaceholders(str)));
            } else if (this.state == GameState.ENDING) {
                // With an ending value of 5, five passes decrease it to 0 and the sixth calls end.
                if (this.countdown > 0) {
                    --this.countdown;
                } else {
                    this.end();
                }
            }

            this.updateSigns();
        }

    }
}
