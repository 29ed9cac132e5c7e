/*
 * Runs one prop hunt round. Configuration supplies the spawns, the play zone and the prop
 * locations. start() spawns the props and splits the players into one seeker and the hiders.
 * tick() runs the round timer, the ability display and the heartbeat warnings, and endRound()
 * records the winner, either from checkEndConditions() or when the timer runs out. stop() removes
 * the props, pays rewards, records stats and releases the chunk tickets and the listener
 * registered in start(). removePlayer() has to keep team members and scoreboard entries in step
 * and re-check the end conditions.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Prop hunt game instance.
 */
public final class PropHuntGame extends Arena3 {
    /**
     * start() sets this to 361, and tick() lowers it by one every 20 ticks while in game; once it
     * reaches zero, the next such tick gives the round to the hiders.
     */
    private int timeLeft;

    /**
     * Set by endRound() and read by stop() to choose between winner and participation rewards;
     * cleared when stop() finishes.
     */
    private PropHuntTeam winningTeam;

    private CuboidRegion playZone;
    private Location seekerSpawn;
    private Location hiderSpawn;
    private PropHuntGame2 manager;

    /**
     * Every spawned prop, owned or not. start() fills it, and stop() removes each prop and clears
     * the set.
     */
    private Set disguises = new HashSet<>();
    /**
     * Stun prop spots are saved under Items and camouflage prop spots under Blocks; loadConfig()
     * replaces both lists.
     */
    private List itemLocations = new ArrayList<>();
    private List blockLocations = new ArrayList<>();

    private ArenaPlayerList players = new ArenaPlayerList();
    private PropHuntListener listener = new PropHuntListener(this);

    private PropHuntTeam hiders = new PropHuntTeam(this, PropHuntRole.HIDER);
    private PropHuntTeam seekers = new PropHuntTeam(this, PropHuntRole.SEEKER);

    public PropHuntGame(Arcade arcade, PropHuntGame2 type, String name) {
        super(arcade, name);

        this.eventTypes.add(EventFlag.HUNGER);
        this.eventTypes.add(EventFlag.CLICK);
        this.eventTypes.add(EventFlag.ITEM_DROP);
        this.eventTypes.add(EventFlag.ITEM_PICKUP);
        this.eventTypes.add(EventFlag.BLOCK_BREAK);
        this.eventTypes.add(EventFlag.BLOCK_PLACE);

        this.manager = type;
    }

    public final PropHuntTeam getHiders() {
        return hiders;
    }

    public final PropHuntTeam getSeekers() {
        return seekers;
    }

    @Override
    public final Location getSpawn() {
        // The arena spawn is the hider spawn, and the seeker is also moved there when the release
        // countdown ends.
        return this.hiderSpawn;
    }

    public final Set getDisguises() {
        return disguises;
    }

    private PropHuntGame2 getManager() {
        return manager;
    }

    @Override
    public final ArenaPlayerList getPlayers() {
        return players;
    }

    public final List getItemLocations() {
        return itemLocations;
    }

    public final List getBlockLocations() {
        return blockLocations;
    }

    private Location getSeekerSpawn() {
        return seekerSpawn;
    }

    public final void setSeekerSpawn(Location seekerSpawn) {
        this.seekerSpawn = seekerSpawn;
    }

    public final Location getHiderSpawn() {
        return hiderSpawn;
    }

    public final void setHiderSpawn(Location hiderSpawn) {
        this.hiderSpawn = hiderSpawn;
    }

    @Override
    public final CuboidRegion getRegion() {
        return playZone;
    }

    public final void setPlayZone(CuboidRegion playZone) {
        this.playZone = playZone;
    }

    public final void addPlayer(GamePlayer4 n) {
        players.add(n);
        super.addPlayer(n);
    }

    public final void removePlayer(GamePlayer4 n) {
        players.remove(n);

        // Stats are saved while the player still carries this round's played and win counts.
        if (state.isActive()) {
            n.recordStats();
        }

        // Only hiders hold a disguise, so seekers skip this step.
        if (n.getDisguise() != null) {
            n.getDisguise().remove();
        }

        // Only during IN_GAME can a leave decide the round: removing the last hider or the last
        // seeker ends it through checkEndConditions().
        if (this.state == GameState.IN_GAME) {
            n.getTeam().getMembers().remove(n);
            n.getTeam().getTeam().removeEntry(n.getPlayer().getName());
            checkEndConditions();
        }

        super.removePlayer(n);
    }

