/*
 * Runs one timed race match: start sends everyone to the spawn, keeps the play zone's chunks
 * loaded, scatters coin and power-up drops over the configured locations and registers an
 * ArenaListener, which reports finishes and pickups back through checkFinishState and the getters.
 * tick does its work once every 20 ticks: it lowers countdown by one, re-sorts rankedPlayers and
 * refreshes each player's progress and scoreboard line, and it calls end once countdown reaches
 * zero. end ranks the players, queues prizes and sends results, while stop removes the drops,
 * chunk tickets and listener. rankedPlayers exists only from start to stop, so replacePlaceholders
 * reads it only while the state is active.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.event.HandlerList;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;

public final class ArenaGame extends Game {

    /**
     * Seconds left in the match. start sets it to the PlayTime setting plus one (601 with the
     * default 600), so the first tick already shows the full 600. tick lowers it, end and
     * checkFinishState cut it short, and ArenaListener shows 601 minus it as a finish time.
     */
    private int countdown;

    private Location spawn;

    private Region playZone;

    private ScoreTeam playingTeam, finishedTeam;

    private Region finishZone;

    /**
     * A copy of players made in start, re-sorted by rankingComparator every second and in end.
     * Indexes 0, 1 and 2 feed the %first%, %second% and %third% placeholders and the prizes. It is
     * null after stop.
     */
    private ArenaPlayer[] rankedPlayers;

    private TempleRunGameType gameType;

    /**
     * Item entities spawned by start. ArenaListener checks this set to keep them from merging,
     * despawning or being picked up normally, and stop removes and clears them.
     */
    private Set droppedItems = new HashSet<>();

    /**
     * start drops one item at each of these locations. The setup command fills the list, and
     * loadConfig replaces it.
     */
    private List dropLocations = new ArrayList<>();

    private PlayerList players = new PlayerList();

    /**
     * Registered at the end of start and unregistered in stop, so its handlers fire only during a
     * match.
     */
    private ArenaListener listener = new ArenaListener(this);

    /**
     * TempleRunGameType sets their defaults to 600 and 15.
     */
    public static final ConfigOption playTimeKey = new ConfigOption(Integer.class, "PlayTime"), checkpointKey = new ConfigOption(Integer.class, "CheckpointAt");

    public ArenaGame(Arcade arcade, TempleRunGameType gameType, String id) {
        super(arcade, id);

        playingTeam = scoreboard.create("Playing");
        playingTeam.setNameVisibility(Team.OptionStatus.NEVER);
        playingTeam.setColor(ChatColor.RED);

        finishedTeam = scoreboard.create("Finished");
        finishedTeam.setNameVisibility(Team.OptionStatus.NEVER);
        finishedTeam.setColor(ChatColor.GREEN);

        flags.add(ArenaFlag.ITEM_PICKUP);
        flags.add(ArenaFlag.BLOCK_BREAK);
        flags.add(ArenaFlag.BLOCK_PLACE);
        flags.add(ArenaFlag.ITEM_DROP);
        flags.add(ArenaFlag.DAMAGE);
        flags.add(ArenaFlag.ATTACK);
        flags.add(ArenaFlag.HUNGER);
        flags.add(ArenaFlag.CLICK);

        this.gameType = gameType;
    }

    public int getCountdown() {
        return countdown;
    }

    private Location getStartLocation() {
        return spawn;
    }

    @Override
    public Region getMapSettings() {
        return playZone;
    }

    public void setPlayZone(Region playZone) {
        this.playZone = playZone;
    }

    @Override
    public Location getSpawn() {
        return spawn;
    }

    public void setSpawn(Location spawn) {
        this.spawn = spawn;
    }

    public Region getFinishZone() {
        return finishZone;
    }

    public void setFinishZone(Region finishZone) {
        this.finishZone = finishZone;
    }

    public Set getDroppedItems() {
        return droppedItems;
    }

    public List getDropLocations() {
        return dropLocations;
    }

    public ScoreTeam getPlayingTeam() {
        return playingTeam;
    }

    public ScoreTeam getFinishedTeam() {
        return finishedTeam;
    }

    public ArenaPlayer[] getRankedPlayers() {
        return rankedPlayers;
    }

    private TempleRunGameType getGameType() {
        return gameType;
    }

    @Override
    public PlayerList getPlayers() {
        return players;
    }

    public void addPlayer(ArenaPlayer arenaPlayer) {
        players.add(arenaPlayer);

        super.addPlayer(arenaPlayer);
    }

    /**
     * The player leaves the local list first, so checkFinishState, which runs only mid-match,
     * counts just the players who remain. If the last player leaves, 0 finished equals 0 players
     * and the match ends.
     */
    public void removePlayer(ArenaPlayer arenaPlayer) {
        players.remove(arenaPlayer);

        if (state.isActive()) {
            arenaPlayer.reset();
        }

        if (state == GameState.IN_GAME) {
            checkFinishState();
        }

        super.removePlayer(arenaPlayer);
    }

    @Override
    public GameManager getGameManager() {
        return gameType;
    }

    @Override
    public void start() {
        super.start();

        /*
         * Set up arena.
         */

        countdown = ((Integer)getSetting(playTimeKey)) + 1;
        scoreboard.getSidebar().setTitle(Messages.SCOREBOARD_TITLE);


        // Adds a plugin chunk ticket to each chunk passed by the play zone's forEachPlayer so the
        // area stays loaded during the match; stop removes the same tickets.
        playZone.forEachPlayer((chunk) -> {
            chunk.addPluginChunkTicket(arcade);
        });

        /*
         * Set up players.
         */

        for (ArenaPlayer arenaPlayer : (Iterable<ArenaPlayer>) players) {
            // Each player starts on lap 1 at the arena spawn. That spawn is also their own spawn
            // until a checkpoint in ArenaListener replaces it through setSpawn.
            PlayerHelper.reset(arenaPlayer.getPlayer());
            arenaPlayer.setLap(1);
            arenaPlayer.setSpawn(spawn);
            arenaPlayer.getPlayer().teleport(spawn);
            playingTeam.addEntry(arenaPlayer.getPlayer().getName());

            arenaPlayer.playSound(Sound.BLOCK_NOTE_BLOCK_PLING, 1.0F, 2.0F);
        }

        /*
         * Spawn items.
         */

        int coinInt = 15;

        // Every location gets one item; coinInt counts the coins left to place before the next
        // power-up.
        for (Location location : (List<Location>) dropLocations) {
            ItemBuilder builder = new ItemBuilder(Material.GOLD_NUGGET);

            // Locations 1 to 15 get gold nuggets. The 16th finds coinInt at 0, so it becomes a
            // random power-up and draws a new gap N from randomBetween(10, 20). The decrement
            // below then leaves N-1, so with N = 12, eleven coins follow before the next power-up.
            if (coinInt <= 0) {
                coinInt = ArenaUtil.randomBetween(10, 20);

                builder.setType(((PowerUp) ArenaUtil.randomElement(PowerUp.values())).getMaterial());
            }

            Item item = location.getWorld().dropItem(location, builder);

            // Zeroes the small motion that dropItem gives, so the item rests at its drop point.
            item.setVelocity(new Vector(0, 0, 0));

            droppedItems.add(item);
            coinInt--;
        }

        /*
         * Fill ranked players array.
         */

        rankedPlayers = (ArenaPlayer[]) players.toArray(new ArenaPlayer[players.size()]);

        // Registered last, after rankedPlayers exists, because listener events lead to
        // checkFinishState and end, which sort that array.
        arcade.getServer().getPluginManager().registerEvents(listener, arcade);
    }

    @Override
    public void stop() {
        // The cleanup undoes what start set up and is skipped unless the state is active.
        if (state.isActive()) {
            for (Item item : (Set<Item>) droppedItems) {
                item.remove();
            }

            droppedItems.clear();

            playingTeam.clear();
            finishedTeam.clear();

            for (ArenaPlayer arenaPlayer : (Iterable<ArenaPlayer>) players) {
                arenaPlayer.reset();
            }

            playZone.forEachPlayer((chunk) -> {
                chunk.removePluginChunkTicket(arcade);
            });


            HandlerList.unregisterAll(listener);
            rankedPlayers = null;
        }

        super.stop();
    }

    /*
     * Ranking
     */

    private static final Comparator rankingComparator = (Comparator) (first, second) -> {
        // Finished players sort ahead of unfinished ones, and finished ones go by ascending
        // placement. Unfinished players go by descending progress, with ties broken by name:
        // progress 80 sorts before 45, and two players at 45 sort alphabetically.
        ArenaPlayer arenaPlayer1 = (ArenaPlayer) first;
        ArenaPlayer arenaPlayer2 = (ArenaPlayer) second;

        if (arenaPlayer1.isFinished() && arenaPlayer2.isFinished()) {
            return arenaPlayer1.getPlacement() > arenaPlayer2.getPlacement() ? 1 : -1;
        }
        else if (arenaPlayer1.isFinished()) {
            return -1;
        }
        else if (arenaPlayer2.isFinished()) {
            return 1;
        }

        if (arenaPlayer1.getProgress() == arenaPlayer2.getProgress()) {
            return arenaPlayer1.getName().compareTo(arenaPlayer2.getName());
        }
        return arenaPlayer1.getProgress() < arenaPlayer2.getProgress() ? 1 : -1;
    };

    @Override
    public void end() {
        // Zeroing countdown makes %countdown% read zero in the final messages below.
        countdown = 0;

        Arrays.sort(rankedPlayers, rankingComparator);

        /*
         * Handle prizes.
         */

        for (ArenaPlayer arenaPlayer : (Iterable<ArenaPlayer>) players) {
            // When rewards are enabled, each player gets a runnable that awards the list for their
            // rank. Index 0 takes countPlayers, indexes 1 and 2 take the second and third lists,
            // and everyone else takes the participation list. The length checks keep a two-player
            // match from reading index 2.
            if (gameType.getStatColumns()) {
                if (rankedPlayers.length > 0 && rankedPlayers[0] == arenaPlayer) {
                    arenaPlayer.setRunnable(() -> {
                        gameType.awardPrizes(gameType.countPlayers(), arenaPlayer.getPlayer().getName());
                    });

                }
                else if (rankedPlayers.length > 1 && rankedPlayers[1] == arenaPlayer) {
                    arenaPlayer.setRunnable(() -> {
                        gameType.awardPrizes(gameType.getSecondPrizes(), arenaPlayer.getPlayer().getName());
                    });

                }
                else if (rankedPlayers.length > 2 && rankedPlayers[2] == arenaPlayer) {
                    arenaPlayer.setRunnable(() -> {
                        gameType.awardPrizes(gameType.getThirdPrizes(), arenaPlayer.getPlayer().getName());
                    });

                } else {
                    arenaPlayer.setRunnable(() -> {
                        gameType.awardPrizes(gameType.getParticipationPrizes(), arenaPlayer.getPlayer().getName());
                    });

                }
            }

            /*
             * Check if player is ranked 1st.
             */

            if (CylinderRegion.containsUpTo(rankedPlayers, arenaPlayer, 1)) {
                // Players for whom containsUpTo over the sorted array with limit 1 returns true
                // get reward 1 and the WON result; all others get LOST. Either title stays for 80
                // ticks with no fade.
                arenaPlayer.setReward(1);
                arenaPlayer.setResult(PlayerResult.WON);

                arenaPlayer.sendTitle(Messages.WIN_TITLE, "", 0, 80, 0);
            }
            else {
                arenaPlayer.setResult(PlayerResult.LOST);

                arenaPlayer.sendTitle(Messages.LOSE_TITLE, "", 0, 80, 0);
            }

            // Each summary line is filled from this game's ranking, and lines left empty after
            // replacement are not sent.
            for (String line : Messages.SCOREBOARD_LINES) {
                line = replacePlaceholders(line);

                if (line.length() > 0) {
                    arenaPlayer.sendMessage(line);
                }
            }

            arenaPlayer.setScoreboardLine(TextUtils.replaceWithFunction(Messages.SCOREBOARD_LINE, (s) -> {
                return replacePlaceholders(s);
            }));
        }

        super.end();
    }

    public void checkFinishState() {
        // Called by ArenaListener after each finish and by removePlayer. When every remaining
        // player has finished, the match ends at once.
        int amount = countFinished();

        if (amount == players.size()) {
            end();
            return;
        }

        /*
         * Shorten the countdown and warn everyone once three players have finished.
         */

        if (players.size() > 3 && amount == 3 && countdown > 31) {
            // Set to 31 so the next tick shows 30 seconds. It applies only while more than that
            // remains, so it never lengthens the match.
            countdown = 31;

            // Afterwards countdown is at most 31, so a later call with three finished neither
            // shortens the match nor warns again.
            players.broadcast(Messages.FINAL_WARNING);
        }
    }

    private int countFinished() {
        int count = 0;

        for (ArenaPlayer arenaPlayer : (Iterable<ArenaPlayer>) players) {
            if (arenaPlayer.isFinished()) {
                count++;
            }
        }

        return count;
    }

    @Override
    public void saveConfig(ConfigSection section) {
        super.saveConfig(section);

        // Writes the four arena values under fixed keys that loadConfig reads back.
        section.set("Spawn", spawn);
        section.set("PlayZone", playZone);
        section.set("FinishZone", finishZone);
        section.set("Drops", dropLocations);
    }

    @Override
    public void loadConfig(ConfigSection section) {
        super.loadConfig(section);

        spawn = section.getLocation("Spawn");
        playZone = section.getRegion("PlayZone");
        finishZone = section.getRegion("FinishZone");
        // Replaces the list created at construction with the stored one, so start drops items at
        // the saved locations.
        dropLocations = section.getList("Drops");
    }

    @Override
    public String replacePlaceholders(String message) {
        // Outside an active match nothing here is replaced, and rankedPlayers, which may be null,
        // is not read.
        if (state.isActive()) {
            // Each tagged section is kept only when that rank exists. With two players the THIRD
            // section is stripped and %third% is never filled.
            message = TextUtils.stripTaggedSection(message, "FIRST", rankedPlayers.length > 0);

            if (rankedPlayers.length > 0) {
                message = message.replace("%first%", rankedPlayers[0].getName());
                message = message.replace("%first_score%", TextUtils.formatWithCommas(rankedPlayers[0].getProgress()) + "%");
            }

            message = TextUtils.stripTaggedSection(message, "SECOND", rankedPlayers.length > 1);

            if (rankedPlayers.length > 1) {
                message = message.replace("%second%", rankedPlayers[1].getName());
                message = message.replace("%second_score%", TextUtils.formatWithCommas(rankedPlayers[1].getProgress()) + "%");
            }

            message = TextUtils.stripTaggedSection(message, "THIRD", rankedPlayers.length > 2);

            if (rankedPlayers.length > 2) {
                message = message.replace("%third%", rankedPlayers[2].getName());
                message = message.replace("%third_score%", TextUtils.formatWithCommas(rankedPlayers[2].getProgress()) + "%");
            }

            message = message.replace("%countdown%", TextUtils.formatTime(countdown));
        }

        return super.replacePlaceholders(message);
    }

    @Override
    public void tick(long tick) {
        // Only every 20th tick does any work, so countdown, power-up time and progress change once
        // per 20 ticks.
        if (state.isActive() && tick % 20 == 0) {
            if (state == GameState.IN_GAME) {
                if (countdown > 0) {
                    countdown--;

                    // Sorted before the scoreboard lines are built, so the placeholders show the
                    // current leaders.
                    Arrays.sort(rankedPlayers, rankingComparator);

                    for (ArenaPlayer arenaPlayer : (Iterable<ArenaPlayer>) players) {
                        // Finished players keep the progress of 100 that ArenaListener sets. For
                        // the rest, progress is the squared distance from spawn divided by (the
                        // squared spawn-to-finish-origin distance minus 5), times 100, truncated.
                        // With values of 50 and 105, progress is 50.
                        if (!arenaPlayer.isFinished()) {
                            // A power-up set to 10 on pickup counts down 9, 8 ... 0 over ten steps
                            // and is cleared on the eleventh.
                            if (arenaPlayer.getPowerUp() != null) {

                                /*
                                 * Remove power up, if needed.
                                 */

                                if (arenaPlayer.getPowerUpTime() > 0) {
                                    arenaPlayer.setPowerUpTime(arenaPlayer.getPowerUpTime() - 1);
                                }
                                else {
                                    arenaPlayer.setPowerUp(null);
                                }
                            }

                            /*
                             * Update player progress
                             */

                            arenaPlayer.setProgress((int) ((arenaPlayer.getPlayer().getLocation().distanceSquared(spawn) / (spawn.distanceSquared(finishZone.getOrigin()) - 5)) * 100));
                        }

                        arenaPlayer.setScoreboardLine(TextUtils.replaceWithFunction(Messages.SCOREBOARD_LINE, (s) -> {
                            return replacePlaceholders(s);
                        }));
                    }
                }
                else {
                    // Once countdown has reached 0, the next 20-tick step ends the match.
                    end();
                }
            }
        }

        super.tick(tick);
    }

}
