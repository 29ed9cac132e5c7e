/*
 * Holds one arena's configuration and drives its lifecycle: a WAITING lobby with a countdown, then
 * IN_GAME and ENDING, then WAITING again or RESETTING while queued block states are rolled back.
 * The owning GameManager calls tick, which acts once per 20 ticks and decrements the shared timer
 * field. That field serves both the lobby countdown and the ending delay, and tick calls start or
 * stop when it runs out. The starting flag marks a running countdown inside WAITING and changes
 * what stop and replacePlaceholders do. Limits, name, lobby, signs and settings come from
 * loadConfig, which also sets the first timer value, and are written back by saveConfig.
 */
package ro.syrilor.arcade;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.entity.Player;

import ro.syrilor.arcade.api.event.ArcadeStartEvent;
import ro.syrilor.arcade.api.event.ArcadeStopEvent;

public abstract class Game2 {

    /**
     * Option keys whose defaults come from GameManager.loadDefaults (60 and 20 seconds, both
     * spectator flags true); each option is appended to the Settings. path when settings are saved
     * or loaded.
     */
    public static final ConfigOption WAITING_TIME = new ConfigOption(Integer.class, "Waiting");
    public static final ConfigOption ENDING_TIME = new ConfigOption(Integer.class, "Ending");
    public static final ConfigOption SPECTATOR_SETTINGS = new ConfigOption(Boolean.class, "SpectatorSettings");
    public static final ConfigOption SPECTATOR_PLAY_AGAIN = new ConfigOption(Boolean.class, "SpectatorPlayAgain");
    private String name;
    /**
     * Seconds left in the current phase: the lobby countdown while WAITING and the delay before
     * stop while ENDING.
     */
    protected int timer;
    private Location lobby;
    private String id;
    private int minPlayers;
    protected int maxPlayers;
    protected GameState state;
    protected Arcade arcade;
    protected GameScoreboard scoreboard;
    private List<Location> signs;
    /**
     * Block states captured during play; a non-empty queue makes stop enter RESETTING and hand the
     * game to the arcade's rollback list.
     */
    protected Deque<BlockState> restoreQueue;
    protected EnumSet<ArenaFlag> flags;
    /**
     * True while the lobby countdown runs; the state stays WAITING during it.
     */
    private boolean starting;
    private GameSession session;
    /**
     * Null unless loadConfig found Settings.Enabled, in which case it holds this game's own
     * values.
     */
    private Map<ConfigOption, Object> settings;

    public Game2(Arcade arcade, String id) {
        this.state = GameState.WAITING;
        this.scoreboard = new GameScoreboard();
        this.signs = new ArrayList<>();
        this.restoreQueue = new ArrayDeque<>();
        this.flags = EnumSet.noneOf(ArenaFlag.class);
        this.id = id;
        this.arcade = arcade;
    }

    public final int getMinPlayers() {
        return this.minPlayers;
    }

    public final void setMinPlayers(int minPlayers) {
        this.minPlayers = minPlayers;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        // Underscores become spaces, the same conversion loadConfig applies to a stored name.
        this.name = name.replace('_', ' ');
    }

    public final int getMaxPlayers() {
        return this.maxPlayers;
    }

    public final void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    public final String getId() {
        return this.id;
    }

    public final Arcade getArcade() {
        return this.arcade;
    }

    public final Location getLobby() {
        return this.lobby;
    }

    public final void setLobby(Location loc) {
        this.lobby = loc;
    }

    public final GameSession getSession() {
        return this.session;
    }

    public final GameState getState() {
        return this.state;
    }

    public final void setState(GameState state) {
        this.state = state;
    }

    public final List<Location> getSigns() {
        return this.signs;
    }

    public final GameScoreboard getScoreboard() {
        return this.scoreboard;
    }

    public final EnumSet<ArenaFlag> getFlags() {
        return this.flags;
    }

    public final Deque<BlockState> getRestoreQueue() {
        return this.restoreQueue;
    }

    // Per-game settings when enabled, otherwise the manager's defaults
    public final Map<ConfigOption, Object> getSettings() {
        return this.settings == null ? this.getManager().getDefaultSettings() : this.settings;
    }

    public final Object getSetting(ConfigOption option) {
        // Looks up the raw value in the effective settings map and lets the option convert it;
        // callers cast the result, e.g. (int) for WAITING_TIME.
        return option.parse(this.getSettings().get(option));
    }

    public abstract Region getMapSettings();

    public abstract Location getSpawn();

    public abstract GameManager getManager();

    public abstract PlayerList getPlayers();

    /**
     * The countdown flag is cleared, the state switched and a fresh session created before
     * ArcadeStartEvent fires, so listeners see the new state.
     */
    public void start() {
        this.starting = false;
        this.state = GameState.IN_GAME;
        this.session = new GameSession(this);
        Bukkit.getPluginManager().callEvent(new ArcadeStartEvent(this));
    }

