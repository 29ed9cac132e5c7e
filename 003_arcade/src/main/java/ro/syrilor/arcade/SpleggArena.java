/*
 * Runs one Splegg arena. Players join through addPlayer, and start places each one on a spawn
 * holding an iron shovel, then registers a SpleggListener. tick counts a 601-second round down
 * once per 20 ticks, then ranks the players and ends the round. The eggs set, exposed through
 * getEggs, is emptied by stop and by the timeout. rankedPlayers exists only between start and
 * stop, so end and the podium placeholders depend on that order. The play zone, spectator point
 * and spawns come from setup or loadConfig and are written back by saveConfig.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public final class SpleggArena extends Game2 {
    public static final ConfigOption EGG_SPEED = new ConfigOption(Double.class, "EggSpeed");
    public static final ConfigOption EGGS_BURST = new ConfigOption(Integer.class, "EggsBurst");
    public static final ConfigOption SHOOT_DELAY = new ConfigOption(Integer.class, "ShootDelay");
    /**
     * Seconds left in the round: start sets 601, tick removes one per 20 ticks, and end sets 0.
     */
    private int timer2;
    /**
     * Launchers copied at start in join order and sorted only when time runs out; indexes 0 to 2
     * feed the podium placeholders and rewards. It is null before start and after stop.
     */
    private EggLauncher[] rankedPlayers;
    private Location spectatorLocation;
    private Region playZone;
    private SpleggGame game;
    private Set eggs = new HashSet();
    /**
     * Spawn locations in setup order; start gives spawn i to the i-th player, so there must be at
     * least as many spawns as players.
     */
    private List spawns = new ArrayList();
    private SpleggListener listener;
    private PlayerList players;

    public SpleggArena(Arcade plugin, SpleggGame game, String gameId) {
        super(plugin, gameId);
        this.listener = new SpleggListener(this);
        this.players = new PlayerList();

        this.game = game;
        super.flags.add(ArenaFlag.DAMAGE);
        super.flags.add(ArenaFlag.ATTACK);
        super.flags.add(ArenaFlag.HUNGER);
        super.flags.add(ArenaFlag.CLICK);
        super.flags.add(ArenaFlag.ITEM_DROP);
        super.flags.add(ArenaFlag.ITEM_PICKUP);
        super.flags.add(ArenaFlag.BLOCK_BREAK);
        super.flags.add(ArenaFlag.BLOCK_PLACE);
        super.flags.add(ArenaFlag.HEALTH_REGAIN);
    }

    public final Set getEggs() {
        return this.eggs;
    }

    public final EggLauncher[] getRankedPlayers() {
        return this.rankedPlayers;
    }

    private SpleggGame getSpleggGame() {
        return this.game;
    }

    @Override
    public final Location getSpawn() {
        return this.spectatorLocation;
    }

    public final void setSpectatorLocation(Location spectatorLocation) {
        this.spectatorLocation = spectatorLocation;
    }

    @Override
    public final Region getMapSettings() {
        return this.playZone;
    }

    public final void setPlayZone(Region playZone) {
        this.playZone = playZone;
    }

    public final List getSpawns() {
        return this.spawns;
    }

    @Override
    public final PlayerList getPlayers() {
        return this.players;
    }

    public final void addPlayer(EggLauncher player) {
        this.players.add(player);
        super.join(player);
    }

    /**
     * Only a live player leaving during IN_GAME is eliminated; spectators, and players leaving in
     * any other state, simply leave.
     */
    public final void removePlayer(EggLauncher player) {
        this.players.remove(player);
        if (super.state.isActive()) {
            player.requestLeave();
        }

        if (!player.isSpectating() && super.state == GameState.IN_GAME) {
            player.onEliminated();
        }

        super.leave(player);
    }

    @Override
    public final void start() {
        super.start();
        this.timer2 = 601;
        int i = 0;
        super.scoreboard.getBoard().setTitle(Messages5.sidebarTitle);
        // Puts a plugin chunk ticket on each chunk that forEachPlayer yields for the play zone so
        // it stays loaded through the round; stop removes the same tickets.
        this.playZone.forEachPlayer((Consumer<Chunk>) chunk -> chunk.addPluginChunkTicket(super.arcade));

        // Each player gets an emptied inventory, one life, the spawn at its join index, and the
        // launcher shovel in slot 0, the slot the listener requires. With 3 players spawns 0 to 2
        // are used; fewer spawns than players throws IndexOutOfBoundsException.
        for (EggLauncher player : (Iterable<EggLauncher>) this.players) {
            Player p = player.getPlayer();
            p.getInventory().clear();
            player.setLives(1);
            player.teleportTo((Location) this.spawns.get(i++));
            p.getInventory().setItem(0, new ItemBuilder(Material.IRON_SHOVEL, Messages5.eggLauncherName, Messages5.eggLauncherLore));
        }

        this.rankedPlayers = (EggLauncher[]) this.players.toArray(new EggLauncher[this.players.size()]);
        // The listener is registered only after every player is placed, so no egg or move events
        // are handled while players are still being set up.
        super.arcade.getServer().getPluginManager().registerEvents(this.listener, super.arcade);
    }

    @Override
    public final void stop() {
        // Cleanup runs only while the state is active, so stopping an idle arena reaches only the
        // base stop.
        if (super.state.isActive()) {
            for (Egg egg : (Set<Egg>) this.eggs) {
                egg.remove();
            }

            this.eggs.clear();

            for (EggLauncher arcadePlayer : (Iterable<EggLauncher>) this.players) {
                arcadePlayer.requestLeave();
            }

            HandlerList.unregisterAll(this.listener);
            this.playZone.forEachPlayer((Consumer<Chunk>) chunk -> chunk.removePluginChunkTicket(super.arcade));
            this.rankedPlayers = null;
        }

        super.stop();
    }

    @Override
    public final void end() {
        this.timer2 = 0;
        if (this.rankedPlayers.length > 0) {
            this.rankedPlayers[0].setBlockedFlag(1);
        }

        // Reward tasks are attached only when the game's Reward.Enabled flag, returned by
        // getStatColumns, is on. Place 1 gets the Reward.First list from countPlayers, places 2
        // and 3 get their own lists, and everyone else gets the participation list. With two
        // players the third-place length check fails, so that branch is not taken.
        for (EggLauncher player : (Iterable<EggLauncher>) this.players) {
            if (this.game.getStatColumns()) {
                SpleggArena arena = this;
                if (this.rankedPlayers.length > 0 && this.rankedPlayers[0] == player) {
                    player.setPendingTask(() -> SpleggGame.giveRewards(arena.game.countPlayers(), player.getPlayer().getName()));
                } else if (this.rankedPlayers.length > 1 && this.rankedPlayers[1] == player) {
                    player.setPendingTask(() -> SpleggGame.giveRewards(arena.game.getSecondRewards(), player.getPlayer().getName()));
                } else if (this.rankedPlayers.length > 2 && this.rankedPlayers[2] == player) {
                    player.setPendingTask(() -> SpleggGame.giveRewards(arena.game.getThirdRewards(), player.getPlayer().getName()));
                } else {
                    player.setPendingTask(() -> SpleggGame.giveRewards(arena.game.getParticipationRewards(), player.getPlayer().getName()));
                }
            }
        }

        super.end();
    }

    @Override
    public final void saveConfig(ConfigSection data) {
        super.saveConfig(data);
        data.set("PlayZone", this.playZone);
        data.set("Spectator", this.spectatorLocation);
        data.set("Spawns", this.spawns);
    }

    @Override
    public final void loadConfig(ConfigSection data) {
        super.loadConfig(data);
        this.playZone = data.getRegion("PlayZone");
        this.spectatorLocation = data.getLocation("Spectator");
        this.spawns = data.getList("Spawns");
    }

    @Override
    public final String replacePlaceholders(String text) {
        // Podium tokens need rankedPlayers, which exists only between start and stop, so they are
        // filled only while active; otherwise the text goes straight to the base replacement.
        if (super.state.isActive()) {
            // Each tagged section is kept only if that place exists: with one player, FIRST gets
            // true while SECOND and THIRD get false.
            text = TextUtils.stripTaggedSection(text, "FIRST", this.rankedPlayers.length > 0);
            if (this.rankedPlayers.length > 0) {
                text = text.replace("%first%", this.rankedPlayers[0].getName2());
                text = text.replace("%first_score%", TextUtils.formatWithCommas(this.rankedPlayers[0].getScore()));
            }

            text = TextUtils.stripTaggedSection(text, "SECOND", this.rankedPlayers.length > 1);
            if (this.rankedPlayers.length > 1) {
                text = text.replace("%second%", this.rankedPlayers[1].getName2());
                text = text.replace("%second_score%", TextUtils.formatWithCommas(this.rankedPlayers[1].getScore()));
            }

            text = TextUtils.stripTaggedSection(text, "THIRD", this.rankedPlayers.length > 2);
            if (this.rankedPlayers.length > 2) {
                text = text.replace("%third%", this.rankedPlayers[2].getName2());
                text = text.replace("%third_score%", TextUtils.formatWithCommas(this.rankedPlayers[2].getScore()));
            }

            text = text.replace("%timer%", TextUtils.formatTime(this.timer2));
            text = text.replace("%left%", TextUtils.formatWithCommas(this.players.countMatching((Predicate<EggLauncher>) ArenaPlayer::isActive)));
        }

        return super.replacePlaceholders(text);
    }

    @Override
    public final void tick(long ticks) {
        if (super.state.isActive()) {
            // The title refreshes every tick; the countdown, fireworks and sidebar lines run on
            // ticks divisible by 20, which is once a second at 20 ticks per second.
            super.scoreboard.getBoard().setTitle(this.game.replaceGlobalPlaceholders(Messages5.sidebarTitle));
            if (ticks % 20L == 0L) {
                if (super.state == GameState.IN_GAME) {
                    if (this.timer2 > 0) {
                        --this.timer2;
                    } else {
                        // At zero the snapshot is sorted by EggLauncher's natural ordering, which
                        // Arrays.sort requires to be Comparable, so index 0 is the winner when end
                        // assigns rewards.
                        Arrays.sort(this.rankedPlayers);
                        this.end();
                        for (Egg egg : (Set<Egg>) this.eggs) {
                            egg.remove();
                        }

                        this.eggs.clear();
                        String title = this.replacePlaceholders(Messages5.timeRunOutTitle);
                        String subtitle = this.replacePlaceholders(Messages5.timeRunOutSubtitle);

                        for (EggLauncher player : (Iterable<EggLauncher>) this.players) {
                            // Only players still playing are reset and shown the time-out title.
                            if (!player.isSpectating()) {
                                PlayerHelper.reset(player.getPlayer());
                                player.sendTitle(title, subtitle, 0, 160, 0);
                            }
                        }
                    }
                } else if (super.state == GameState.ENDING) {
                    // While ending, five fireworks go up each second, each offset from the
                    // spectator point by randomInRange(-30, 30) on x and z and by
                    // randomInRange(10, 20) on y.
                    for (int i = 0; i < 5; ++i) {
                        int offsetX = ArenaUtil.randomInRange(-30, 30);
                        int offsetY = ArenaUtil.randomInRange(10, 20);
                        int offsetZ = ArenaUtil.randomInRange(-30, 30);
                        Location at = LocationUtil.copyOf(this.spectatorLocation).add(offsetX, offsetY, offsetZ);
                        FireworkLauncher.launch(at);
                    }
                }

                this.players.updateScoreboard(TextUtils.mapArray(Messages5.sidebarLines, (Function<String, String>) this::replacePlaceholders));
            }
        }

        super.tick(ticks);
    }

    @Override
    public final GameManager getManager() {
        return this.game;
    }
}
