/*
 * Runs one round of a four-team walls game. load builds the teams and the breakable floor. onStart
 * fills and balances the teams, spawns a guardian entity per team and registers the listener. tick
 * then drives the stages once every 20 ticks: a walls countdown, a mid game in which the walls are
 * gone and guardians shoot at enemies, and a death match in which the floor crumbles every 5
 * ticks. checkEnd decides when the death match starts and which team wins. onReset undoes what
 * onStart set up. The methods share the timer, stage, teams and floor fields, and load must run
 * before onStart because onStart reads the teams array.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.NumberConversions;

public final class WallsArena extends Arena {

    /**
     * Cleared in onReset while the arena is running; exposed as a public raw set.
     */
    public Set touchedBlocks = new HashSet<>();
    /**
     * Every entity in this set is removed, and the set emptied, when a running arena is reset.
     */
    private Set<Entity> spawnedEntities = new HashSet<>();
    /**
     * Regions whose blocks are left out of the floor and turned to air when the walls fall; isWall
     * scans them in order.
     */
    private List<Selection> walls = new ArrayList<>();
    /**
     * One team per TeamColor value, filled by load in declaration order; onStart assumes every
     * slot is set.
     */
    private ArenaTeam[] teams = new ArenaTeam[4];
    /**
     * Advances WALLS_FALL, then MID_GAME, then DEATH_MATCH in tick, and is set back to WALLS_FALL
     * in onReset.
     */
    private WallsStage stage = WallsStage.WALLS_FALL;
    private ArenaPlayerList players = new ArenaPlayerList();
    /**
     * Registered at the end of onStart and unregistered in onReset, so its handlers act only
     * during a round.
     */
    private WallsListener listener = new WallsListener(this);
    private KillTracker killTracker;
    private Location spectatorLocation;
    private Selection playZone;
    private Floor floor;
    /**
     * Fractional count of floor passes owed; tick adds to it every 5 ticks and spends it in whole
     * units.
     */
    private float floorProgress;
    private GameConfig config;
    /**
     * Counts down once per floor block processed; when it reaches zero a falling block is spawned
     * and it is reset to 50–60.
     */
    private int strikeCooldown;
    /**
     * Set by checkEnd when at most one team is left; null means a draw or no team, which gives
     * uncoloured fireworks and no %winner% name.
     */
    private ArenaTeam winner;

    public WallsArena(Arcade core, GameConfig config, String name) {
        super(core, name);
        this.config = config;
        this.killTracker = new KillTracker();
        this.flags.add(GameFlag.HUNGER);
    }

    /**
     * Needs spectatorLocation, playZone and walls already set, because isWall reads the walls
     * list. Only non-empty play zone blocks are visited, and wall blocks are skipped so they are
     * never tracked as floor.
     */
    public final void createFloor() {
        this.floor = new Floor(this.spectatorLocation);
        this.playZone.forEachBlock((block) -> {
            if (!this.isWall(block.getX(), block.getY(), block.getZ())) {
                this.floor.track(block);
                this.floor.markForRemoval(block);
            }
        }, (block) -> !block.isEmpty());
    }

    public final Set getSpawnedEntities() {
        return spawnedEntities;
    }

    public final KillTracker getKillTracker() {
        return killTracker;
    }

    public final List getWalls() {
        return walls;
    }

    public final ArenaTeam[] getTeams() {
        return teams;
    }

    public final WallsStage getStage() {
        return stage;
    }

    public final GameConfig getConfig() {
        return config;
    }

    public final Floor getFloor() {
        return floor;
    }

    @Override
    public final Selection getPlayZone() {
        return playZone;
    }

    public final void setPlayZone(Selection playZone) {
        this.playZone = playZone;
    }

    @Override
    public final Location getSpectatorLocation() {
        return spectatorLocation;
    }

    public final void setSpectatorLocation(Location spectatorLocation) {
        this.spectatorLocation = spectatorLocation;
    }

    @Override
    public final ArenaPlayerList getPlayers() {
        return players;
    }

    /**
     * A block counts as wall if any selection contains it; with no walls the result is always
     * false.
     */
    private boolean isWall(int x, int y, int z) {
        for (Selection wall : walls) {
            if (wall.contains(x, y, z)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onStart() {
        // The walls countdown: the WALLS_FALL branch of tick drops the walls once this reaches
        // zero.
        this.timer = 15;
        // Holds the play zone chunks loaded for the round; onReset removes these tickets.
        this.playZone.forEachChunk((chunk) -> chunk.addPluginChunkTicket(plugin));
        // Fills teams in order, moving to the next once a team reaches maxPlayers / 4. With
        // maxPlayers 16 and 6 players, team 0 gets 4 and team 1 gets 2.
        int i = 0;
        for (ArenaPlayer player : players) {
            ArenaTeam team = this.teams[i];
            team.getRoster().add(player);
            player.setTeam(team);
            if (team.getRoster().size() >= this.maxPlayers / 4) {
                i++;
            }
        }
        // Balance the team sizes so that no team has more than one player above another
        if (this.teams[1].getRoster().size() == 0) {
            while (this.teams[0].getRoster().size() > this.teams[1].getRoster().size() + 1) {
                ArenaPlayer moving = this.teams[0].getRoster().poll();
                this.teams[1].getRoster().add(moving);
                moving.setTeam(this.teams[1]);
            }
        } else {
            // For each non-empty team from the last down, players are pulled from every earlier
            // team that is more than one larger. With 4 and 2, team 1 takes one and ends at 3 and
            // 3. Empty teams stay empty.
            for (int a = this.teams.length - 1; a > 0; a--) {
                if (this.teams[a].getRoster().size() > 0) {
                    for (int b = 0; b < a; b++) {
                        while (this.teams[a].getRoster().size() + 1 < this.teams[b].getRoster().size()) {
                            ArenaPlayer moving = this.teams[b].getRoster().poll();
                            this.teams[a].getRoster().add(moving);
                            moving.setTeam(this.teams[a]);
                        }
                    }
                }
            }
        }
        // Swap players into their chosen team with someone who did not choose that team
        for (ArenaPlayer player : players) {
            ArenaTeam currentTeam = player.getTeam();
            ArenaTeam pendingTeam = player.getPendingTeam();
            // Requiring a non-empty target team keeps empty teams empty, so a choice cannot undo
            // the balancing above.
            if (pendingTeam != null && currentTeam != pendingTeam && pendingTeam.getRoster().size() > 0) {
                final ArenaTeam targetTeam = pendingTeam;
                ArenaPlayer targetPlayer = pendingTeam.getRoster().findFirst((candidate) -> candidate.getPendingTeam() != targetTeam);
                if (targetPlayer != null) {
                    currentTeam.getRoster().remove(player);
                    pendingTeam.getRoster().remove(targetPlayer);
                    pendingTeam.getRoster().add(player);
                    currentTeam.getRoster().add(targetPlayer);
                    targetPlayer.setTeam(currentTeam);
                    player.setTeam(pendingTeam);
                }
            }
            player.setPendingTeam(null);
        }
        core.getTitles().setVisible(true);
        core.getTitles().setTitle(Messages.SCOREBOARD_TITLE);
        // Every team gets a guardian with base max health 100, which the health placeholders and
        // bars below measure against. An empty team's guardian is removed straight away.
        for (ArenaTeam team : this.teams) {
            TeamEntity entity = config.getSpawner().spawn(team);
            entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(100);
            team.setEntity(entity);
            if (team.getRoster().size() == 0) {
                entity.remove();
            }
            for (ArenaPlayer player : team.getRoster()) {
                ConfigSection.prepare(player);
                player.setLevel(1);
                Player bukkitPlayer = player.getPlayer();
                bukkitPlayer.teleport(team.getSpawnLocation());
                player.getFeature().add(player);
                team.getScoreTeam().add(bukkitPlayer.getName());
                player.playSound(Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
                player.sendTitle(team.translate(Messages.TEAM_JOIN_TITLE).toUpperCase(), "", 0, 80, 0);
                // Integer.MAX_VALUE ticks keeps regeneration on for the whole round.
                bukkitPlayer.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, Integer.MAX_VALUE, 0));
                bukkitPlayer.getEquipment().setHelmet(new ItemBuilder(Material.LEATHER_HELMET).color(team.getColor().getColor()));
                bukkitPlayer.getEquipment().setChestplate(new ItemBuilder(Material.LEATHER_CHESTPLATE).color(team.getColor().getColor()));
                bukkitPlayer.getEquipment().setLeggings(new ItemBuilder(Material.LEATHER_LEGGINGS).color(team.getColor().getColor()));
                bukkitPlayer.getEquipment().setBoots(new ItemBuilder(Material.DIAMOND_BOOTS));
            }
        }
        // Registered only after teams, entities and equipment exist, before super.onStart runs.
        this.plugin.getServer().getPluginManager().registerEvents(listener, this.plugin);
        super.onStart();
    }

    @Override
    public final void onReset() {
        // Cleanup runs only when the state is running; otherwise only super.onReset runs.
        if (this.state.isRunning()) {
            this.touchedBlocks.clear();
            this.killTracker.reset();
            this.floorProgress = 0;
            this.strikeCooldown = 0;
            this.floor.clear();
            this.stage = WallsStage.WALLS_FALL;
            this.core.getTitles().setVisible(false);
            for (Entity entity : this.spawnedEntities) {
                entity.remove();
            }
            this.spawnedEntities.clear();
            for (ArenaTeam team : this.teams) {
                if (team.getEntity().exists()) {
                    team.getEntity().remove();
                }
                for (ArenaPlayer player : team.getRoster()) {
                    Player bukkitPlayer = player.getPlayer();
                    team.getScoreTeam().remove(bukkitPlayer.getName());
                    if (this.config.isAnnounce()) {
                        // winner is still set here because it is cleared only after this loop.
                        // Members of the winning team are broadcast with the team death message
                        // and everyone else with the plain one.
                        if (team == this.winner) {
                            GameConfig.broadcast(this.config.getTeamDeathMessage(), player.getPlayer().getName());
                        } else {
                            GameConfig.broadcast(this.config.getDeathMessage(), player.getPlayer().getName());
                        }
                    }
                    player.reset();
                }
                // The roster is emptied only after each member has been reset and taken off the
                // scoreboard team.
                team.getRoster().clear();
            }
            this.winner = null;
            // Releases what onStart set up: the listener and the chunk tickets.
            HandlerList.unregisterAll(this.listener);
            this.playZone.forEachChunk((chunk) -> chunk.removePluginChunkTicket(this.plugin));
        }
        super.onReset();
    }

    /**
     * Entered from checkEnd when no guardian is left, or from tick when the mid game timer runs
     * out. Removing the remaining guardians means no team stays active, and the compass works with
     * the compass-target update in tick.
     */
    private void startDeathMatch() {
        this.timer = 3 * 60;
        this.stage = WallsStage.DEATH_MATCH;
        for (ArenaTeam team : this.teams) {
            if (team.getEntity().exists()) {
                team.getEntity().remove();
            }
            for (ArenaPlayer player : team.getRoster()) {
                Player bukkitPlayer = player.getPlayer();
                bukkitPlayer.getInventory().addItem(new ItemStack[]{new ItemBuilder(Material.COMPASS)});
                bukkitPlayer.playSound(bukkitPlayer.getLocation(), Sound.ENTITY_WITHER_DEATH, 1, 1);
                Arcade.getTitles().sendTitle(bukkitPlayer, Messages.DEATH_MATCH_TITLE, Messages.DEATH_MATCH_SUBTITLE, 5, 40, 5);
            }
        }
    }

    /**
     * A joining player starts as a spectator; a team is given only in onStart.
     */
    public final void addPlayer(ArenaPlayer player) {
        this.players.add(player);
        player.prepareSpectator();
        super.addPlayer(player);
    }

    /**
     * While running, the leaver is recorded, dropped from their team and scoreboard team, and
     * cleared as a target from anyone aiming at them. The end check runs only in IN_GAME, so
     * leaving during ENDING does not decide the round again.
     */
    public final void removePlayer(ArenaPlayer player) {
        this.players.remove(player);
        if (this.state.isRunning()) {
            Player bukkitPlayer = player.getPlayer();
            this.killTracker.record(player.getUuid());
            player.getTeam().getRoster().remove(player);
            player.getTeam().getScoreTeam().remove(bukkitPlayer.getName());
            for (ArenaPlayer holder : this.players) {
                if (holder.getTarget() == player) {
                    holder.setTarget(null);
                }
            }
            if (this.state == ArenaState.IN_GAME) {
                this.checkEnd();
            }
        }
        player.reset();
        // Only players leaving an active round who are not already spectators are turned into
        // spectators.
        if (!player.isSpectator() && this.state == ArenaState.IN_GAME) {
            player.makeSpectator();
        }
        super.removePlayer(player);
    }

    @Override
    public final String replacePlaceholders(String value) {
        // Team placeholders are keyed by lower-case colour name, such as %red_alive%. Health is
        // shown against 100, the max set in onStart. Outside a running round only the base
        // placeholders are replaced.
        if (this.state.isRunning()) {
            value = value.replace("%stage%", stage.getDisplayName());
            value = value.replace("%seconds%", Format.format(this.timer));
            for (ArenaTeam team : this.teams) {
                TeamEntity entity = team.getEntity();
                String teamName = team.getColor().name().toLowerCase();
                value = Format.format(value, team.getColor().name(), entity.exists());
                value = value.replace("%" + teamName + "_alive%", Format.format(team.getRoster().aliveCount()));
                value = value.replace("%" + teamName + "_health%", Format.format(entity.getHealth(), 100.0));
            }
        }
        return super.replacePlaceholders(value);
    }

    @Override
    public final void save(ConfigSection section) {
        // Each team is saved under Teams.<COLOR>, the same key load reads back.
        super.save(section);
        section.setList("Walls", this.walls);
        section.set("PlayZone", this.playZone);
        section.set("Spectator", this.spectatorLocation);
        for (ArenaTeam team : this.teams) {
            team.save(section.createSection("Teams." + team.getColor().name()));
        }
    }

    @Override
    public final void load(ConfigSection section) {
        // Teams are rebuilt fresh, one per colour. createFloor comes last because it needs walls,
        // playZone and spectatorLocation.
        super.load(section);
        this.walls = section.getList("Walls");
        this.playZone = section.getSelection("PlayZone");
        this.spectatorLocation = section.getLocation("Spectator");
        int i = 0;
        for (TeamColor color : TeamColor.values()) {
            this.teams[i] = new ArenaTeam(this, color);
            this.teams[i].load(section.getSection("Teams." + color.name()));
            i++;
        }
        this.createFloor();
    }

    /**
     * A team counts as alive if its guardian exists or any member is alive. finalTeam is read only
     * when totalAlive is at most 1, and then it is exactly the one alive team, or null if none.
     */
    public final void checkEnd() {
        int totalAlive = 0, activeTeams = 0;
        ArenaTeam finalTeam = null;
        for (ArenaTeam team : this.teams) {
            if (team.getEntity().exists()) {
                activeTeams++;
            }
            if (team.getEntity().exists() || team.getRoster().aliveCount() > 0) {
                if (finalTeam == null) {
                    finalTeam = team;
                } else {
                    finalTeam = null;
                }
                totalAlive++;
            }
        }
        // Once every guardian is gone outside the death match, the death match begins even if
        // players on several teams are still alive.
        if (this.stage != WallsStage.DEATH_MATCH && activeTeams == 0) {
            this.startDeathMatch();
        }
        // For example, if team A's guardian is gone but one member lives while every other team is
        // wiped out, totalAlive is 1 and A wins. If all teams are out, winner stays null.
        if (totalAlive <= 1) {
            super.stop();
            this.winner = finalTeam;
            String[] scoreboardLines = Format.format(Messages.SCOREBOARD_LINES, (line) -> this.replacePlaceholders(line));
            for (ArenaPlayer player : this.players) {
                player.setScoreboard(scoreboardLines);
                if (player.getTeam() == finalTeam) {
                    player.addWins(1);
                    player.sendTitle(Messages.WIN_TITLE, "", 20, 80, 20);
                } else {
                    player.sendTitle(Messages.LOSE_TITLE, "", 20, 80, 20);
                }
                ArenaPlayer[] playerArray = this.players.toArray(new ArenaPlayer[this.players.size()]);
                for (String line : Messages.ENDING_LINES) {
                    line = Format.format(line, playerArray);
                    line = this.replacePlaceholders(line);
                    if (line.length() > 0) {
                        // %winner% becomes the coloured team name, or empty when there is no
                        // winner.
                        player.sendMessage(line.replace("%winner%", finalTeam == null ? "" : finalTeam.getColor().getChatColor() + finalTeam.getColor().getName()));
                    }
                }
            }
            return;
        }
    }

    @Override
    public final void tick(long tick) {
        if (tick % 20 == 0) {
            if (this.state.isRunning()) {
                // The kill tracker is updated for every player once per second while running.
                this.players.forEach((player) -> this.killTracker.update(player.getUuid()));
            }
            if (this.state == ArenaState.IN_GAME) {
                if (this.stage != WallsStage.DEATH_MATCH) {
                    // Outside the death match each living guardian's health is drawn as a
                    // 10-segment bar. Health 73 passes 0.73 and the text 73% to the boss bar and
                    // the team's action bar.
                    for (ArenaTeam team : this.teams) {
                        if (team.getEntity().exists()) {
                            ChatColor chatColor = team.getColor().getChatColor();
                            int health = NumberConversions.round(team.getEntity().getHealth());
                            String title = chatColor + Format.format("█", "§7█", 10, health / 100f) + " " + chatColor + health + '%';
                            team.getEntity().setBossTitle(title, team.translate(Messages.BAR_TITLE));
                            team.getRoster().sendActionBar(Messages.ALIVE_PREFIX + title);
                        } else {
                            team.getRoster().sendActionBar(Messages.DEAD_TEAM_NAME);
                        }
                    }
                } else {
                    // A death match that runs out of time ends as a draw: the state moves to
                    // ENDING for 15 seconds with no winner set.
                    if (this.timer <= 0) {
                        this.timer = 15;
                        this.state = ArenaState.ENDING;
                        this.players.sendTitle(Messages.DRAW_TITLE, "", 20, 80, 20);
                    }
                }
                if (this.stage == WallsStage.WALLS_FALL) {
                    // At zero the mid game starts with 3 minutes. Every non-empty wall block is
                    // snapshotted and cleared, and dirt under the wall's centre layer becomes
                    // grass.
                    if (this.timer <= 0) {
                        this.timer = 3 * 60;
                        this.stage = WallsStage.MID_GAME;
                        for (Selection wall : this.walls) {
                            wall.forEachBlock((block) -> {
                                this.blockSnapshots.add(block.getState());
                                block.setType(Material.AIR);
                                if (block.getY() == wall.getCenter().getBlockY()) {
                                    Block floorBlock = block.getRelative(BlockFace.DOWN);
                                    if (floorBlock.getType() == Material.DIRT) {
                                        floorBlock.setType(Material.GRASS_BLOCK);
                                    }
                                }
                            }, (block) -> !block.isEmpty());
                        }
                        for (ArenaPlayer player : this.players) {
                            player.playSound(Sound.ENTITY_WITHER_DEATH, 1, 1);
                            player.displayTitle("", Messages.MID_GAME_SUBTITLE, 0, 35, 10);
                        }
                    } else {
                        // Beeps and a countdown subtitle at the last five seconds, timer 5 down to
                        // 1.
                        if (this.timer <= 5) {
                            for (ArenaPlayer player : this.players) {
                                player.playSound(Sound.BLOCK_NOTE_BLOCK_HAT, 1, 1);
                                player.displayTitle("", this.replacePlaceholders(Messages.COUNTDOWN_SUBTITLE), 0, 40, 0);
                            }
                        }
                    }
                } else {
                    if (this.stage == WallsStage.MID_GAME) {
                        if (this.timer > 0) {
                            // Guardians act on even timer values, so every other second. Each
                            // loses 1 health but never drops below 1, then fires at the nearest
                            // visible enemy.
                            if (this.timer % 2 == 0) {
                                for (ArenaTeam team : this.teams) {
                                    if (team.getEntity().exists()) {
                                        TeamEntity entity = team.getEntity();
                                        if (entity.getHealth() >= 2) {
                                            entity.setHealth(entity.getHealth() - 1);
                                        }
                                        // Pick the nearest visible enemy within range
                                        ArenaPlayer target = null;
                                        double distance = 0;
                                        Location center = entity.getLocation();
                                        for (ArenaPlayer player : this.players) {
                                            if (player.getTeam() != team) {
                                                Player bukkitPlayer = player.getPlayer();
                                                double playerDist = entity.getLocation().distanceSquared(bukkitPlayer.getLocation());
                                                // 128 is a squared distance, about 11.3 blocks.
                                                // Spectators and teammates are never picked.
                                                if (!player.isSpectator() && playerDist <= 128) {
                                                    if ((target == null || distance > playerDist) && entity.hasLineOfSight(bukkitPlayer)) {
                                                        target = player;
                                                        distance = playerDist;
                                                    }
                                                }
                                            }
                                        }
                                        if (target != null) {
                                            // Direction from the guardian to the target,
                                            // normalized to a unit vector.
                                            entity.shootAt(target.getPlayer().getLocation().subtract(center.getX(), center.getY(), center.getZ()).toVector().normalize());
                                        }
                                    }
                                }
                            }
                        } else {
                            // The mid game timer ran out: start the death match, then check at
                            // once whether the round is decided.
                            this.startDeathMatch();
                            this.checkEnd();
                        }
                    }
                }
                // The scoreboard is refreshed for every player each second, and health is rounded
                // up for display.
                String[] scoreboardLines = Format.format(Messages.SCOREBOARD_LINES, (line) -> this.replacePlaceholders(line));
                for (ArenaPlayer player : this.players) {
                    player.setScoreboard(scoreboardLines);
                    Player bukkitPlayer = player.getPlayer();
                    this.core.getTitles().updateHealth(bukkitPlayer, Math.ceil(bukkitPlayer.getHealth()));
                    // During the death match each living player's compass follows their compass
                    // target while that target is alive.
                    if (this.stage == WallsStage.DEATH_MATCH && player.isAlive()) {
                        ArenaPlayer target = player.getCompassTarget();
                        if (target != null && target.isAlive()) {
                            bukkitPlayer.setCompassTarget(target.getPlayer().getLocation());
                        }
                    }
                }
                // Decremented after the stage logic, so a stage that has just set 180 still shows
                // 180 for that second.
                timer--;
            } else if (this.state == ArenaState.ENDING) {
                // Five fireworks a second around the spectator point: x and z within ±30, y 10 to
                // 20 above, in the winner's colour if there is one.
                for (int i = 0; i < 5; i++) {
                    int ex = Rand.between(-30, 30);
                    int ey = Rand.between(10, 20);
                    int ez = Rand.between(-30, 30);
                    if (this.winner == null) {
                        Fireworks.spawn(LocationUtil.copy(this.spectatorLocation).add(ex, ey, ez));
                    } else {
                        Fireworks.spawn(LocationUtil.copy(this.spectatorLocation).add(ex, ey, ez), this.winner.getColor().getColor());
                    }
                }
            }
        } else {
            if (tick % 5 == 0) {
                // Paces the crumbling so the floor is used up by the time the timer runs low. With
                // 400 floor blocks and timer 102, each 5-tick step adds 400 / (100 * 4) = 1 pass.
                if (this.state == ArenaState.IN_GAME && this.stage == WallsStage.DEATH_MATCH) {
                    // Break the floor away so that it is gone by the end of the death match
                    this.floorProgress += this.floor.size() / ((this.timer - 2) * 4f);
                    for (; this.floor.size() > 0 && this.floorProgress >= 1; this.floorProgress -= 1) {
                        for (Block block : this.floor.getBlocks()) {
                            // Only one block in every 50 to 60 processed spawns a falling block
                            // and a sound; the rest just vanish.
                            if (this.strikeCooldown <= 0) {
                                Location location = block.getLocation();
                                this.strikeCooldown = Rand.between(50, 60);
                                this.players.playSound(Sound.BLOCK_SNOW_STEP, location, 1, 1);
                                block.getWorld().spawnFallingBlock(location.add(0.5, 0.5, 0.5), block.getBlockData());
                            } else {
                                this.strikeCooldown--;
                            }
                            // Each visited block is snapshotted before it becomes air, alongside
                            // the wall blocks cleared earlier.
                            BlockUtil.visit(block, (place) -> {
                                this.blockSnapshots.add(place.getState());
                                place.setType(Material.AIR);
                            });
                        }
                    }
                }
            }
        }
        // The base tick runs every tick, after this arena's own logic.
        super.tick(tick);
    }

    @Override
    public final ArenaFeature getFeature() {
        // The game config also serves as this arena's feature.
        return this.config;
    }
}