    public void stop() {
        // Stopping during a countdown only cancels it: the state is still WAITING, so no rollback
        // or state change is needed.
        if (this.starting) {
            this.starting = false;
        } else if (this.restoreQueue.size() > 0) {
            this.state = GameState.RESETTING;
            this.arcade.getRollbacks().add(this);
        } else {
            this.state = GameState.WAITING;
        }
        this.scoreboard.getBoard().reset();
        this.timer = (int) this.getSetting(WAITING_TIME);
        List<Player> players;
        // The player list is captured before clear so the same players can be passed to auto-join
        // at the end. For each of them every arcade player is visited: the matching entry loses
        // its arena link, and every player is shown again to undo the hiding done by
        // GameManager.joinGame.
        for (Player plr : players = this.getPlayers().getPlayers())
            this.arcade.getPlayerManager().forEach(other -> {
                if (other.getPlayer() == plr) {
                    other.setArenaPlayer(null);
                }
                plr.showPlayer(this.arcade, other.getPlayer());
            });
        this.session = null;
        // The event fires before the list is cleared, so listeners still see who was in the game.
        Bukkit.getPluginManager().callEvent(new ArcadeStopEvent(this));
        this.getPlayers().clear();
        this.updateSigns();
        if (this.arcade.getAutoJoin() != null) {
            this.arcade.getAutoJoin().addPlayers(players);
        }
    }

    public void end() {
        // Starts the ending delay that tick counts down before calling stop; active players
        // spectate for that time.
        this.state = GameState.ENDING;
        this.timer = (int) this.getSetting(ENDING_TIME);
        for (ArenaPlayer plr : this.getPlayers())
            if (plr.isActive()) {
                plr.setSpectating(true, true);
            }
    }

    public final void join(ArenaPlayer plr) {
        // The scoreboard is attached in every state; lobby teleport, adventure mode, the join
        // broadcast and the leave item in hotbar slot 8 only happen while WAITING.
        plr.setScoreboard(this.scoreboard);
        if (this.state == GameState.WAITING) {
            plr.teleportTo(this.lobby);
            Player player = plr.getPlayer();
            player.setGameMode(GameMode.ADVENTURE);
            this.getPlayers().broadcast(this.replacePlaceholders(JoinMessages.joinMessage.replace("%player%", player.getName())));
            player.getInventory().setItem(8, new ItemBuilder(this.arcade.getLeaveMaterial(), JoinMessages.leaveItemName, JoinMessages.leaveItemLore));
        }
    }

    public final void leave(ArenaPlayer plr) {
        Player player = plr.getPlayer();
        // An empty player list at call time shuts the game down; otherwise the leave message is
        // only broadcast in the lobby.
        if (this.getPlayers().size() == 0) {
            this.stop();
        } else if (this.state == GameState.WAITING) {
            this.getPlayers().broadcast(this.replacePlaceholders(JoinMessages.leaveMessage.replace("%player%", player.getName())));
        }
    }

    public final boolean canJoin(ArcadePlayer ply, boolean message) {
        ArenaPlayer oPlr = ply.getArenaPlayer();
        // A player already linked to a game is refused while that game is not ENDING and they are
        // still active, so spectators and players of an ending game can switch games.
        if (oPlr != null) {
            Game2 game = oPlr.getGame();
            if (game.state != GameState.ENDING && oPlr.isActive()) {
                if (message) {
                    ply.sendMessage(JoinMessages.alreadyInGame);
                }
                return false;
            }
        }
        return this.canJoin(ply.getPlayer(), message);
    }

    public boolean canJoin(Player ply, boolean message) {
        // Non-joinable states are refused first, then full games; a size equal to maxPlayers
        // counts as full.
        if (!this.state.isJoinable()) {
            if (message) {
                ply.sendMessage(JoinMessages.gameNotJoinable);
            }
            return false;
        } else if (this.getPlayers().size() >= this.maxPlayers) {
            if (message) {
                ply.sendMessage(JoinMessages.gameFull);
            }
            return false;
        }
        return true;
    }

    public void saveConfig(ConfigSection section) {
        section.set("Min", this.minPlayers);
        section.set("Max", this.maxPlayers);
        section.set("Name", this.name);
        section.set("Lobby", this.lobby);
        section.set("Signs", this.signs);
        // Records whether per-game settings exist; the values written below are the effective
        // ones, so a game without its own settings saves the manager's defaults.
        section.set("Settings.Enabled", this.settings != null);
        this.getSettings().forEach((option, value) -> section.set("Settings." + option, value));
    }

    public void loadConfig(ConfigSection section) {
        // Clamps the limits to at least 2 players with Max never below Min; e.g. Min 0 and Max 1
        // load as 2 and 2.
        this.minPlayers = Math.max(section.getInt("Min"), 2);
        this.maxPlayers = Math.max(this.minPlayers, section.getInt("Max"));
        this.name = section.contains("Name") ? section.getString("Name").replace('_', ' ') : this.id;
        this.lobby = section.getLocation("Lobby");
        this.signs = section.getList("Signs");
        if (section.getBoolean("Settings.Enabled")) {
            this.settings = new HashMap<>();
            // Only options known to the manager are read; each missing value falls back to the
            // manager default held at load time.
            this.getManager().getDefaultSettings().forEach((key, value) -> {
                Object val = section.get("Settings." + key);
                this.settings.put(key, val == null ? value : val);
            });
        }
        // Primes the lobby countdown from the now-effective settings.
        this.timer = (int) this.getSetting(WAITING_TIME);
    }

