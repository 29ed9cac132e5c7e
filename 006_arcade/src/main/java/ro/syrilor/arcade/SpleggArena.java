/*
 * Runs one Splegg match inside a rectangular play zone, holding its players, fired eggs, spawn
 * points, spectator point and a countdown. start() puts each player on a spawn and registers a
 * SpleggListener, which handles egg hits and movement until stop() unregisters it. tick()
 * refreshes the scoreboard and, on every 20th tick, lowers the countdown, ends the match at zero
 * or fires fireworks while ending. The rankedPlayers array is built in start(), read by
 * placeholders, end() and reward payout, and cleared to null in stop(). Rewards go to ranks by
 * array index.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public final class SpleggArena extends Game
{
    /**
     * Egg entities in flight for this arena; each is removed from the world in stop() and when the
     * countdown runs out, so no stray eggs outlive the match.
     */
    private Set eggs;
    private List spawns;
    private SpleggListener listener;
    private PlayerList players;
    /**
     * Remaining countdown steps, lowered by one on every 20th tick while IN_GAME; also shown
     * through the %timer% placeholder.
     */
    private int countdown;
    /**
     * Snapshot of the players made in start(); index order decides which reward list each player
     * gets and which names fill the FIRST, SECOND and THIRD placeholders.
     */
    private EggPlayer[] rankedPlayers;
    private Location spectatorLocation;
    private Region playZone;
    private SpleggGame gameType;
    /**
     * Per-arena setting keys, read through getSetting; the listener reads eggsBurst, and
     * SpleggGame.initDefaults supplies their default values.
     */
    public static final StatKey eggSpeed;
    public static final StatKey eggsBurst;
    public static final StatKey shootDelay;
    
    public SpleggArena(final Arcade arcade, final SpleggGame gameType, final String s) {
        super(arcade, s);
        this.eggs = new HashSet();
        this.spawns = new ArrayList();
        this.listener = new SpleggListener(this);
        this.players = new PlayerList();
        this.flags.add(GameFlag.DAMAGE);
        this.flags.add(GameFlag.ATTACK);
        this.flags.add(GameFlag.HUNGER);
        this.flags.add(GameFlag.CLICK);
        this.flags.add(GameFlag.ITEM_DROP);
        this.flags.add(GameFlag.ITEM_PICKUP);
        this.flags.add(GameFlag.BLOCK_BREAK);
        this.flags.add(GameFlag.BLOCK_PLACE);
        this.flags.add(GameFlag.HEALTH_REGAIN);
        this.gameType = gameType;
    }
    
    public Set getEggs() {
        return this.eggs;
    }
    
    public EggPlayer[] getRankedPlayers() {
        return this.rankedPlayers;
    }
    
    private SpleggGame getGameType() {
        return this.gameType;
    }
    
    /**
     * The spectator point doubles as the arena spawn, so the move listener sends both spectators
     * and players who fall out back here.
     */
    @Override
    public Location getSpawn() {
        return this.spectatorLocation;
    }
    
    public void setSpectatorLocation(final Location spectatorLocation) {
        this.spectatorLocation = spectatorLocation;
    }
    
    @Override
    public Region getRegion() {
        return this.playZone;
    }
    
    public void setPlayZone(final Region playZone) {
        this.playZone = playZone;
    }
    
    public List getSpawns() {
        return this.spawns;
    }
    
    @Override
    public PlayerList getPlayers() {
        return this.players;
    }
    
    public void addPlayer(final EggPlayer eggPlayer) {
        this.players.add(eggPlayer);
        super.join(eggPlayer);
    }
    
    /**
     * Remove from the list first, so countAlive and later loops no longer see this player. A
     * non-spectator who leaves IN_GAME is made to die, so leaving counts the same as being
     * eliminated.
     */
    public void removePlayer(final EggPlayer eggPlayer) {
        this.players.remove(eggPlayer);
        if (this.state.isRunning()) {
            eggPlayer.leaveGame();
        }
        if (!eggPlayer.isSpectator() && this.state == GameState.IN_GAME) {
            eggPlayer.die();
        }
        super.leave(eggPlayer);
    }
    
    @Override
    public void start() {
        // Countdown steps, one per 20 ticks; 601 steps here last about 601 × 20 = 12020 ticks
        // before tick() ends the match.
        this.countdown = 601;
        int n = 0;
        // Spawns are taken in list order, one per player, so the arena needs at least as many
        // saved spawns as it has players. The setup command caps spawns at maxPlayers.
        for (final EggPlayer eggPlayer : (Iterable<EggPlayer>) this.players) {
            final Player player = eggPlayer.getPlayer();
            player.getInventory().clear();
            eggPlayer.setFinished(1);
            eggPlayer.teleportTo((Location) this.spawns.get(n++));
            // Slot 0 matters: the listener only refills the egg burst when a player right-clicks
            // with slot 0 held.
            player.getInventory().setItem(0, new ItemBuilder(Material.IRON_SPADE, Messages4.spadeName, 0, Messages4.spadeLore));
        }
        // Ranking is fixed here once. tick() re-sorts it in place when time runs out.
        this.rankedPlayers = (EggPlayer[])this.players.sortPlayers(new EggPlayer[this.players.size()]);
        this.arcade.getServer().getPluginManager().registerEvents(this.listener, this.arcade);
        super.start();
    }
    
    @Override
    public void stop() {
        // The cleanup and reward payout run only while the state is running, so they happen at
        // most once per match even if stop() is called again.
        if (this.state.isRunning()) {
            for (final Egg egg : (Set<Egg>) this.eggs) {
                egg.remove();
            }
            this.eggs.clear();
            for (final EggPlayer eggPlayer : (Iterable<EggPlayer>) this.players) {
                eggPlayer.leaveGame();
            }
            HandlerList.unregisterAll(this.listener);
            if (this.gameType.isRewardEnabled()) {
                // Rank decides the reward by array index. For example, with 5 ranked players,
                // indexes 0, 1 and 2 get first, second and third rewards, and indexes 3 and 4 get
                // participation rewards.
                for (int i = 0; i < this.rankedPlayers.length; ++i) {
                    final String name = this.rankedPlayers[i].getPlayer().getName();
                    if (i == 0) {
                        SpleggGame.runCommands(this.gameType.getFirstRewards(), name);
                    }
                    else if (i == 1) {
                        SpleggGame.runCommands(this.gameType.getSecondRewards(), name);
                    }
                    else if (i == 2) {
                        SpleggGame.runCommands(this.gameType.getThirdRewards(), name);
                    }
                    else {
                        SpleggGame.runCommands(this.gameType.getParticipationRewards(), name);
                    }
                }
            }
            // Cleared so the next match starts from a fresh ranking built in start().
            this.rankedPlayers = null;
        }
        super.stop();
    }
    
    @Override
    public void end() {
        this.countdown = 0;
        if (this.rankedPlayers.length > 0) {
            // The player at index 0 is the top of the ranking. tick() sorts the array just before
            // calling end(), so this marks the winner.
            this.rankedPlayers[0].setEliminated(1);
        }
        super.end();
    }
    
    /**
     * Writes the arena geometry under the keys PlayZone, Spectator and Spawns; load() reads the
     * same keys back.
     */
    @Override
    public void save(final ConfigSection configSection) {
        super.save(configSection);
        configSection.set("PlayZone", this.playZone);
        configSection.set("Spectator", this.spectatorLocation);
        configSection.set("Spawns", this.spawns);
    }
    
    @Override
    public void load(final ConfigSection configSection) {
        super.load(configSection);
        this.playZone = configSection.getSelection("PlayZone");
        this.spectatorLocation = configSection.getLocation("Spectator");
        // Replaces the spawn list object outright rather than filling the existing one.
        this.spawns = configSection.getLocations("Spawns");
    }
    
    @Override
    public String replacePlaceholders(String s) {
        if (this.state.isRunning()) {
            // Each podium section is shown only when that rank exists. For example, with 2 ranked
            // players FIRST and SECOND stay and THIRD is hidden.
            s = TextUtil.toggleSection(s, "FIRST", this.rankedPlayers.length > 0);
            if (this.rankedPlayers.length > 0) {
                s = s.replace("%first%", this.rankedPlayers[0].getDisplayName());
                s = s.replace("%first_score%", TextUtil.formatNumber(this.rankedPlayers[0].getPoints()));
            }
            s = TextUtil.toggleSection(s, "SECOND", this.rankedPlayers.length > 1);
            if (this.rankedPlayers.length > 1) {
                s = s.replace("%second%", this.rankedPlayers[1].getDisplayName());
                s = s.replace("%second_score%", TextUtil.formatNumber(this.rankedPlayers[1].getPoints()));
            }
            s = TextUtil.toggleSection(s, "THIRD", this.rankedPlayers.length > 2);
            if (this.rankedPlayers.length > 2) {
                s = s.replace("%third%", this.rankedPlayers[2].getDisplayName());
                s = s.replace("%third_score%", TextUtil.formatNumber(this.rankedPlayers[2].getPoints()));
            }
            s = s.replace("%timer%", TextUtil.formatTime(this.countdown));
            s = s.replace("%left%", TextUtil.formatNumber(this.players.countAlive()));
        }
        return super.replacePlaceholders(s);
    }
    
    @Override
    public void tick(final long n) {
        if (this.state.isRunning()) {
            // The scoreboard is rebuilt every tick from the manager's placeholder replacement, not
            // this arena's own replacePlaceholders.
            this.scoreboard.getBoard().update(this.gameType.replacePlaceholders(Messages4.scoreboardTemplate));
            if (n % 20L == 0L) {
                if (this.state == GameState.IN_GAME) {
                    if (this.countdown <= 0) {
                        // Sorted by EggPlayer's natural ordering before end(), so index 0 holds
                        // the winner that end() marks.
                        Arrays.sort(this.rankedPlayers);
                        this.end();
                        for (final Egg egg : (Set<Egg>) this.eggs) {
                            egg.remove();
                        }
                        this.eggs.clear();
                        final String replacePlaceholders = this.replacePlaceholders(Messages4.winTitle);
                        final String replacePlaceholders2 = this.replacePlaceholders(Messages4.winSubtitle);
                        for (final EggPlayer eggPlayer : (Iterable<EggPlayer>) this.players) {
                            if (!eggPlayer.isSpectator()) {
                                // Only players still in play are reset and shown the win title;
                                // spectators keep their current state.
                                ConfigSection.resetPlayer(eggPlayer);
                                eggPlayer.sendTitleTimes(replacePlaceholders, replacePlaceholders2, 0, 160, 0);
                            }
                        }
                    }
                    else {
                        --this.countdown;
                    }
                }
                else if (this.state == GameState.ENDING) {
                    // Five fireworks per step around the spectator point, offset between -30 and
                    // 30 on x and z and between 10 and 20 upward.
                    for (int i = 0; i < 5; ++i) {
                        final int nextIntInRange = RandomUtils.nextIntInRange(-30, 30);
                        final int nextIntInRange2 = RandomUtils.nextIntInRange(10, 20);
                        final int nextIntInRange3 = RandomUtils.nextIntInRange(-30, 30);
                        // The location is copied first because Location.add changes the object in
                        // place; adding to the stored spectator point would move it on every step.
                        Fireworks.spawnRandomFirework(PlayerSettings.copyLocation(this.spectatorLocation).add(nextIntInRange, nextIntInRange2, nextIntInRange3));
                    }
                }
                // Sent on the same 20-tick beat, with each player's copy of the template passed
                // through this arena's placeholder replacement.
                this.players.sendText(TextUtil.applyFunction(Messages4.placeholderTemplate, this::replacePlaceholders));
            }
        }
        super.tick(n);
    }
    
    @Override
    public GameManager getManager() {
        return this.gameType;
    }
    
    static {
        eggSpeed = new StatKey(Double.class, "EggSpeed");
        eggsBurst = new StatKey(Integer.class, "EggsBurst");
        shootDelay = new StatKey(Integer.class, "ShootDelay");
    }
}