    @Override
    public final void start() {
        timeLeft = 361;
        scoreboardManager.getStatusBoard().setTitle(MessageKeys.sidebarTitle);
        // Chunk tickets keep the play zone loaded while the round runs; stop() removes the same
        // tickets.
        playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.addPluginChunkTicket(arcade));

        // Each item location gets a random stun prop and each block location a random camouflage
        // prop.
        for(Iterator iterator = itemLocations.iterator(); iterator.hasNext();) {
            Location location = (Location) iterator.next();
            disguises.add(manager.getDisguiseFactory().spawnProp((DisguiseItem) RandomUtil.pick(DisguiseItem.getStunItems()), location));
        }

        for(Iterator iterator = blockLocations.iterator(); iterator.hasNext();) {
            Location location = (Location) iterator.next();
            disguises.add(manager.getDisguiseFactory().spawnProp((DisguiseItem) RandomUtil.pick(DisguiseItem.getCamouflageItems()), location));
        }

        // Props are handed out in the set's iteration order. next() runs once per player, seeker
        // included, so there must be at least as many props as players.
        Iterator disguiseIterator = disguises.iterator();
        // The counter drops by one per player, and the player reached when it is zero becomes the
        // seeker. Starting at 2 with 5 players, that is the third one. It can be zero at most
        // once.
        int seekerIndex = RandomUtil.nextInt(players.size());

