/*
 * Runs one hide-and-seek round in an arena whose item and block spawn points, spawn locations and
 * play zone are saved and loaded through a config section. start() keeps the zone's chunks loaded
 * and spawns a random prop marker at each spawn point. It then picks one seeker, binds each hider
 * to a marker and registers the listener. tick() counts down the round once every 20 ticks,
 * refreshes action bars and sidebars and drives the seeker's heartbeat. The round ends through
 * checkWinner() or a timeout, both going through endRound(), and stop() undoes what start() set
 * up, but only while the state is running.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class HideAndSeekGame extends Arena {

    /**
     * Round time left in countdown steps, set to 361 by start() and lowered by one every 20 ticks
     * in tick(); when it reaches zero the hiders win.
     */
    private int countdown;
    private Region playZone;

    /**
     * Markers spawned by start(), consumed in iteration order when hiders are bound to them, and
     * removed in stop().
     */
    private Set spawnedEntities = new HashSet<>();
    /**
     * Spawn points for item props, filled by load() and written back by save().
     */
    private List items = new ArrayList<>();
    private List blocks = new ArrayList<>();

    {
        flags.add(GameFlag.HUNGER);
        flags.add(GameFlag.HEALTH_REGAIN);
        flags.add(GameFlag.CLICK);
        flags.add(GameFlag.ITEM_DROP);
        flags.add(GameFlag.ITEM_PICKUP);
        flags.add(GameFlag.BLOCK_BREAK);
        flags.add(GameFlag.BLOCK_PLACE);
    }

    private PlayerList players = new PlayerList();

    private Location seekerSpawn;
    private Location spawn;


    private PropHuntGame manager;
    private PlayerListener listener = new PlayerListener(this);
    private PropHuntTeam hiders = new PropHuntTeam(this, Role.HIDER);
    private PropHuntTeam seekers = new PropHuntTeam(this, Role.SEEKER);

    public HideAndSeekGame(Arcade arcade, PropHuntGame game, String name) {
        super(arcade, name);
        manager = game;
    }

    public final List getItems() {
        return items;
    }

    public final List getBlocks() {
        return blocks;
    }

    @Override
    public final PlayerList getPlayers() {
        return players;
    }

    public final Location getSpawn() {
        return spawn;
    }

    public final void setSpawn(Location spawn) {
        this.spawn = spawn;
    }

    public final void setSeekerSpawn(Location seekerSpawn) {
        this.seekerSpawn = seekerSpawn;
    }

    @Override
    public final Region getRegion() {
        return playZone;
    }

    public final void setPlayZone(Region region) {
        playZone = region;
    }

    public final void addPlayer(GamePlayer gamer) {
        players.add(gamer);
        super.addPlayer(gamer);
    }

    /**
     * Removes the player from the team's player list and score team before checkWinner(), so the
     * win check counts the team without them.
     */
    public final void removePlayer(GamePlayer gamer) {
        players.remove(gamer);
        if(state.isRunning()) gamer.reset();
        if(gamer.getMarker() != null) gamer.getMarker().remove();
        if(state == GameState.IN_GAME) {
            gamer.getTeam().getPlayers().remove(gamer);

            gamer.getTeam().getScoreTeam().removeEntry(gamer.getPlayer().getName());
            checkWinner();
        }
        super.removePlayer(gamer);
    }

    @Override
    public final void start() {
        super.start();
        // With tick() lowering this once every 20 ticks, 361 gives roughly 361 seconds of play
        // before the hiders win on time.
        countdown = 361;
        scoreboard.getSidebar().setTitle(Messages.scoreboardTitle);
        // Adds a plugin chunk ticket to each chunk of the zone so spawned props and players stay
        // loaded; stop() removes the same tickets.
        playZone.forEachChunk((Consumer<Chunk>) c -> c.addPluginChunkTicket(plugin));

        for(Location spawn : (List<Location>) items) {
            spawnedEntities.add(manager.getSpawner().spawn(RandomUtil.pick(PropType.getItemTypes()), spawn));
        }

        for(Location spawn : (List<Location>) blocks) {
            spawnedEntities.add(manager.getSpawner().spawn(RandomUtil.pick(PropType.getBlockTypes()), spawn));
        }

        // next() is called once per player, the seeker included, so there must be at least as many
        // spawned markers as players. HashSet order decides which marker each hider gets.
        Iterator it = spawnedEntities.iterator();
        // one random player becomes the seeker, everyone else hides
        int slap = RandomUtil.nextInt(players.size());
        for (GamePlayer gamer : players) {
            Marker entity = (Marker)it.next();
            Player player;
            PlayerReset.reset(player = gamer.getPlayer());
            gamer.addGamesPlayed(1);
            player = gamer.getPlayer();
            if(slap == 0) {
                gamer.setTeam(seekers);
                gamer.teleport(seekerSpawn);
                gamer.giveSeekerItems();
                seekers.getScoreTeam().addEntry(player.getName());
                seekers.getPlayers().add(gamer);

                // 400 ticks hold the seeker at seekerSpawn for 20 seconds before onFinish moves
                // them to the main spawn.
                Countdown release = new Countdown("Release", 400);
                release.every(20, () -> {
                    // Announces only on whole tens or the last five seconds: 400 ticks left gives
                    // 20, and 20 % 10 == 0, so it announces; 300 gives 15 and stays silent; 100
                    // gives 5 and announces.
                    if((release.getTicksLeft()/20) % 10 == 0 || (release.getTicksLeft()/20) <= 5) {
                        for (GamePlayer p : hiders.getPlayers()) {
                            p.playSound(Sound.BLOCK_NOTE_BLOCK_HAT, 1f, 1f);
                            p.sendInfo(Messages.releaseCountdown.replace("%left%", SignUtil.format(release.getTicksLeft()/20)));
                        }
                        gamer.playSound(Sound.BLOCK_NOTE_BLOCK_HAT, 1f, 1f);
                        gamer.sendTitle("", Messages.seekerSubtitle.replace("%left%", SignUtil.format(release.getTicksLeft()/20)), 0, 40, 5);
                    }
                });

                release.onFinish(() -> {
                    gamer.teleport(spawn);
                    gamer.sendTitle("", Messages.seekerReleased, 0, 40, 0);
                    hiders.getPlayers().sendTitle("", Messages.seekerReleasedHiders, 0, 40, 0);
                });
                gamer.addCountdown(release);
                for (String msg : Messages.seekerInfo) {
                    player.sendMessage(gamer.formatMessage(replacePlaceholders(msg)));
                }
                gamer.sendTitle(Messages.seekerTitle, Messages.seekerSubtitle.replace("%left%", SignUtil.format(release.getTicksLeft()/20)), 0, 40, 5);
            } else {
                gamer.setTeam(hiders);

                gamer.setMarker(entity);
                hiders.getPlayers().add(gamer);
                hiders.getScoreTeam().addEntry(player.getName());
                gamer.teleport(entity.getEyeLocation());
                entity.setOwner(gamer);
                // Hiders get a base max health of 6 and start at full health.
                player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(6.0);
                player.setHealth(6.0);

                gamer.giveHiderItems();
                // An invisibility effect lasting 99999999 ticks keeps the hider unseen for the
                // whole round; the marker shows where they are.
                player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 99999999, 0));

                for (String msg : Messages.hiderInfo) {
                    gamer.sendMessage(replacePlaceholders(msg));
                }

                gamer.sendTitle(Messages.hiderTitle, Messages.hiderSubtitle, 0, 40, 0);
            }
            slap--;
            gamer.playSound(Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 2f);
        }

        // Hides every hider from each participant, so hiders are seen only through their markers.
        for(GamePlayer h : hiders.getPlayers()) {
            for(GamePlayer p : players) {
                p.getPlayer().hidePlayer(plugin, h.getPlayer());
            }
        }

        // The listener is registered only once teams are set, and stop() unregisters it.
        plugin.getServer().getPluginManager().registerEvents(listener, plugin);
    }

    @Override
    public final void stop() {
        // Cleanup runs only for a running state; super.stop() is called in every case.
        if(state.isRunning()) {
            for(Object i : spawnedEntities) {
                ((Marker)i).remove();
            }
            spawnedEntities.clear();
            for(GamePlayer g : players) {
                g.reset();
            }

            hiders.getPlayers().clear();
            seekers.getPlayers().clear();

            hiders.getScoreTeam().clear();
            seekers.getScoreTeam().clear();

            // Releases the chunk tickets that start() added.
            playZone.forEachChunk((Consumer<Chunk>) c -> c.removePluginChunkTicket(plugin));
            HandlerList.unregisterAll(listener);
        }

        super.stop();
    }

    /**
     * Ends the round with the given team as winner: it updates stats and outcomes, queues reward
     * commands and sends end messages to each player before super.finish().
     */
    private void endRound(PropHuntTeam team) {
        // Zeroing countdown makes %countdown% show zero in the final sidebar and end messages.
        countdown = 0;
        // Array snapshot of players for SignUtil.replacePlayers in each end message.
        GamePlayer[] array = players.toArray(new GamePlayer[players.size()]);

        for(GamePlayer player : players) {
            // A player with an active "Camouflaged" countdown is made to leave their vehicle.
            if(player.getCountdown("Camouflaged") != null) {
                player.getPlayer().leaveVehicle();
            }

            if(player.getTeam() == team) {
                // Win counters change only for players with stats; the outcome is set either way.
                if(player.hasStats()) {
                    player.addWins(1);
                    if(team.getRole() == Role.SEEKER) {
                        player.addSeekerWins(1);
                    } else {
                        player.addHiderWins(1);
                    }
                }
                player.setOutcome(Outcome.WON);
            } else {
                player.setOutcome(Outcome.LOST);
            }

            if(manager.isRewardsEnabled()) {
                // Winners without stats get the loser commands, since this condition also requires
                // hasStats().
                if (player.getTeam() == team && player.hasStats()) {
                    player.addEndTask(() -> PropHuntGame.runCommands(manager.getWinnerCommands(), player.getPlayer().getName()));
                } else {
                    player.addEndTask(() -> PropHuntGame.runCommands(manager.getLoserCommands(), player.getPlayer().getName()));
                }
            }

            for(String message : Messages.gameEnd) {
                String compute;
                // Lines that come out empty after substitution are not sent.
                if((compute = SignUtil.replacePlayers(replacePlaceholders(message.replace("%winner%", team.getRole().getColor() + team.getRole().getDisplayName())), array)).length() > 0) {
                    player.sendMessage(compute);
                }
            }
            player.setSidebar(SignUtil.replaceAll(Messages.scoreboardLines, (Function<String, String>) this::replacePlaceholders));
        }
        super.finish();
    }

    public final void checkWinner() {
        // Hiders are checked first, so if both teams are empty the seekers win.
        if(hiders.getPlayers().size() == 0) {
            endRound(seekers); players.sendTitle(Messages.seekersWinTitle, Messages.seekersWinSubtitle, 0, 40, 10);
        } else if(seekers.getPlayers().size() == 0){
            endRound(hiders); players.sendTitle(Messages.hidersWinTitle, Messages.seekersEliminatedSubtitle, 0, 40, 10);
        }
    }

    @Override
    public final void save(ConfigSection section) {
        super.save(section);
        section.set("Spawn", spawn);
        section.set("Seeker", seekerSpawn);
        section.set("PlayZone", playZone);

        // Keys match those read in load(), so a saved arena reloads the same spawn points and
        // zone.
        section.set("Items", items);
        section.set("Blocks", blocks);
    }

    @Override
    public final void load(ConfigSection section) {
        super.load(section);
        spawn = section.getLocation("Spawn");
        seekerSpawn = section.getLocation("Seeker");
        playZone = section.getRegion("PlayZone");

        // These replace the lists, so start() spawns props at the loaded points.
        items = section.getLocationList("Items");
        blocks = section.getLocationList("Blocks");
    }

    @Override
    public final String replacePlaceholders(String input) {
        if(state.isRunning()) {
            // The round placeholders are filled only while running; in other states only the base
            // placeholders are replaced.
            return super.replacePlaceholders(input
                    .replace("%countdown%", SignUtil.formatTime(countdown))
                    .replace("%hider_left%", SignUtil.format(hiders.getPlayers().size()))
                    .replace("%seeker_left%", SignUtil.format(seekers.getPlayers().size())));
        } else {
            return super.replacePlaceholders(input);
        }
    }

    @Override
    public final void tick(long tick) {
        // All round logic runs once every 20 ticks; super.tick() still gets every tick.
        if(tick % 20 == 0L) {
            if(state == GameState.IN_GAME) {
                if(countdown > 0) {
                    countdown--;
                    Ability ability;
                    Countdown cooldown;
                    for (GamePlayer player : players) {
                        if(player.getTeam() == hiders) {
                            // Each hider has a marker from start(), and its prop type decides the
                            // ability shown.
                            ability = player.getMarker().getType().getAbility();
                            // No "Ability" countdown means the ability is ready; otherwise the
                            // ticks left are shown as seconds.
                            if((cooldown = player.getCountdown("Ability")) == null) {
                                player.sendActionBar(Messages.abilityReady.replace("%ability%", ability.getName()));
                            } else {
                                player.sendActionBar(Messages.abilityCooldown.replace("%ability%", ability.getName()).replace("%left%", SignUtil.format(cooldown.getTicksLeft()/20)));
                            }
                            // Each hider's eye location plus half a block gets particles shown
                            // only to hiders, so hiders can find one another.
                            for(GamePlayer ghost : hiders.getPlayers()) {
                                ghost.getPlayer().spawnParticle(Particle.VILLAGER_HAPPY, player.getPlayer().getEyeLocation().add(0.0d, 0.5d, 0.0d), 10);
                            }
                        } else {
                            // Only one heartbeat runs per seeker at a time; a new one starts only
                            // once no "Hearthbeat" countdown exists.
                            if (player.getCountdown("Hearthbeat") == null) {
                                Location local = player.getPlayer().getLocation();
                                for (GamePlayer seeker : hiders.getPlayers()) {
                                    // A distanceSquared of 25 means a hider within 5 blocks starts
                                    // the heartbeat; break stops after the first match.
                                    if (seeker.getPlayer().getLocation().distanceSquared(local) <= 25) {
                                        Countdown coot = new Countdown("Hearthbeat", 16);
                                        coot.every(1, () -> {
                                            // Over 16 ticks, the first beat plays at 15 ticks left
                                            // and a higher-pitched second beat at 10.
                                            if(coot.getTicksLeft() == 15) {
                                                player.sendActionBar(Messages.heartbeatFirst);
                                                player.playSound(Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 1f, 1f);
                                            } else if(coot.getTicksLeft() == 10) {
                                                player.sendActionBar(Messages.heartbeatSecond);
                                                player.playSound(Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 1f, 1.2f);
                                            }
                                        });

                                        // keep beating while a hider is still close
                                        coot.onFinish(() -> {
                                            // Clears the action bar. The hider range here is a
                                            // distanceSquared of 30, about 5.48 blocks, a little
                                            // wider than the 25 used to start a beat.
                                            player.sendActionBar("");
                                            Location cool = player.getPlayer().getLocation();
                                            for(GamePlayer chill : hiders.getPlayers()) {
                                                if(chill.getPlayer().getLocation().distanceSquared(cool) <= 30) {
                                                    // Puts the ticks left back to 16 after finishing,
                                                    // for as long as a hider stays in range.
                                                    coot.setTicksLeft(16);
                                                    break;
                                                }
                                            }
                                        });
                                        player.addCountdown(coot);
                                        break;
                                    }
                                }
                            }
                        }
                        player.setSidebar(SignUtil.replaceAll(Messages.scoreboardLines, (Function<String, String>) this::replacePlaceholders));
                    }
                } else {
                    // Reached on the first 20-tick step after countdown hits zero; running out of
                    // time counts as a hider win.
                    endRound(hiders);
                    players.sendTitle(Messages.hidersWinTitle, Messages.timeUpSubtitle, 0, 40, 10);
                }
            }
        }
        super.tick(tick);
    }

    public final PropHuntTeam getHiders() {
        return hiders;
    }

    public final PropHuntTeam getSeekers() {
        return seekers;
    }

    @Override
    public final Location getSpawnPoint() {
        return spawn;
    }

    /**
     * Returns the live set that stop() clears, not a copy.
     */
    public final Set getSpawnedEntities() {
        return spawnedEntities;
    }

    private Location getSeekerSpawn() {
        return seekerSpawn;
    }

    @Override
    public final Game getGame() {
        return manager;
    }

    private PropHuntGame getManager() {
        return manager;
    }
}