    public final void updateSigns() {
        for (Location loc : this.signs) {
            Block bk = loc.getBlock();
            // Locations whose block is no longer a wall sign are skipped but stay in the list.
            if (bk.getBlockData() instanceof WallSign) {
                int i = 0;
                Sign s = (Sign) bk.getState();
                String[] lines = JoinMessages.signLines;
                int length = lines.length;
                for (int index = 0; index < length; ++index) {
                    String line = lines[index];
                    // Each configured line goes to the next sign line index, starting at 0.
                    s.setLine(i++, this.replacePlaceholders(line));
                }
                // update(false, false) writes the text without forcing and without applying
                // physics.
                s.update(false, false);
                // The version adapter attaches the join command for this game id to the sign
                // block.
                Arcade.getVersionAdapter().updateSign(bk, this.getManager().getPlugin().getPrimaryAlias() + " join " + this.id);
            }
        }
    }

    public String replacePlaceholders(String str) {
        str = str.replace("%id%", this.id);
        str = str.replace("%name%", this.name);
        str = str.replace("%state%", this.state.getDisplayName());
        str = str.replace("%min%", String.valueOf(this.minPlayers));
        str = str.replace("%max%", String.valueOf(this.maxPlayers));
        str = str.replace("%line%", TextUtils.getBar());
        str = str.replace("%date%", TextUtils.formatDate());
        str = str.replace("%timer%", TextUtils.formatTime(this.timer));
        str = str.replace("%type%", this.getManager().getType());
        str = str.replace("%size%", String.valueOf(this.getPlayers().size()));
        str = str.replace("%type_color%", this.getManager().getPlugin().getColor().toString());
        // Outside WAITING only the ENDING tagged section is resolved, with a flag true just in
        // ENDING. In WAITING the STARTING section is resolved by the countdown flag, %seconds% is
        // the timer padded against the waiting time, and %required% is minPlayers minus the
        // current size, e.g. min 4 with 1 player gives 3; it drops to zero or below once enough
        // players are present.
        str = this.state != GameState.WAITING ? TextUtils.stripTaggedSection(str, "ENDING", this.state == GameState.ENDING) : TextUtils.stripTaggedSection(str, "STARTING", this.starting).replace("%seconds%", TextUtils.padTwoDigits(this.timer, (int) this.getSetting(WAITING_TIME))).replace("%required%", String.valueOf(this.minPlayers - this.getPlayers().size()));
        return str;
    }

    public void tick(long tick) {
        // Work happens once every 20 ticks, i.e. once per second at the normal server rate.
        if (tick % 20L == 0L) {
            if (this.state == GameState.WAITING) {
                if (this.starting) {
                    // A full lobby shortens a long countdown: a timer of 40 becomes 11 and is
                    // decremented to 10 in the same pass.
                    if (this.timer > 15 && this.getPlayers().size() >= this.maxPlayers) {
                        this.timer = 11;
                    }
                    // Dropping below minPlayers cancels the countdown and rearms the full waiting
                    // time.
                    if (this.getPlayers().size() < this.minPlayers) {
                        this.starting = false;
                        this.timer = (int) this.getSetting(WAITING_TIME);
                        this.getPlayers().broadcast(JoinMessages.countdownCancelled);
                    } else if (this.timer > 0) {
                        --this.timer;
                        // Once the decremented timer is 5 or less, each second gives every player
                        // a sound, a chat message and a title.
                        if (this.timer <= 5) {
                            for (ArenaPlayer plr : this.getPlayers()) {
                                plr.playSound(Sound.BLOCK_NOTE_BLOCK_HAT, 1.0f, 1.0f);
                                plr.sendMessage(this.replacePlaceholders(JoinMessages.countdownMessage));
                                plr.showTitle(TextUtils.padTwoDigits(this.timer, (int) this.getSetting(WAITING_TIME)), "", 0, 40, 0);
                            }
                        }
                    }
                    // Reaching zero starts the game, and the return skips the action bar and sign
                    // refresh for this pass; a WAITING_TIME of 0 starts on the first countdown
                    // pass.
                    if (this.timer == 0) {
                        this.start();
                        return;
                    }
                } else if (this.getPlayers().size() >= this.minPlayers) {
                    this.starting = true;
                }
                this.getPlayers().sendMessages(TextUtils.mapArray(JoinMessages.actionBarLines, l -> this.replacePlaceholders(l)));
            } else if (this.state == GameState.ENDING) {
                // stop runs on the pass after the timer reaches 0, so an ENDING_TIME of 20 keeps
                // the game ending for 21 passes.
                if (this.timer > 0) {
                    --this.timer;
                } else {
                    this.stop();
                }
            }
            // Signs refresh each second in every state, including IN_GAME, where this base method
            // does nothing else.
            this.updateSigns();
        }
    }
}