        for (GamePlayer4 n : (Iterable<GamePlayer4>) this.players) {
            PropDisguise disguise = (PropDisguise) disguiseIterator.next();

            ConfigSection.reset(n);
            n.setPlayed(1);
            Player player = n.getPlayer();

            if (seekerIndex == 0) {
                n.setTeam(seekers);
                n.teleportTo(seekerSpawn);
                n.giveSeekerItems();
                seekers.getTeam().addEntry(player.getName());
                seekers.getMembers().add(n);

                // 400 ticks is a 20-second release delay. Every 20 ticks the delay is announced if
                // the whole seconds left are a multiple of ten or five or less: 300 ticks, or 15
                // s, is skipped, while 200 ticks, or 10 s, is announced.
                Countdown release = new Countdown("Release", 400);

                release.setTickAction(20, () -> {
                    if(release.getRemaining() / 20 % 10 == 0 || release.getRemaining() / 20 <= 5) {
                        for(GamePlayer4 hider : (Iterable<GamePlayer4>) hiders.getMembers()) {
                            hider.playSound3(Sound.BLOCK_NOTE_BLOCK_HAT, 1.0f, 1.0f);
                            hider.sendMessage3(MessageKeys.hiderWarmupTimer.replace("%left%", TextUtil.withThousandsSeparators(release.getRemaining() / 20)));
                        }

                        n.playSound3(Sound.BLOCK_NOTE_BLOCK_HAT, 1.0f, 1.0f);
                        n.showTitle("", MessageKeys.seekerStartSubtitle.replace("%left%", TextUtil.withThousandsSeparators(release.getRemaining() / 20)), 0, 40, 5);
                    }
                });

                release.setFinishAction(() -> {
                    n.teleportTo(hiderSpawn);
                    n.showTitle("", MessageKeys.seekerWarmupExpired, 0, 40, 0);
                    hiders.getMembers().broadcastTitle("", MessageKeys.hiderWarmupExpired, 0, 40, 0);
                });

                n.addData(release);

                for (String line : MessageKeys.seekerStartLore) {
                    player.sendMessage(n.formatMessage(replacePlaceholders(line)));
                }

                n.showTitle(MessageKeys.seekerStartTitle, MessageKeys.seekerStartSubtitle.replace("%left%", TextUtil.withThousandsSeparators(release.getRemaining() / 20)), 0, 40, 5);
            } else {
                n.setTeam(hiders);
                n.setDisguise(disguise);
                hiders.getMembers().add(n);
                hiders.getTeam().addEntry(player.getName());
                // The hider is moved to the prop's eye location before setOwner() makes the prop
                // follow them.
                n.teleportTo(disguise.getEyeLocation());
                disguise.setOwner(n);

                // Hiders get 6 health, three hearts, and near-endless invisibility, so only their
                // prop shows.
                player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(6D);
                player.setHealth(6D);

                n.giveHiderItems();
                player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 99999999, 0));
                for (String lines : MessageKeys.hiderStartLore) n.sendMessage3(replacePlaceholders(lines));
                n.showTitle(MessageKeys.hiderStartTitle, MessageKeys.hiderStartSubtitle, 0, 40, 0);
            }

            seekerIndex--;
            n.playSound3(Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 2.0f);
        }

        // Every member of the hider team is hidden from every player in the game, other hiders
        // included.
        for (GamePlayer4 seeker : (Iterable<GamePlayer4>) hiders.getMembers()) {
            for (GamePlayer4 n : (Iterable<GamePlayer4>) this.players) {
                n.getPlayer().hidePlayer(arcade, seeker.getPlayer());
            }
        }

        // Registered here and unregistered in stop(), so its handlers only act between start and
        // stop.
        arcade.getServer().getPluginManager().registerEvents(listener, arcade);
        super.start();
    }

    @Override
    public final void stop() {
        // Cleanup runs only in an active state; the base stop() runs in every case.
        if (state.isActive()) {
            for (PropDisguise m : (Set<PropDisguise>) disguises) {
                m.remove();
            }

            disguises.clear();

            for (GamePlayer4 n : (Iterable<GamePlayer4>) this.players) {
                if (manager.isRewardEnabled()) {
                    // Alive members of the winning team get winner rewards; everyone else, dead
                    // winners included, gets participation rewards.
                    if (n.getTeam() == winningTeam && n.isAlive()) {
                        PropHuntGame2.dispatchCommands(manager.getWinnerRewards(), n.getPlayer().getName());
                    } else {
                        PropHuntGame2.dispatchCommands(manager.getParticipationRewards(), n.getPlayer().getName());
                    }
                }

                n.recordStats();
            }

            hiders.getMembers().clear();
            seekers.getMembers().clear();
            hiders.getTeam().clearEntries();
            seekers.getTeam().clearEntries();
            playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.removePluginChunkTicket(arcade));

            HandlerList.unregisterAll(listener);

            winningTeam = null;
        }

        super.stop();
    }

    private void endRound(PropHuntTeam winningTeam) {
        timeLeft = 0;

        this.winningTeam = winningTeam;

        // The sorted array of all players fills the list placeholders in the closing lore.
        GamePlayer4[] ns = (GamePlayer4[]) players.sorted(new GamePlayer4[players.size()]);

        for (GamePlayer4 n : (Iterable<GamePlayer4>) this.players) {
            // Camouflaged players are taken out of their vehicle so that their disguise follows
            // them again.
            if(n.getData("Camouflaged") != null) {
                n.getPlayer().leaveVehicle();
            }

            // Only alive winners get win counts, but every member of the winning team hears the
            // win song.
            if (n.getTeam() == winningTeam) {
                if (n.isAlive()) {
                    n.setWins(1);
                    if (winningTeam.getRole() == PropHuntRole.SEEKER) {
                        n.setSeekerWins(1);
                    } else {
                        n.setHiderWins(1);
                    }
                }

                n.playResultSong(GameResult.WON);
            } else {
                n.playResultSong(GameResult.LOST);
            }

            for (String line : MessageKeys.topLore) {
                line = line.replace("%winner%", winningTeam.getRole().getChatColor() + winningTeam.getRole().getName());
                line = replacePlaceholders(line);
                line = TextUtil.replacePlaceholders(line, ns);

                // Lines that end up empty after substitution are not sent.
                if (line.length() > 0) {
                    n.sendMessage3(line);
                }
            }

            n.updateScoreboard(TextUtil.mapArray(MessageKeys.sidebarLines, s3 -> replacePlaceholders(s3)));
        }

        super.startEnding();
    }

    public final void checkEndConditions() {
        // Hiders are checked first, so if both teams are empty the seekers win.
        if(hiders.getMembers().size() == 0) {
            endRound(seekers);
            players.broadcastTitle(MessageKeys.seekerWinTitle, MessageKeys.seekerWinSubtitle, 0, 40, 10);
        } else if (seekers.getMembers().size() == 0) {
            endRound(hiders);
            players.broadcastTitle(MessageKeys.hiderWinTitle, MessageKeys.hiderWinByQuitSubtitle, 0, 40, 10);
        }
    }

    @Override
    public final void saveConfig(ConfigSection config) {
        super.saveConfig(config);
        config.setLocation("Spawn", this.hiderSpawn);
        config.setLocation("Seeker", this.seekerSpawn);
        config.setSelection("PlayZone", this.playZone);
        config.setLocations("Items", itemLocations);
        config.setLocations("Blocks", blockLocations);
    }

    @Override
    public final void loadConfig(ConfigSection config) {
        super.loadConfig(config);
        hiderSpawn = config.getLocation("Spawn");
        seekerSpawn = config.getLocation("Seeker");
        playZone = config.getSelection("PlayZone");
        itemLocations = config.getLocations("Items");
        blockLocations = config.getLocations("Blocks");
    }

    @Override
    public final String replacePlaceholders(String message) {
        // Round placeholders are filled only while the state is active; the base class handles the
        // rest.
        if(state.isActive()) {
            message = message.replace("%countdown%", TextUtil.formatTime(timeLeft));
            message = message.replace("%hider_left%", TextUtil.withThousandsSeparators(hiders.getMembers().size()));
            message = message.replace("%seeker_left%", TextUtil.withThousandsSeparators(seekers.getMembers().size()));
        }

        return super.replacePlaceholders(message);
    }

    @Override
    public final void tick(long time) {
        // This runs once every 20 ticks and only during IN_GAME. When timeLeft has already reached
        // 0, the hiders win on time.
        if(time % 20 == 0 && state == GameState.IN_GAME) {
            if(timeLeft > 0) {
                --timeLeft;

                for (GamePlayer4 n : (Iterable<GamePlayer4>) this.players) {
                    if(n.getTeam() == hiders) {
                        // Ability data means a cooldown is running. Its remaining ticks are shown
                        // as whole seconds, so 65 ticks shows as 3.
                        Countdown ability = n.getData("Ability");

                        AbilityType abilityType = n.getDisguise().getDisguiseType().getAbilityType();

                        if (ability == null) {
                            n.sendActionBar(MessageKeys.hiderAbilityActionbar.replace("%ability%", abilityType.getDisplayName()));
                        } else {
                            n.sendActionBar(MessageKeys.hiderAbilityActionbarCooldown.replace("%ability%", abilityType.getDisplayName()).replace("%left%", TextUtil.withThousandsSeparators(ability.getRemaining() / 20)));
                        }

                        // For each hider, every hider team member sees happy-villager particles
                        // half a block above that hider's eyes.
                        for(GamePlayer4 seeker : (Iterable<GamePlayer4>) hiders.getMembers()) {
                            seeker.getPlayer().spawnParticle(Particle.VILLAGER_HAPPY, n.getPlayer().getEyeLocation().add(0, 0.5, 0), 10);
                        }
                    } else {
                        // Players not on the hider team with no Hearthbeat countdown start one
                        // when any hider is within 5 blocks, a squared distance of 25. The loop
                        // breaks after the first match.
                        if(n.getData("Hearthbeat") == null) {
                            Location location = n.getPlayer().getLocation();

                            for(GamePlayer4 seeker : (Iterable<GamePlayer4>) hiders.getMembers()) {
                                if (seeker.getPlayer().getLocation().distanceSquared(location) <= 25.0) {
                                    // Over the 16 ticks, the first beat plays at 15 remaining and
                                    // the second, higher-pitched one at 10.
                                    Countdown heartbeat = new Countdown("Hearthbeat", 16);

                                    heartbeat.setTickAction(1, () -> {
                                        if (heartbeat.getRemaining() == 15) {
                                            n.sendActionBar(MessageKeys.heartbeatFirst);
                                            n.playSound3(Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 1.0f, 1.0f);
                                        } else if (heartbeat.getRemaining() == 10) {
                                            n.sendActionBar(MessageKeys.heartbeatSecond);
                                            n.playSound3(Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 1.0f, 1.2f);
                                        }
                                    });

                                    // When the countdown ends it clears the action bar. If a hider
                                    // is still within about 5.48 blocks, a squared distance of 30,
                                    // it resets to 16 so the beats repeat.
                                    heartbeat.setFinishAction(() -> {
                                        n.sendActionBar("");
                                        Location current = n.getPlayer().getLocation();

                                        for (GamePlayer4 hider : (Iterable<GamePlayer4>) hiders.getMembers()) {
                                            if (hider.getPlayer().getLocation().distanceSquared(current) <= 30.0) {
                                                heartbeat.setRemaining(16);
                                                return;
                                            }
                                        }
                                    });

                                    n.addData(heartbeat);
                                    break;
                                }
                            }
                        }
                    }

                    // The sidebar is refreshed for every player each time the timer drops.
                    n.updateScoreboard(TextUtil.mapArray(MessageKeys.sidebarLines, s -> replacePlaceholders(s)));
                }
            } else {
                endRound(hiders);
                players.broadcastTitle(MessageKeys.hiderWinTitle, MessageKeys.hiderWinSubtitle, 0, 40, 10);
            }
        }

        super.tick(time);
    }

    @Override
    public final GameType2 getType2() {
        return manager;
    }
}
