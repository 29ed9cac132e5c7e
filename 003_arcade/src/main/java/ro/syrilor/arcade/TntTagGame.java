/*
 * Runs one TNT Tag arena from start to end. start puts every member into the active list,
 * teleports them to the spawn, registers the damage listener and opens the first round. startRound
 * picks who is IT and sets the explosion countdown. Once a second, tick counts that down, blows up
 * the IT players along with nearby non-IT players, waits six seconds and starts the next round.
 * checkEnd ends the game with a winner when one active player is left, or as a draw when none are,
 * and stop undoes the runtime state, chunk tickets and listener.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringJoiner;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class TntTagGame extends Game2 {
    
    //Configuration
    private Location spawn;
    /**
     * Returned by getSpawn, so the location the base class treats as the spawn is the spectator
     * point; the player spawn is only used for teleports inside this class.
     */
    private Location spectator;
    /**
     * The arena region, returned by getMapSettings; its chunks hold plugin chunk tickets while a
     * game runs.
     */
    private Region playZone;
    
    //Runtime
    private TntTagManager manager;
    private List pendingPlayers = new ArrayList();
    /**
     * Players still in play. members also keeps eliminated players, so the size of this list is
     * what checkEnd and %alive% count.
     */
    private List activePlayers = new ArrayList();
    private PlayerList members = new PlayerList();
    /**
     * Registered in start and unregistered in stop, so its handlers only act while a game is
     * running.
     */
    private TntTagDamageListener damageListener = new TntTagDamageListener(this);
    
    private ScoreTeam itTeam;
    
    /**
     * Set to 1 in start and raised by one after each intermission; it feeds the explode timer
     * scaling and the %round% placeholder.
     */
    private int round;
    /**
     * Seconds left before IT players explode; tick lowers it once every 20 ticks.
     */
    private int explodeTimer;
    /**
     * Counts one-second steps while in game, and its parity toggles the TICKING section in
     * replacePlaceholders.
     */
    private int ticks;
    
    /**
     * True during the six-second pause after an explosion, when the explode timer is not counted
     * down.
     */
    private boolean intermission;
    private int intermissionTimer;
    
    public ScoreTeam getItTeam() {
        return itTeam;
    }
    
    private Location getSpawn3() {
        return spawn;
    }
    
    public void setSpawn(Location spawn) {
        this.spawn = spawn;
    }
    
    @Override
    public Location getSpawn() {
        return spectator;
    }
    
    public void setSpectator(Location spectator) {
        this.spectator = spectator;
    }
    
    @Override
    public Region getMapSettings() {
        return playZone;
    }
    
    public void setPlayZone(Region zone) {
        this.playZone = zone;
    }
    
    private TntTagManager getManager2() {
        return manager;
    }
    
    public List getActivePlayers() {
        return activePlayers;
    }
    
    private List getPendingPlayers() {
        return pendingPlayers;
    }
    
    @Override
    public PlayerList getPlayers() {
        return members;
    }
    
    public void addPlayer(TntTagPlayer player) {
        // The player is added to members before the base join runs.
        members.add(player);
        super.join(player);
    }
    
    public void removePlayer(TntTagPlayer player) {
        members.remove(player);
        
        // Only a running game has changed the player's state, so the player is reset only in that
        // case.
        if(state.isRunning()) {
            player.reset();
        }
        
        if(state == GameState.IN_GAME) {
            // Removing an active player mid-game can leave one player or none, so checkEnd may end
            // the game here.
            activePlayers.remove(player);
            checkEnd();
        }
        
        super.leave(player);
    }
    
    @Override
    public void start() {
        // round must be set before the first startRound call at the end of this method.
        round = 1;
        
        super.start();
        
        scoreboard.getObjective().setDisplayName(TntTagMessages.sidebarTitle);
        
        // Plugin chunk tickets keep the arena chunks loaded during play, and stop removes the same
        // tickets.
        playZone.forEachPlayer((Chunk chunk) -> chunk.addPluginChunkTicket(arcade));
        
        for(TntTagPlayer player : (Iterable<TntTagPlayer>) members) {
            PlayerUtils.reset(player.getPlayer());
            // Every member starts active with one life at the player spawn, in adventure mode and
            // with a Speed effect of amplifier 1.
            activePlayers.add(player);
            
            player.setLives(1);
            player.teleport(spawn);
            
            player.getPlayer().setGameMode(GameMode.ADVENTURE);
            player.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 63636366, 1));
        }
        
        // The listener is registered before the first round opens, so hits count from the first
        // second.
        arcade.getServer().getPluginManager().registerEvents(damageListener, arcade);
        
        startRound();
    }
    
    @Override
    public void stop() {
        // Cleanup only happens for a running game, but the base stop runs in every case.
        if(state.isRunning()) {
            ticks = 0;
            activePlayers.clear();
            itTeam.clearMembers();
            
            intermission = false;
            intermissionTimer = 0;
            
            for(TntTagPlayer player : (Iterable<TntTagPlayer>) members) {
                player.reset();
            }
            
            playZone.forEachPlayer((Chunk chunk) -> chunk.removePluginChunkTicket(arcade));
            
            HandlerList.unregisterAll(damageListener);
        }
        
        super.stop();
    }
    
    private void startRound() {
        // The base time is the Round setting plus one. RoundScaling times the number of rounds
        // already played is then added, capped by RoundMaxScaling. With the defaults 50, -5 and
        // -30, round 3 gives 51 + (-10) = 41. Round 8 gives -35, which is capped to -30, so 21.
        explodeTimer = (Integer) getSetting(TntTagGame.ROUND_SETTING) + 1;
        
        //Clamp so it does not go over the max
        explodeTimer += clampBound((Integer) getSetting(TntTagGame.ROUND_SCALING_SETTING) * (round - 1),
                (Integer) getSetting(TntTagGame.ROUND_MAX_SCALING_SETTING));
        
        //Shuffle the list so everyone has the same chance to be the first tnt
        Collections.shuffle(activePlayers);
        
        //Amount of players to set as IT
        int maxIt = 1;
        
        //If we have more than 6 players, we then need to calculate how many IT we need
        if(activePlayers.size() > 6) {
            // With more than six active players, the IT count is a value from
            // ArenaUtil.randomBetween(2, 4), capped at the number of active players above six. For
            // example, with 8 active players the cap is 2, and with 7 it is 1.
            maxIt = Math.min(ArenaUtil.randomBetween(2, 4), activePlayers.size() - 6);
        }
        
        //Get the first ones 
        StringJoiner currentIt = new StringJoiner(TntTagMessages.joiner);
        StringJoiner finalIt = new StringJoiner(TntTagMessages.joinerFinal);
        
        for(int i = 0; i < maxIt; i++) {
            // After the shuffle, the first maxIt entries become IT.
            TntTagPlayer player = (TntTagPlayer) activePlayers.get(i);
            player.setIt(true);
            
            if(i <= maxIt - 1) {
                currentIt.add(player.getName2());
            } else {
                finalIt.add(player.getName2());
            }
        }
        
        // The names of the IT players, joined with the configured joiners, fill %it% in the round
        // lines.
        String it = currentIt.merge(finalIt).toString();
        
        String[] message = TextUtils.mapArray(TntTagMessages.roundLines, (String line) ->
                replacePlaceholders(line.replace("%it%", it)));
        
        for(TntTagPlayer player : (Iterable<TntTagPlayer>) members) {
            if(!player.isEliminated()) {
                //Reset on last rounds,
                if(activePlayers.size() <= 6) {
                    // Live players are only gathered back at spawn once six or fewer are active,
                    // and eliminated players are never teleported here.
                    player.teleport(spawn);
                }
            }
            
            for(String line : message) {
                // Each member gets the round lines with the section tagged IT kept or stripped,
                // depending on whether that player is IT.
                player.addLine(TextUtils.stripTaggedSection(line, "IT", player.isIt()));
            }
        }
    }
    
    /**
     * Caps a value at the bound in the direction of its sign. For a negative value the larger of
     * the two wins, so -35 with bound -30 gives -30, and -10 gives -10. Otherwise the smaller
     * wins, so 10 with bound 30 gives 10.
     */
    private static int clampBound(int value, int bound) {
        if(value < 0) {
            return Math.max(bound, value);
        } else {
            return Math.min(bound, value);
        }
    }
    
    private void checkEnd() {
        // The one remaining active player is the winner; an empty list ends the game as a draw
        // after the draw lines are sent to all members.
        if(activePlayers.size() == 1) {
            endGame((TntTagPlayer) activePlayers.get(0));
        } else if(activePlayers.size() <= 0) {
            timer = 0;
            
            for(TntTagPlayer player : (Iterable<TntTagPlayer>) members) {
                for(String line : TntTagMessages.drawLines) {
                    player.sendMessage(replacePlaceholders(line));
                }
            }
            
            super.end();
        }
    }
    
    private void endGame(TntTagPlayer player) {
        timer = 0;
        
        // Members are copied into an array and sorted by rank in ascending order, so the top lines
        // can fill their rank placeholders from this array.
        TntTagPlayer[] players = (TntTagPlayer[]) members.toArray(new TntTagPlayer[members.size()]);
        Arrays.sort(players, (TntTagPlayer key, TntTagPlayer next) -> {
            if(key.getRank() > next.getRank()) {
                return 1;
            } else {
                return -1;
            }
        });
        
        player.setRank(1);
        
        for(TntTagPlayer notify : (Iterable<TntTagPlayer>) members) {
            // getStatColumns returns the reward flag. When the flag is on, the winner gets the
            // winner reward commands and everyone else gets the participation ones, each run with
            // the player's name through that player's callback.
            if(manager.getStatColumns()) {
                if(player == notify) {
                    notify.runCallback(() -> {
                        TntTagManager.dispatchCommands(manager.countPlayers(), notify.getPlayer().getName());
                    });
                } else {
                    notify.runCallback(() -> {
                        TntTagManager.dispatchCommands(manager.getParticipationRewards(), notify.getPlayer().getName());
                    });
                }
            }
            
            for(String line : TntTagMessages.topLines) {
                String replaced = replacePlaceholders(TextUtils.replacePlaceholders(line, players));
                
                // Lines that end up empty after replacement are not sent.
                if(replaced.length() > 0) {
                    notify.sendMessage(replaced);
                }
            }
            
            notify.setSidebar(TextUtils.mapArray(TntTagMessages.sidebarLines, this::replacePlaceholders));
        }
        
        super.end();
    }
    
    @Override
    public void saveConfig(ConfigSection config) {
        super.saveConfig(config);
        
        // The keys Spawn, Spectator and PlayZone must match the keys read in loadConfig.
        config.set("Spawn", spawn);
        config.set("Spectator", spectator);
        config.set("PlayZone", playZone);
    }
    
    @Override
    public void loadConfig(ConfigSection config) {
        super.loadConfig(config);
        
        spawn = config.getLocation("Spawn");
        spectator = config.getLocation("Spectator");
        playZone = config.getRegion("PlayZone");
    }
    
    @Override
    public String replacePlaceholders(String line) {
        // Game-specific placeholders are only filled while the game runs, and %explode% is colored
        // by its ratio to 50. The base replacement runs in both cases.
        if(state.isRunning()) {
            line = line.replace("%alive%", TextUtils.formatWithCommas(activePlayers.size()));
            line = line.replace("%round%", TextUtils.formatWithCommas(round));
            line = line.replace("%explode%", TextUtils.colorByRatio(explodeTimer, 50D));
            line = TextUtils.stripTaggedSection(line, "TICKING", ticks % 2 == 0);
        }
        
        return super.replacePlaceholders(line);
    }
    
    @Override
    public void tick(long time) {
        // Game logic runs once every 20 ticks, which is one second at the normal server rate, and
        // only in the IN_GAME state; the base tick runs on every call.
        if(state.isRunning() && time % 20L == 0L) {
            if(state == GameState.IN_GAME) {
                if(intermission) {
                    intermissionTimer--;
                    
                    // After six seconds the next round starts with the round number raised by one.
                    if(intermissionTimer <= 0) {
                        intermission = false;
                        round++;
                        
                        startRound();
                    }
                } else {
                    explodeTimer--;
                    
                    // When the timer reaches zero, each live IT player is eliminated together with
                    // every active non-IT player within a squared distance of 10 (about 3.16
                    // blocks), and a six-second intermission begins.
                    if(explodeTimer == 0) {
                        intermissionTimer = 6;
                        intermission = true;
                        
                        for(TntTagPlayer player : (Iterable<TntTagPlayer>) members) {
                            if(!player.isEliminated() && player.isIt()) {
                                activePlayers.remove(player);
                                
                                player.eliminate();
                                
                                // An iterator is used so that nearby players can be removed from
                                // activePlayers while the list is being walked.
                                Iterator iterator = activePlayers.iterator();
                                while(iterator.hasNext()) {
                                    TntTagPlayer forEach;
                                    
                                    if(!(forEach = (TntTagPlayer) iterator.next()).isIt()) {
                                        if(player.getPlayer().getLocation().distanceSquared(forEach.getPlayer().getLocation()) <= 10D) {
                                            iterator.remove();
                                            
                                            forEach.eliminate();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    // This check runs every second outside intermission, so an explosion that
                    // leaves one active player or none ends the game at once.
                    checkEnd();
                }
                
                for(TntTagPlayer player : (Iterable<TntTagPlayer>) members) {
                    if(!player.isEliminated()) {
                        if(player.isIt()) {
                            // The compass of each IT player points at the current location of that
                            // player's stored target.
                            player.getPlayer().setCompassTarget(player.getTarget().getPlayer().getLocation());
                        }
                        
                        // The experience bar shows explodeTimer divided by 50, clamped to the
                        // range 0 to 1. For example, 25 seconds left gives a half bar, and
                        // anything over 50 gives a full bar.
                        player.getPlayer().setExp(Math.max(0F, Math.min(1F, (float) explodeTimer / 50F)));
                        
                        player.sendActionBar(replacePlaceholders(player.isIt() ? TntTagMessages.actionBarIt : TntTagMessages.actionBar));
                    }
                    
                    // The sidebar is refreshed for every member, whether eliminated or not.
                    player.setSidebar(TextUtils.mapArray(TntTagMessages.sidebarLines, this::replacePlaceholders));
                }
                
                ticks++;
            }
        }
        
        super.tick(time);
    }
    
    /**
     * Setting keys for the round time, its change per round and the cap on that change;
     * TntTagManager.loadDefaults sets them to 50, -5 and -30.
     */
    public static final ConfigOption ROUND_SETTING = new ConfigOption(Integer.class, "Round");
    public static final ConfigOption ROUND_SCALING_SETTING = new ConfigOption(Integer.class, "RoundScaling");
    public static final ConfigOption ROUND_MAX_SCALING_SETTING = new ConfigOption(Integer.class, "RoundMaxScaling");
    
    public TntTagGame(Arcade arcade, TntTagManager manager, String id) {
        super(arcade, id);
        flags.add(ArenaFlag.CLICK);
        flags.add(ArenaFlag.HUNGER);
        
        flags.add(ArenaFlag.ITEM_DROP);
        flags.add(ArenaFlag.ITEM_PICKUP);
        
        flags.add(ArenaFlag.BLOCK_BREAK);
        flags.add(ArenaFlag.BLOCK_PLACE);
        
        // The IT team gets the configured IT tag as its prefix and the color red; stop clears its
        // members.
        itTeam = scoreboard.createTeam("IT");
        itTeam.setPrefix(TntTagMessages.itTag);
        itTeam.setColor(ChatColor.RED);
        
        this.manager = manager;
    }
    
    @Override
    public GameManager getManager() {
        return manager;
    }
    
}
