/*
 * Runs a four-team walls minigame. load reads the wall regions, play zone, spectator spawn and
 * team setups, then indexes the floor. start splits players into teams and gives each team a
 * wither captain, and tick drives the match each second through a wall countdown, a mid game in
 * which the walls are cleared and withers decay and shoot at enemies, and a death match in which
 * withers are gone and the floor is broken away. tick and removePlayer call checkWinCondition,
 * which ends the game when at most one team is still in play. stop resets the match state, hands
 * out rewards and unregisters the listener that start registered.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.NumberConversions;

public final class WallsArena
        extends Game
{
    /**
     * Entities recorded during a match; stop removes each one and empties the set.
     */
    private Set spawnedEntities;
    /**
     * Proximity manager that tick updates each second with every player's proximity handle;
     * removePlayer takes leavers out of it.
     */
    private ProximityManager scoreboard2;
    /**
     * Wall regions loaded from the "Walls" key. Their blocks are kept out of the floor tracker and
     * are cleared when the walls fall.
     */
    private List walls;
    private Location spectatorSpawn;
    private Region playZone;
    /**
     * Holds the floor blocks found by prepareWalls. The death match breaks these away, and stop
     * clears it.
     */
    private FloorTracker wallBreaker;
    /**
     * Fractional accumulator for floor breaking. Each 5-tick step adds a share of the tracked
     * blocks, each whole unit runs one breaking pass, and the remainder carries over to the next
     * step.
     */
    private float breakProgress;

    private MiniWallsGame settings2;
    private WallsListener eventListener;
    /**
     * Current stage. It starts at WALLS_FALL, and stop resets it there so the next match begins
     * with standing walls.
     */
    private GamePhase phase;
    private PlayerList players;
    /**
     * Counts processed floor blocks down to the next crumbling sound.
     */
    private int sparkCooldown;
    /**
     * Four team slots, filled only by load in TeamColor order, so start, tick and stop need an
     * arena that has been loaded.
     */
    private TeamSetup[] teams;
    /**
     * Set by checkWinCondition when the match is decided; null means no single team remained. stop
     * reads it for rewards before clearing it, and the ending fireworks use its color.
     */
    private TeamSetup winningTeam;
    public Set joinedPlayers;

    public WallsArena(Arcade arcade, MiniWallsGame settings, String name)
    {
        super(arcade, name);
        joinedPlayers = new HashSet();
        spawnedEntities = new HashSet();
        walls = new ArrayList();
        teams = new TeamSetup[4];
        phase = GamePhase.WALLS_FALL;
        players = new PlayerList();
        eventListener = new WallsListener(this);
        settings2 = settings;
        scoreboard2 = new ProximityManager(arcade);
        flags.add(GameFlag.HUNGER);
    }

    /**
     * Needs walls and playZone to be set already, which is why load calls it last. Each call
     * builds a fresh tracker, so earlier tracked blocks are dropped.
     */
    public final void prepareWalls()
    {
        // Track every solid block of the play zone that is not part of a wall
        wallBreaker = new FloorTracker(playZone);
        playZone.forEachBlock((Consumer<Block>) (block) -> {
            int x = block.getX();
            int y = block.getY();
            int z = block.getZ();
            if (!isInWall(x, y, z))
            {
                wallBreaker.track(block);
                wallBreaker.mark(block);
            }
        }, (Predicate<Block>) (block -> {
            // Air is skipped, so only solid blocks outside every wall region are tracked and
            // marked.
            if (block.isEmpty())
            {
                return false;
            } else
            {
                return true;
            }
        }));
    }

    public final Set getSpawnedEntities()
    {
        return spawnedEntities;
    }

    public final ProximityManager getScoreboard2()
    {
        return scoreboard2;
    }

    public final List getWalls()
    {
        return walls;
    }

    public final TeamSetup[] getTeams()
    {
        return teams;
    }

    public final GamePhase getPhase()
    {
        return phase;
    }

    public final MiniWallsGame getSettings2()
    {
        return settings2;
    }

    public final FloorTracker getWallBreaker()
    {
        return wallBreaker;
    }

    @Override
    public final Region getRegion()
    {
        return playZone;
    }

    public final void setPlayZone(Region region)
    {
        playZone = region;
    }

    @Override
    public final Location getSpawn()
    {
        return spectatorSpawn;
    }

    public final void setSpectatorSpawn(Location location)
    {
        spectatorSpawn = location;
    }

    @Override
    public final PlayerList getPlayers()
    {
        return players;
    }

    /**
     * A block counts as wall when any loaded region contains its integer coordinates. With an
     * empty wall list, no block is excluded.
     */
    private boolean isInWall(int x, int y, int z)
    {
        return walls.stream().anyMatch((wall) -> ((Region) wall).contains((double) x, (double) y, (double) z));
    }

    @Override
    public final void start()
    {
        // Countdown, in seconds, until the walls fall; tick reads it while the phase is
        // WALLS_FALL.
        timer = 15;

        // Balance teams
        int teamIndex = 0;
        // Players fill teams in order, moving to the next team once one holds maxPlayers / 4. For
        // example, with maxPlayers 16 and 6 players, team 0 gets 4 and team 1 gets 2.
        for (ArenaPlayer p : players)
        {
            // Assign player to a team
            TeamSetup team = teams[teamIndex];
            team.getMembers().add(p);
            p.setTeam(team);
            if (team.getMembers().size() >= maxPlayers / 4)
            {
                teamIndex += 1;
            }
        }
        // When everyone landed in team 0, players move to team 1 until team 0 is at most one
        // larger. With 3 players, the loop moves one, leaving 2 and 1.
        if (teams[1].getMembers().size() == 0)
        {
            while (teams[0].getMembers().size() > teams[1].getMembers().size() + 1)
            {
                ArenaPlayer p2 = (ArenaPlayer) teams[0].getMembers().pollAny();
                teams[1].getMembers().add(p2);
                p2.setTeam(teams[1]);
            }
        } else
        {
            // Otherwise each non-empty team, from the last down, pulls players from every earlier
            // team until it is no more than one behind. The 4 and 2 split above becomes 3 and 3
            // after one move.
            for (int i = teams.length - 1; i > 0; i--)
            {
                TeamSetup current = teams[i];
                if (current.getMembers().size() > 0)
                {
                    for (int ii = 0; ii < i; ii++)
                    {
                        TeamSetup team2 = teams[ii];
                        while (current.getMembers().size() + 1 < team2.getMembers().size())
                        {
                            ArenaPlayer moved = (ArenaPlayer) team2.getMembers().pollAny();
                            current.getMembers().add(moved);
                            moved.setTeam(current);
                        }
                    }
                }
            }
        }

        // Move players to the team they selected
        for (ArenaPlayer p3 : players)
        {
            TeamSetup team2 = p3.getTeam();
            TeamSetup selectedTeam = p3.getSelectedTeam();
            // A player who picked another non-empty team trades places with a member of that team
            // who did not pick it, so team sizes from balancing are kept. If no such member
            // exists, the player stays where they are.
            if (selectedTeam != null && team2 != selectedTeam && selectedTeam.getMembers().size() > 0)
            {
                ArenaPlayer selectedPlayer = (ArenaPlayer) selectedTeam.getMembers().pollFirst((other) -> {
                    if (other.getSelectedTeam() != selectedTeam)
                    {
                        return true;
                    } else
                    {
                        return false;
                    }
                });
                if (selectedPlayer != null)
                {
                    team2.getMembers().remove(p3);
                    selectedTeam.getMembers().add(p3);
                    team2.getMembers().add(selectedPlayer);
                    selectedPlayer.setTeam(team2);
                    p3.setTeam(selectedTeam);
                }
            }
            // Every choice is cleared afterwards, whether it was granted or not.
            p3.clearSelectedTeam(null);
        }

        // Set up teams
        scoreboard.getObjective().setVisible(true);
        scoreboard.getObjective().setTitle(Messages3.teamHealth);
        for (TeamSetup team : teams)
        {
            // Spawn the team's wither
            CustomWither wither = settings2.countPlayers().createWither(team);
            // A maximum of 100 matches the 100 used for the health percentage in
            // replacePlaceholders and the bar fraction in tick.
            wither.setMaxHealth(100.0D);
            team.setCaptain(wither);

            // Every team gets a captain, even an empty one, because stop, tick and
            // checkWinCondition query each team's captain. An empty team's wither is then removed
            // at once.
            if (team.getMembers().size() == 0)
            {
                wither.remove();
            }
            for (ArenaPlayer tParticipant : team.getMembers())
            {
                // Prepare player
                ConfigSection.resetPlayer(tParticipant);
                tParticipant.setFinished(1);
                Player player = tParticipant.getPlayer();
                player.teleport(team.getSpawn());
                tParticipant.leaveGame().addPlayer(tParticipant);

                // Add player to team
                team.getTeam().addMember(player.getName());
                tParticipant.playSound(Sounds.notePling, 1.0F, 1.0F);
                tParticipant.sendTitle(team.formatName(Messages3.teamStart).toUpperCase(), "", 0, 80, 0);
                // An Integer.MAX_VALUE duration keeps regeneration on for the whole match.
                player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, Integer.MAX_VALUE, 0));

                // Dye armor
                player.getEquipment().setHelmet(new ItemBuilder(Material.LEATHER_HELMET, 0).setColor2(team.getColor().getFireworkColor()));
                player.getEquipment().setChestplate(new ItemBuilder(Material.LEATHER_CHESTPLATE, 0).setColor2(team.getColor().getFireworkColor()));
                player.getEquipment().setLeggings(new ItemBuilder(Material.LEATHER_LEGGINGS, 0).setColor2(team.getColor().getFireworkColor()));
                // Boots are diamond and left undyed; only the three leather pieces take the team's
                // firework color.
                player.getEquipment().setBoots(new ItemBuilder(Material.DIAMOND_BOOTS, 0));
            }
        }

        // Finalize state
        arcade.getServer().getPluginManager().registerEvents(eventListener, arcade);
        super.start();
    }

    @Override
    public final void stop()
    {
        // Match cleanup runs only while the state is active, but super.stop is called in every
        // case.
        if (state.isActive())
        {
            joinedPlayers.clear();
            scoreboard2.tickZones();
            breakProgress = 0.0F;
            sparkCooldown = 0;

            // Reset walls
            wallBreaker.clear();
            phase = GamePhase.WALLS_FALL;
            scoreboard.getObjective().setVisible(false);
            for (Object s : spawnedEntities)
            {
                ((Entity) s).remove();
            }
            spawnedEntities.clear();

            // Remove teams
            for (TeamSetup team : teams)
            {
                if (team.getCaptain().isAlive())
                {
                    team.getCaptain().remove();
                }
                for (ArenaPlayer p : team.getMembers())
                {
                    Player player = p.getPlayer();
                    team.getTeam().removeMember(player.getName());
                    // Each member's reward depends on whether their team is winningTeam, so
                    // winningTeam must stay set until this loop is done and is cleared only after
                    // it.
                    if (settings2.isRewardEnabled())
                    {
                        if (team == winningTeam)
                        {
                            MiniWallsGame.rewardPlayer(settings2.getWinnerRewards(), p.getPlayer().getName());
                        } else
                        {
                            MiniWallsGame.rewardPlayer(settings2.getParticipationRewards(), p.getPlayer().getName());
                        }
                    }
                    p.saveStats();
                }
                team.getMembers().clear();
            }
            winningTeam = null;

            // Unregister events
            HandlerList.unregisterAll(eventListener);
        }
        super.stop();
    }

    /**
     * Moves to the final stage with a 180-second limit. Living withers are removed, so from then
     * on checkWinCondition judges teams by living members alone, and each member gets a compass
     * that tick points at the nearest enemy.
     */
    private void startDeathMatch()
    {
        timer = 180;
        phase = GamePhase.DEATH_MATCH;
        for (TeamSetup team : teams)
        {
            if (team.getCaptain().isAlive())
            {
                team.getCaptain().remove();
            }
            for (ArenaPlayer p : team.getMembers())
            {
                Player player = p.getPlayer();
                player.getInventory().addItem(new ItemStack[]{new ItemBuilder(Material.COMPASS, 0)});
                player.playSound(player.getLocation(), Sounds.witherDeath, 1.0F, 1.0F);
                VersionBridge.sendTitleTimes(player, Messages3.deathmatchStartTitle, Messages3.deathmatchStartSubtitle, 5, 40, 5);
            }
        }
    }

    /**
     * The player goes into this arena's list before the base join runs; removePlayer likewise
     * removes from the list first.
     */
    public final void addPlayer(ArenaPlayer p)
    {
        players.add(p);
        p.refreshInventory();
        super.join(p);
    }

    /**
     * While the game is active, the leaver is taken out of the proximity manager, their team and
     * the scoreboard team, and any player whose last killer was the leaver has that cleared. The
     * win check runs after these removals, so the leaver no longer keeps their team in play.
     */
    public final void removePlayer(ArenaPlayer p)
    {
        players.remove(p);
        if (state.isActive())
        {
            Player player = p.getPlayer();
            scoreboard2.removePlayerFromWorld(p.getProximityPlayer());
            p.getTeam().getMembers().remove(p);
            p.getTeam().getTeam().removeMember(player.getName());
            for (ArenaPlayer tParticipant : players)
            {
                if (tParticipant.getLastKiller() == p)
                {
                    tParticipant.setLastKiller(null);
                }
            }
            if (state == GameState.IN_GAME)
            {
                checkWinCondition();
            }
        }
        p.saveStats();
        // A non-spectator leaving during IN_GAME is killed through die before super.leave;
        // spectators and other states skip this.
        if (!p.isSpectator() && state == GameState.IN_GAME)
        {
            p.die();
        }
        super.leave(p);
    }

    @Override
    public final String replacePlaceholders(String input)
    {
        // Per-team keys use each color's lowercased name, so a color named X fills %x_alive% and
        // %x_health%. Health is given as a share of the wither's 100 maximum, so 50 health is
        // passed as 50 of 100.
        if (state.isActive())
        {
            input = input.replace("%stage%", phase.getLabel());
            input = input.replace("%seconds%", TextUtil.formatTime(timer));
            for (TeamSetup team : teams)
            {
                CustomWither wither = team.getCaptain();
                String color = team.getColor().name().toLowerCase();
                input = TextUtil.replaceTeamState(input, team.getColor().name(), wither.isAlive());
                input = input.replace(new StringBuilder("%").append(color).append("_alive%").toString(), TextUtil.formatCount(team.getMembers().countAlive()));
                input = input.replace(new StringBuilder("%").append(color).append("_health%").toString(), TextUtil.formatPercent(wither.getHealth(), 100.0D));
            }
        }
        return super.replacePlaceholders(input);
    }

    @Override
    public final void save(ConfigSection section)
    {
        super.save(section);
        // The keys written here (Walls, PlayZone, Spectator and Teams.<color name>) are the ones
        // load reads back.
        section.addDefault("Walls", walls);
        section.setSelection("PlayZone", playZone);
        section.setLocation("Spectator", spectatorSpawn);
        for (TeamSetup team : teams)
        {
            team.save(section.createSection(new StringBuilder("Teams.").append(team.getColor().name()).toString()));
        }
    }

    @Override
    public final void load(ConfigSection section)
    {
        super.load(section);
        walls = section.getSelections("Walls");
        playZone = section.getSelection("PlayZone");
        spectatorSpawn = section.getLocation("Spectator");
        // Teams are created in TeamColor declaration order, each from its Teams.<name> section.
        // prepareWalls runs last because it needs the walls and play zone read above.
        int index = 0;
        for (TeamColor color : TeamColor.values())
        {
            teams[index] = new TeamSetup(this, color);
            teams[index].load(section.getSection(new StringBuilder("Teams.").append(color.name()).toString()));
            index += 1;
        }
        prepareWalls();
    }

    public final void checkWinCondition()
    {
        int aliveTeams = 0;
        int witherAlive = 0;
        TeamSetup winner = null;

        for (TeamSetup team : teams)
        {
            if (team.getCaptain().isAlive())
            {
                witherAlive += 1;
            }
            // A team stays in play while its wither lives or any member is alive.
            if (team.getCaptain().isAlive() || team.getMembers().countAlive() > 0)
            {
                // winner becomes the first team in play and goes back to null at the second. It
                // therefore names a team only when exactly one is in play; with three or more it
                // can hold a team again, but it is only used when aliveTeams is at most 1.
                if (winner == null)
                {
                    winner = team;
                } else
                {
                    winner = null;
                }
                aliveTeams += 1;
            }
        }

        // Losing every wither before the death match ends the mid game early.
        if (phase != GamePhase.DEATH_MATCH && witherAlive == 0)
        {
            startDeathMatch();
        }

        // Zero teams in play also ends the match, with winner null, and then %winner% is replaced
        // by an empty string.
        if (aliveTeams <= 1)
        {
            super.end();
            winningTeam = winner;
            String[] lines = TextUtil.formatLines(Messages3.sidebarLines, v -> replacePlaceholders((String) v));
            for (ArenaPlayer o : players)
            {
                o.updateScoreboard(lines);
                if (o.getTeam() == winner)
                {
                    o.setEliminated(1);
                    o.sendTitle(Messages3.endWin, "", 20, 80, 20);
                } else
                {
                    o.sendTitle(Messages3.endLose, "", 20, 80, 20);
                }
                // Players sorted by the PlayerList fill the player names in the top lines.
                ArenaPlayer[] full = players.sortPlayers(new ArenaPlayer[players.size()]);
                for (String line : Messages3.topLines)
                {
                    line = replacePlaceholders(TextUtil.replacePlayerNames(line, full));
                    // Lines that come out empty after substitution are not sent.
                    if (line.length() > 0)
                    {
                        o.sendText(line.replace("%winner%", winner == null ? "" : new StringBuilder().append(winner.getColor().getChatColor()).append(winner.getColor().getName()).toString()));
                    }
                }
            }
        }
    }

    @Override
    public final void tick(long ticks)
    {
        // Most work runs once every 20 ticks. Other multiples of 5 drive floor breaking, but only
        // in the death match while IN_GAME.
        if (ticks % 20L == 0L)
        {
            if (state.isActive())
            {
                players.forEach((player) -> scoreboard2.updatePlayer(player.getProximityPlayer()));
            }
            if (state == GameState.IN_GAME)
            {
                if (phase != GamePhase.DEATH_MATCH)
                {
                    for (TeamSetup team : teams)
                    {
                        if (team.getCaptain().isAlive())
                        {
                            ChatColor color = team.getColor().getChatColor();
                            // Health is rounded for display. For example, 73.6 becomes 74, the bar
                            // gets the fraction 0.74, and the label reads 74%.
                            int health = NumberConversions.round(team.getCaptain().getHealth());
                            String bar = new StringBuilder().append(color).append(TextUtil.progressBar("\u2588", "\u00a77\u2588", 10, health / 100.0F)).append(" ").append(color).append(health).append('%').toString();
                            team.getCaptain().setNameLines(bar, team.formatName(Messages3.teamWitherName));
                            team.getMembers().sendActionBar(new StringBuilder().append(Messages3.witherActionbarAlive).append(bar).toString());
                        } else
                        {
                            team.getMembers().sendActionBar(Messages3.witherActionbarDead);
                        }
                    }
                } else if (timer <= 0)
                {
                    // If the death match runs out of time with teams still in play, the match is a
                    // draw: the state goes straight to ENDING with 15 seconds left. winningTeam is
                    // not set here, so the fireworks use random colors.
                    timer = 15;
                    state = GameState.ENDING;
                    players.sendTitle(Messages3.endDraw, "", 20, 80, 20);
                }
                if (phase == GamePhase.WALLS_FALL)
                {
                    // When the countdown reaches zero, the walls fall and the timer restarts as a
                    // 180-second mid game.
                    if (timer <= 0)
                    {
                        timer = 180;
                        phase = GamePhase.MID_GAME;
                        for (Object o : walls)
                        {
                            Region wall = (Region) o;
                            wall.forEachBlock((Consumer<Block>) (block) -> {
                                // Each non-air wall block's previous state is added to resetQueue
                                // before the block is set to air.
                                resetQueue.add(block.getState());
                                block.setType(Material.AIR);
                                // Dirt under a cleared block at the wall's centre height is turned
                                // into grass.
                                if (block.getY() == wall.getCenter().getBlockY())
                                {
                                    Block under = block.getRelative(BlockFace.DOWN);
                                    if (under.getType() == Material.DIRT)
                                    {
                                        under.setType(Material.GRASS);
                                    }
                                }
                            }, (Predicate<Block>) (block -> {
                                if (block.isEmpty())
                                {
                                    return false;
                                } else
                                {
                                    return true;
                                }
                            }));
                        }
                        for (ArenaPlayer p : players)
                        {
                            p.playSound(Sounds.witherDeath, 1.0F, 1.0F);
                            p.showTitle("", Messages3.wallsFallen, 0, 35, 10);
                        }
                    } else if (timer <= 5)
                    {
                        // During the last five seconds of the countdown (timer 5 down to 1), each
                        // player gets a tick sound and a countdown title every second.
                        for (ArenaPlayer p : players)
                        {
                            p.playSound(Sounds.noteSticks, 1.0F, 1.0F);
                            p.showTitle("", replacePlaceholders(Messages3.wallsFall), 0, 40, 0);
                        }
                    }
                } else if (phase == GamePhase.MID_GAME)
                {
                    if (timer > 0)
                    {
                        // On even timer values, which is every other second, each living wither
                        // decays and fires at one enemy.
                        if (timer % 2 == 0)
                        {
                            for (TeamSetup team : teams)
                            {
                                if (team.getCaptain().isAlive())
                                {
                                    CustomWither wither = team.getCaptain();
                                    // Decay stops below 2, so decay alone never takes health under
                                    // 1; a wither at 1.5 stays at 1.5.
                                    if (wither.getHealth() >= 2.0D)
                                    {
                                        wither.setHealth(wither.getHealth() - 1.0D);
                                    }

                                    double nearestDist = 0.0D;
                                    ArenaPlayer nearest = null;
                                    Location witherLoc = wither.getLocation();
                                    for (ArenaPlayer other : players)
                                    {
                                        if (other.getTeam() != team)
                                        {
                                            Player player = other.getPlayer();
                                            double distSq = wither.getLocation().distanceSquared(player.getLocation());
                                            // A target must be a non-spectator on another team,
                                            // within a squared distance of 128 (about 11.3
                                            // blocks), and in the wither's line of sight. The
                                            // closest by squared distance is chosen.
                                            if (!other.isSpectator() && distSq <= 128.0D && (nearest == null || nearestDist > distSq) && wither.hasLineOfSight(player))
                                            {
                                                nearest = other;
                                                nearestDist = distSq;
                                            }
                                        }
                                    }
                                    if (nearest != null)
                                    {
                                        // The direction is the target's position minus the
                                        // wither's, normalized to unit length.
                                        wither.launchSkull(nearest.getPlayer().getLocation().subtract(witherLoc.getX(), witherLoc.getY(), witherLoc.getZ()).toVector().normalize());
                                    }
                                }
                            }
                        }
                    } else
                    {
                        // When the mid game times out, the death match starts and the win
                        // condition is checked again at once, now without withers.
                        startDeathMatch();
                        checkWinCondition();
                    }
                }
                // The sidebar lines are built once per second and shared by all players.
                String[] lines = TextUtil.formatLines(Messages3.sidebarLines, v -> replacePlaceholders((String) v));
                for (ArenaPlayer p : players)
                {
                    p.updateScoreboard(lines);

                    Player player = p.getPlayer();
                    // The health score is rounded up, so a player at 7.5 health shows 8.
                    scoreboard.getObjective().setScore(player, Math.ceil(player.getHealth()));
                    if (phase == GamePhase.DEATH_MATCH && p.isAlive())
                    {
                        // In the death match, each living player's compass points at their nearest
                        // living enemy.
                        ArenaPlayer nearest = p.findNearestEnemy();
                        if (nearest != null && nearest.isAlive())
                        {
                            player.setCompassTarget(nearest.getPlayer().getLocation());
                        }
                    }
                }
                // The decrement comes last, so every check above sees the same timer value for
                // this second.
                timer -= 1;
            } else if (state == GameState.ENDING)
            {
                // Five fireworks per second are placed around the spectator spawn at random
                // offsets from nextIntInRange(-30, 30) horizontally and nextIntInRange(10, 20)
                // upward. They use the winner's color, or random colors when there is no winner.
                for (int i = 0; i < 5; i++)
                {
                    int x = RandomUtils.nextIntInRange(-30, 30);
                    int y = RandomUtils.nextIntInRange(10, 20);
                    int z = RandomUtils.nextIntInRange(-30, 30);
                    if (winningTeam == null)
                    {
                        Fireworks.spawnRandomFirework(PlayerSettings.copyLocation(spectatorSpawn).add(x, y, z));
                    } else
                    {
                        Fireworks.spawnFirework(PlayerSettings.copyLocation(spectatorSpawn).add(x, y, z), winningTeam.getColor().getFireworkColor());
                    }
                }
            }
        } else if (ticks % 5L == 0L && state == GameState.IN_GAME && phase == GamePhase.DEATH_MATCH)
        {
            // Gradually break the floor so it is gone by the end of the death match
            breakProgress += wallBreaker.getCount() / ((timer - 2) * 4.0F);
            // Each step adds the tracked count divided by (timer - 2) * 4. For example, 600 blocks
            // at timer 52 gives 600 / 200 = 3.0 per step, and the share grows as the timer nears
            // 2. Each whole unit of progress runs one pass, until the tracker reports no blocks.
            while (wallBreaker.getCount() > 0 && breakProgress >= 1.0F)
            {
                // A pass goes over every block the tracker returns. From each one, every block the
                // flood fill reaches has its state added to resetQueue and is then set to air.
                for (Object o : wallBreaker.getBlocks())
                {
                    Block block = (Block) o;
                    // The cooldown counts processed blocks, so after each snow-step sound the next
                    // one plays only after a new nextIntInRange(50, 60) count of blocks.
                    if (sparkCooldown > 0)
                    {
                        sparkCooldown -= 1;
                    } else
                    {
                        Location pos = block.getLocation();
                        sparkCooldown = RandomUtils.nextIntInRange(50, 60);
                        players.playSoundAt(Sounds.stepSnow, pos, 1.0F, 1.0F);
                    }
                    FloodFill.forEachConnected(block, (Consumer<Block>) (b) -> {
                        resetQueue.add(b.getState());
                        b.setType(Material.AIR);
                    });
                }
                breakProgress -= 1.0F;
            }
        }
        // super.tick runs on every call, after the arena's own work.
        super.tick(ticks);
    }

    /**
     * The settings object also serves as this arena's manager.
     */
    @Override
    public final GameManager getManager()
    {
        return settings2;
    }
}
