/*
 * Runs one Splegg match in an arena. It keeps the joined players, their spawn points, the play
 * zone and the spectator point, and drives the match through start, tick, startEnding and stop.
 * start gives each player a launcher item in hotbar slot 0, teleports them to the spawns in order,
 * snapshots the players into rankedPlayers and registers the SpleggListener. stop undoes this: it
 * removes live eggs, saves stats, unregisters the listener and releases chunk tickets. tick counts
 * the match timer down and, at zero, sorts rankedPlayers so that replacePlaceholders, startEnding
 * and stop can read places one to three from its front.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public final class SpleggGame extends Arena3 {

    /**
     * Launch speed setting for eggs; SpleggMode.loadDefaults gives it a default of 1.5.
     */
    public static final ConfigValue EGG_SPEED = new ConfigValue(Double.class, "EggSpeed");

    /**
     * Ammo a player receives per right-click with the launcher, read by SpleggListener; the
     * default is 2.
     */
    public static final ConfigValue EGGS_BURST = new ConfigValue(Integer.class, "EggsBurst");

    /**
     * Delay setting with a default of 4 from SpleggMode.loadDefaults; nothing in this class reads
     * it.
     */
    public static final ConfigValue SHOOT_DELAY = new ConfigValue(Integer.class, "ShootDelay");

    /**
     * Countdown lowered by one on every twentieth tick while IN_GAME; start sets it to 601 and
     * startEnding forces it to 0.
     */
    private int timer;

    /**
     * Snapshot of the players taken in start and sorted when time runs out, with index 0 as first
     * place; stop sets it back to null, and replacePlaceholders reads it only while the state is
     * active.
     */
    private EggLauncher[] rankedPlayers;

    private Location spectatorLocation;

    private CuboidRegion playZone;

    private SpleggMode mode;

    /**
     * Eggs in flight; stop and the timeout branch of tick remove each one from the world and then
     * clear the set.
     */
    private Set eggs;

    private List spawns;

    private SpleggListener listener;

    private ArenaPlayerList players;

    /**
     * Adds the event kinds this game reacts to into the inherited eventTypes set.
     */
    public SpleggGame(Arcade plugin, SpleggMode mode, String id) {
        super(plugin, id);
        eggs = new HashSet();
        spawns = new ArrayList();
        listener = new SpleggListener(this);
        players = new ArenaPlayerList();
        this.mode = mode;
        eventTypes.add(EventFlag.DAMAGE);
        eventTypes.add(EventFlag.ATTACK);
        eventTypes.add(EventFlag.HUNGER);
        eventTypes.add(EventFlag.CLICK);
        eventTypes.add(EventFlag.ITEM_DROP);
        eventTypes.add(EventFlag.ITEM_PICKUP);
        eventTypes.add(EventFlag.BLOCK_BREAK);
        eventTypes.add(EventFlag.BLOCK_PLACE);
        eventTypes.add(EventFlag.HEALTH_REGAIN);
    }

    public final Set getEggs() {
        return eggs;
    }

    public final EggLauncher[] getRankedPlayers() {
        return rankedPlayers;
    }

    private SpleggMode getMode() {
        return mode;
    }

    @Override
    public final Location getSpawn() {
        return spectatorLocation;
    }

    public final void setSpectatorLocation(Location spectatorLocation) {
        this.spectatorLocation = spectatorLocation;
    }

    @Override
    public final CuboidRegion getRegion() {
        return playZone;
    }

    public final void setPlayZone(CuboidRegion playZone) {
        this.playZone = playZone;
    }

    public final List getSpawns() {
        return spawns;
    }

    @Override
    public final ArenaPlayerList getPlayers() {
        return players;
    }

    /**
     * Keeps this game's own ArenaPlayerList in step with the base class's bookkeeping.
     */
    public final void addPlayer(EggLauncher p) {
        players.add(p);
        super.addPlayer(p);
    }

    /**
     * Stats are saved only while the match is active. A non-spectating player who leaves during
     * IN_GAME is eliminated, so they count as out instead of just vanishing; spectators and
     * players who leave before the match skip elimination.
     */
    public final void removePlayer(EggLauncher p) {
        players.remove(p);
        if (state.isActive()) {
            p.saveStats();
        }
        if (!p.isSpectating() && state == GameState.IN_GAME) {
            p.eliminate();
        }
        super.removePlayer(p);
    }

    @Override
    public final void start() {
        // The timer allows 601 decrements, one per twentieth tick, before the timeout branch in
        // tick fires.
        timer = 601;

        int i = 0;
        scoreboardManager.getStatusBoard().setTitle(Messages4.sidebarTitle);
        // Chunk tickets keep the play zone's chunks loaded during the match; stop removes the same
        // tickets.
        playZone.forEachChunk((Consumer<Chunk>) e -> e.addPluginChunkTicket(arcade));

        for (EggLauncher p : (Iterable<EggLauncher>) players) {
            Player eggLauncherPlayer = p.getPlayer();
            eggLauncherPlayer.getInventory().clear();
            p.setPlayed(1);
            // The i-th player in list order gets the i-th configured spawn, so spawns must have at
            // least as many entries as there are players.
            p.teleportTo((Location) spawns.get(i++));
            // Slot 0 matters because SpleggListener refills ammo only when the held slot is 0.
            eggLauncherPlayer.getInventory().setItem(0, new ItemBuilder(Material.IRON_SHOVEL, Messages4.eggLauncherName, Messages4.eggLauncherLore));
        }
        // The snapshot is taken after setup, so every starting player is ranked, including players
        // who later leave, since removePlayer does not touch this array.
        rankedPlayers = (EggLauncher[]) players.toArray(new EggLauncher[players.size()]);
        arcade.getServer().getPluginManager().registerEvents(listener, arcade);
        super.start();
    }

    @Override
    public final void stop() {
        if (state.isActive()) {
            for (Egg e : (Set<Egg>) eggs) {
                e.remove();
            }
            eggs.clear();

            for (EggLauncher p : (Iterable<EggLauncher>) players) {
                p.saveStats();
            }
            HandlerList.unregisterAll(listener);
            playZone.forEachChunk((Consumer<Chunk>) e -> e.removePluginChunkTicket(arcade));
            // Rewards go by array position: indexes 0, 1 and 2 get the first, second and third
            // reward commands, and every later index gets the participation commands. With five
            // players, indexes 3 and 4 get the participation reward.
            if (mode.isRewardsEnabled()) {
                for (int i = 0; i < rankedPlayers.length; i++) {
                    String playerName = rankedPlayers[i].getPlayer().getName();
                    if (i == 0) {
                        SpleggMode.dispatchCommands(mode.getFirstReward(), playerName);
                    } else if (i == 1) {
                        SpleggMode.dispatchCommands(mode.getSecondReward(), playerName);
                    } else if (i == 2) {
                        SpleggMode.dispatchCommands(mode.getThirdReward(), playerName);
                    } else {
                        SpleggMode.dispatchCommands(mode.getParticipationReward(), playerName);
                    }
                }
            }
            rankedPlayers = null;
        }
        super.stop();
    }

    @Override
    public final void startEnding() {
        timer = 0;
        // Guards against a match with no ranked players; otherwise the first entry, which is the
        // leader after the sort in tick, is passed 1 through setWins.
        if (rankedPlayers.length > 0) {
            rankedPlayers[0].setWins(1);
        }
        super.startEnding();
    }

    @Override
    public final void saveConfig(ConfigSection cs) {
        super.saveConfig(cs);
        cs.setSelection("PlayZone", playZone);
        cs.setLocation("Spectator", spectatorLocation);
        cs.setLocations("Spawns", spawns);
    }

    @Override
    public final void loadConfig(ConfigSection cs) {
        super.loadConfig(cs);
        playZone = cs.getSelection("PlayZone");
        spectatorLocation = cs.getLocation("Spectator");
        spawns = cs.getLocations("Spawns");
    }

    @Override
    public final String replacePlaceholders(String s) {
        if (state.isActive()) {
            // Each of the FIRST, SECOND and THIRD tagged sections is processed with a flag saying
            // whether that place exists, and then its name and score placeholders are filled. With
            // two players, only the THIRD flag is false.
            s = TextUtil.stripTaggedSections(s, "FIRST", rankedPlayers.length > 0);
            if (rankedPlayers.length > 0) {
                s = s.replace("%first%", rankedPlayers[0].getName2());
                s = s.replace("%first_score%", TextUtil.withThousandsSeparators(rankedPlayers[0].getScore()));
            }
            s = TextUtil.stripTaggedSections(s, "SECOND", rankedPlayers.length > 1);
            if (rankedPlayers.length > 1) {
                s = s.replace("%second%", rankedPlayers[1].getName2());
                s = s.replace("%second_score%", TextUtil.withThousandsSeparators(rankedPlayers[1].getScore()));
            }
            s = TextUtil.stripTaggedSections(s, "THIRD", rankedPlayers.length > 2);
            if (rankedPlayers.length > 2) {
                s = s.replace("%third%", rankedPlayers[2].getName2());
                s = s.replace("%third_score%", TextUtil.withThousandsSeparators(rankedPlayers[2].getScore()));
            }
            s = s.replace("%timer%", TextUtil.formatTime(timer));
            // %left% counts the current players who are still playing, not the ranked snapshot.
            s = s.replace("%left%", TextUtil.withThousandsSeparators(players.countMatching(ArenaPlayer::isPlaying)));
        }
        return super.replacePlaceholders(s);
    }

    @Override
    public final void tick(long tick) {
        if (state.isActive()) {
            scoreboardManager.getStatusBoard().setTitle(mode.replacePlaceholders(Messages4.sidebarTitle));
            // Game logic runs on every twentieth tick, while the sidebar title above is refreshed
            // on every tick.
            if (tick % 20L == 0L) {
                if (state == GameState.IN_GAME) {
                    if (timer <= 0) {
                        // Sorting before startEnding puts the leader at index 0, both for the win
                        // credit and for the placeholders filled below.
                        Arrays.sort(rankedPlayers);
                        startEnding();
                        for (Egg e : (Set<Egg>) eggs) {
                            e.remove();
                        }
                        eggs.clear();
                        String title = replacePlaceholders(Messages4.timeRunOutTitle);
                        String subtitle = replacePlaceholders(Messages4.timeRunOutSubtitle);
                        for (EggLauncher p : (Iterable<EggLauncher>) players) {
                            if (!p.isSpectating()) {
                                ConfigSection.reset(p);
                                p.sendTitle(title, subtitle, 0, 160, 0);
                            }
                        }
                    } else {
                        timer--;
                    }
                } else if (state == GameState.ENDING) {
                    // Five fireworks per pass, each offset from the spectator point by -30 to 30
                    // on x and z and by 10 to 20 upward.
                    for (int i = 0; i < 5; i++) {
                        int offsetX = RandomUtil.nextIntBetween(-30, 30);
                        int offsetY = RandomUtil.nextIntBetween(10, 20);
                        int offsetZ = RandomUtil.nextIntBetween(-30, 30);
                        FireworkHelper.spawnRandomFirework(LocationUtil.copyLocation(spectatorLocation).add(offsetX, offsetY, offsetZ));
                    }
                }
                players.broadcastScoreboard(TextUtil.mapArray(Messages4.sidebarLines, line -> replacePlaceholders(line)));
            }
        }
        super.tick(tick);
    }

    @Override
    public final GameType2 getType2() {
        return mode;
    }
}
