/*
 * Runs a four-team match in three timed stages: the walls stand while teams wait, then the wall
 * regions are cleared while each team's marker drains and chases nearby enemies, and finally a
 * death match collapses the floor under the players. loadConfig must run before start, since it
 * creates the teams and calls buildArena, which splits the play zone into wall blocks and the
 * collapsing floor. start fills and balances the teams, equips players and registers the listener.
 * tick switches stages once per second and collapses the floor between seconds, and checkWinner
 * ends the match when one team or none is left. stop clears the per-match state, removes spawned
 * entities and markers, and makes every player leave.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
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

public final class WallFallGame extends Game2 {
	private EffectTracker scoreTracker;
	private Location spectatorSpawn;
	private Region playZone;
	private FloorCollapser floorCollapser;
	/**
	 * Collapse passes owed during the death match; tick adds a fraction every fifth tick and
	 * spends one unit per pass, so any remainder carries over to the next run.
	 */
	private float collapseProgress;
	private MiniWallsGame arena;
	/**
	 * Collapsing blocks still to skip before the next falling-block effect; it is reset to 50–60
	 * each time one is spawned, so only a sample of the removed floor blocks shows a falling
	 * block.
	 */
	private int fallCooldown;
	/**
	 * Set by checkWinner when the match ends; null means no team won, and the ending fireworks
	 * then get no team colour.
	 */
	private Team winningTeam;
	public Set eliminatedPlayers;
	private Set spawnedEntities;
	/**
	 * Regions from the "Walls" config list; buildArena keeps their blocks out of the floor
	 * collapser, and tick clears them when the walls fall.
	 */
	private List walls;
	/**
	 * Four slots filled by loadConfig in TeamColor order; start, stop and tick expect each slot to
	 * hold a Team with a marker.
	 */
	private Team[] teams;
	private GameStage stage;
	private PlayerList players;
	private GameListener listener;
	/**
	 * Integer option that start reads as the number of seconds before the walls fall.
	 */
	public static final ConfigOption wallFallKey;

	/**
	 * Teams, walls and the play zone stay unset until loadConfig runs, so start cannot be used
	 * before that.
	 */
	public WallFallGame(Arcade plugin, MiniWallsGame arena, String mapName) {
		super(plugin, mapName);
		this.eliminatedPlayers = new HashSet();
		this.spawnedEntities = new HashSet();
		this.walls = new ArrayList();
		this.teams = new Team[4];
		this.stage = GameStage.WALLS_FALL;
		this.players = new PlayerList();
		this.listener = new GameListener(this);
		this.arena = arena;
		this.scoreTracker = new EffectTracker();
		this.flags.add(ArenaFlag.HUNGER);
	}

	/**
	 * Needs playZone, walls and spectatorSpawn set first, as loadConfig does; each non-empty
	 * play-zone block is tested against the walls, only blocks outside all of them go to a new
	 * FloorCollapser, and that collapser replaces any earlier one.
	 */
	public final void buildArena() {
		this.floorCollapser = new FloorCollapser(this.spectatorSpawn);
		// every non-empty block of the play zone that is not part of a wall belongs to the collapsing floor
		this.playZone.forEachBlock((Consumer<Block>) block -> {
			int blockX = block.getX();
			int blockY = block.getY();
			int blockZ = block.getZ();
			Iterator iterator = this.walls.iterator();

			boolean found;
			// The loop stops at the first wall that contains the block, so found is true for a
			// block in any wall; with an empty wall list, every non-empty block joins the floor.
			while (true) {
				if (iterator.hasNext()) {
					Region region;
					if (!(region = (Region) iterator.next()).isInside((double) blockX, (double) blockY, (double) blockZ)) {
						continue;
					}

					found = true;
					break;
				}

				found = false;
				break;
			}

			if (!found) {
				this.floorCollapser.addBlock(block);
				this.floorCollapser.trackBlock(block);
			}
		}, (Predicate<Block>) block -> {
			if (!block.isEmpty()) {
				return true;
			} else {
				return false;
			}
		});
	}

	public final Set getSpawnedEntities() {
		return this.spawnedEntities;
	}

	public final EffectTracker getScoreTracker() {
		return this.scoreTracker;
	}

	public final List getWalls() {
		return this.walls;
	}

	public final Team[] getTeams() {
		return this.teams;
	}

	public final GameStage getStage() {
		return this.stage;
	}

	public final MiniWallsGame getArena() {
		return this.arena;
	}

	public final FloorCollapser getFloorCollapser() {
		return this.floorCollapser;
	}

	@Override
	public final Region getMapSettings() {
		return this.playZone;
	}

	public final void setPlayZone(Region playZone) {
		this.playZone = playZone;
	}

	@Override
	public final Location getSpawn() {
		return this.spectatorSpawn;
	}

	public final void setSpectatorSpawn(Location spectatorSpawn) {
		this.spectatorSpawn = spectatorSpawn;
	}

	@Override
	public final PlayerList getPlayers() {
		return this.players;
	}

	/**
	 * Returns true at the first wall region that holds the coordinates, and false when none does
	 * or the list is empty.
	 */
	private boolean isInsideWall(int x, int y, int z) {
		Iterator iterator = this.walls.iterator();

		Region wall;
		do {
			if (!iterator.hasNext()) {
				return false;
			}
		} while (!(wall = (Region) iterator.next()).isInside((double) x, (double) y, (double) z));

		return true;
	}

	@Override
	public final void start() {
		// timer holds whole seconds that tick counts down; for the first stage it comes from the
		// WallFall setting.
		this.timer = (Integer) this.getSetting(wallFallKey);
		super.start();
		this.scoreboard.getObjective().setDisplayName(Messages.healthObjectiveName);
		// Chunk tickets keep the play zone loaded during the match; stop removes the same tickets.
		this.playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.addPluginChunkTicket(this.arcade));
		// Players fill teams in list order, and each team takes players until it holds
		// maxPlayers/4 before the index moves on; with maxPlayers 16, the first four join team 0,
		// the next four team 1.
		int index = 0;
		Iterator eachPlayerItr = this.players.iterator();

		ArenaPlayer2 player;
		while (eachPlayerItr.hasNext()) {
			Team team;
			(team = this.teams[index]).getPlayers().add(player = (ArenaPlayer2) eachPlayerItr.next());
			player.setTeam(team);
			if (team.getPlayers().size() >= this.maxPlayers / 4) {
				++index;
			}
		}

		// balance the team sizes
		int teamIndex;
		// If everyone landed in team 0, players are polled from its head into team 1 until team 0
		// is at most one larger; five players end as 3 and 2, and teams 2 and 3 stay empty.
		if (this.teams[1].getPlayers().size() == 0) {
			while (this.teams[0].getPlayers().size() > this.teams[1].getPlayers().size() + 1) {
				player = (ArenaPlayer2) this.teams[0].getPlayers().poll();
				this.teams[1].getPlayers().add(player);
				player.setTeam(this.teams[1]);
			}
		} else {
			// Otherwise each non-empty later team, from the last down to index 1, takes players
			// from every earlier team until it is at most one smaller; sizes 4,4,1,0 become
			// 3,3,3,0, and empty teams stay empty.
			for (teamIndex = this.teams.length - 1; teamIndex > 0; --teamIndex) {
				if (this.teams[teamIndex].getPlayers().size() > 0) {
					for (int otherIndex = 0; otherIndex < teamIndex; ++otherIndex) {
						while (this.teams[teamIndex].getPlayers().size() + 1 < this.teams[otherIndex].getPlayers().size()) {
							player = (ArenaPlayer2) this.teams[otherIndex].getPlayers().poll();
							this.teams[teamIndex].getPlayers().add(player);
							player.setTeam(this.teams[teamIndex]);
						}
					}
				}
			}
		}

		// move players to the team they chose, trading places with someone who did not choose it
		eachPlayerItr = this.players.iterator();
		while (eachPlayerItr.hasNext()) {
			player = (ArenaPlayer2) eachPlayerItr.next();
			Team team = player.getTeam();
			Team other = player.getChoice();
			ArenaPlayer2 otherPlayer;
			// A player whose chosen team differs swaps with the first member of that team who did
			// not choose it; if the team is empty or every member chose it, nothing moves. Each
			// choice is cleared afterwards, so none carries into the next match.
			if (other != null && team != other && other.getPlayers().size() > 0
					&& (otherPlayer = (ArenaPlayer2) other.getPlayers()
							.findFirst((Predicate<ArenaPlayer2>) arenaPlayer -> {
								if (arenaPlayer.getChoice() != other) {
									return true;
								} else {
									return false;
								}
							})) != null) {
				team.getPlayers().remove(player);
				other.getPlayers().remove(otherPlayer);
				other.getPlayers().add(player);
				team.getPlayers().add(otherPlayer);
				otherPlayer.setTeam(team);
				player.setTeam(other);
			}

			player.setChoice(null);
		}

		this.scoreboard.getBoard().setVisible(true);
		this.scoreboard.getBoard().setTitle(Messages.boardTitle);
		Team[] eachTeamItr;
		int length = (eachTeamItr = this.teams).length;

		for (teamIndex = 0; teamIndex < length; ++teamIndex) {
			Team team = eachTeamItr[teamIndex];
			TeamMarker marker;
			(marker = this.arena.getStatColumns().createTeamMarker(team))
					.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(100.0D);
			team.setMarker(marker);
			if (team.getPlayers().size() == 0) {
				marker.remove();
			}

			Iterator eachTeamPlayerItr = team.getPlayers().iterator();

			while (eachTeamPlayerItr.hasNext()) {
				ArenaPlayer2 player2 = (ArenaPlayer2) eachTeamPlayerItr.next();
				PlayerHelper.reset(player2.getPlayer());
				player2.setLives(1);
				Player bukkitPlayer;
				(bukkitPlayer = player2.getPlayer()).teleport(team.getSpawn());
				player2.requestLeave().addPlayer(player2);
				team.getNames().add(bukkitPlayer.getName());
				player2.playSound(Sound.BLOCK_NOTE_BLOCK_PLING, 1.0F, 1.0F);
				player2.showTitle(team.translate(Messages.teamTitle).toUpperCase(), "", 0, 80, 0);
				// 2147483647 is Integer.MAX_VALUE ticks, so the regeneration lasts through the
				// match; amplifier 0 is the first level.
				bukkitPlayer.addPotionEffect(
						new PotionEffect(PotionEffectType.REGENERATION, 2147483647, 0));
				bukkitPlayer.getEquipment()
						.setHelmet((new ItemBuilder(Material.LEATHER_HELMET))
								.color(team.getColor().getArmorColor()));
				bukkitPlayer.getEquipment()
						.setChestplate(new ItemBuilder(Material.LEATHER_CHESTPLATE)
								.color(team.getColor().getArmorColor()));
				bukkitPlayer.getEquipment()
						.setLeggings(new ItemBuilder(Material.LEATHER_LEGGINGS)
								.color(team.getColor().getArmorColor()));
				bukkitPlayer.getEquipment().setBoots(new ItemBuilder(Material.DIAMOND_BOOTS));
			}
		}

		// The listener is registered only after teams, markers and equipment are in place; stop
		// unregisters it.
		this.arcade.getServer().getPluginManager().registerEvents(this.listener, this.arcade);
	}

	@Override
	public final void stop() {
		// Cleanup runs only for a running game, but super.stop() is always called; the stage
		// returns to WALLS_FALL and the collapse counters return to zero, so a later start begins
		// fresh.
		if (this.state.isRunning()) {
			this.eliminatedPlayers.clear();
			this.scoreTracker.reset();
			this.collapseProgress = 0.0F;
			this.fallCooldown = 0;
			this.floorCollapser.reset();
			this.stage = GameStage.WALLS_FALL;
			this.scoreboard.getBoard().setVisible(false);

			Entity entity;
			for (Iterator eachEntityItr = this.spawnedEntities.iterator(); eachEntityItr
					.hasNext(); entity.remove()) {
				entity = (Entity) eachEntityItr.next();
			}

			this.spawnedEntities.clear();
			Team[] eachTeamItr;
			int length = (eachTeamItr = this.teams).length;

			for (int teamIndex = 0; teamIndex < length; ++teamIndex) {
				Team team = eachTeamItr[teamIndex];
				// A marker can already be gone after the death match starts or after it is
				// destroyed, so remove is guarded by isAlive.
				if (team.getMarker().isAlive()) {
					team.getMarker().remove();
				}

				Iterator eachTeamPlayerItr = team.getPlayers().iterator();

				while (eachTeamPlayerItr.hasNext()) {
					ArenaPlayer2 player;
					team.getNames().remove((player = (ArenaPlayer2) eachTeamPlayerItr.next()).getPlayer().getName());
					player.leave();
				}

				team.getPlayers().clear();
			}

			this.winningTeam = null;
			HandlerList.unregisterAll(this.listener);
			this.playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.removePluginChunkTicket(this.arcade));
		}

		super.stop();
	}

	/**
	 * Starts the final 180-second stage. Removing the markers means checkWinner then counts a team
	 * only by its living players, and each player gets a compass that tick points at the nearest
	 * enemy.
	 */
	private void startDeathMatch() {
		this.timer = 180;
		this.stage = GameStage.DEATH_MATCH;
		Team[] eachTeamItr;
		int length = (eachTeamItr = this.teams).length;

		for (int teamIndex = 0; teamIndex < length; ++teamIndex) {
			Team team = eachTeamItr[teamIndex];
			if (team.getMarker().isAlive()) {
				team.getMarker().remove();
			}

			Iterator eachTeamPlayerItr = team.getPlayers().iterator();

			while (eachTeamPlayerItr.hasNext()) {
				ArenaPlayer2 player;
				Player bukkitPlayer;
				(bukkitPlayer = (player = (ArenaPlayer2) eachTeamPlayerItr.next()).getPlayer()).getInventory()
						.addItem(new ItemStack[] { new ItemBuilder(Material.COMPASS) });
				bukkitPlayer.playSound(bukkitPlayer.getLocation(), Sound.ENTITY_WITHER_DEATH, 1.0F, 1.0F);
				Arcade.getVersionAdapter();
				ServerBridge.sendTitle(bukkitPlayer, Messages.deathMatchTitle, Messages.deathMatchSubtitle, 5, 40, 5);
			}
		}

	}

	/**
	 * The player is added to this game's list before super.join, so the list already holds them
	 * during the join.
	 */
	public final void removePlayer(ArenaPlayer2 player) {
		this.players.add(player);
		player.updateInventory();
		super.join(player);
	}

	/**
	 * The player leaves the list first, so the winner check and later loops no longer see them;
	 * while running, their team entries and score data are dropped, and any player whose killer
	 * was them has the killer cleared.
	 */
	public final void addPlayer(ArenaPlayer2 player) {
		this.players.remove(player);
		if (this.state.isRunning()) {
			Player bukkitPlayer = player.getPlayer();
			this.scoreTracker.remove(player.getPlayerData());
			player.getTeam().getPlayers().remove(player);
			player.getTeam().getNames().remove(bukkitPlayer.getName());
			Iterator eachOtherPlayerItr = this.players.iterator();

			while (eachOtherPlayerItr.hasNext()) {
				ArenaPlayer2 otherPlayer;
				if ((otherPlayer = (ArenaPlayer2) eachOtherPlayerItr.next())
						.getKiller() == player) {
					otherPlayer.setKiller((ArenaPlayer2) null);
				}
			}

			// checkWinner runs with the player already out of their team, so a team left with no
			// living players can end the match here.
			if (this.state == GameState.IN_GAME) {
				this.checkWinner();
			}
		}

		player.leave();
		// A player who leaves mid-game without being eliminated gets onDeath after leave.
		if (!player.isEliminated() && this.state == GameState.IN_GAME) {
			player.onDeath();
		}

		super.leave(player);
	}

	@Override
	public final String replacePlaceholders(String value) {
		// Stage, timer and team values are filled in only while running; otherwise the text goes
		// straight to the superclass.
		if (this.state.isRunning()) {
			value = value.replace("%stage%", this.stage.getDisplayName())
					.replace("%seconds%", TextUtils.formatWithCommas(this.timer));
			Team[] eachTeamItr;
			int length = (eachTeamItr = this.teams).length;

			for (int teamIndex = 0; teamIndex < length; ++teamIndex) {
				Team team = eachTeamItr[teamIndex];
				TeamMarker teamMarker = team.getMarker();
				String colorName = team.getColor().name().toLowerCase();
				// For each team, stripTaggedSection gets the colour name and the marker's alive
				// flag; then %<colour>_alive% becomes the count of alive members and
				// %<colour>_health% the marker health coloured against a maximum of 100.
				value = TextUtils.stripTaggedSection(value,
						team.getColor().name(), teamMarker.isAlive())
						.replace("%" + colorName + "_alive%",
								TextUtils.formatWithCommas(
										team.getPlayers().countMatching((Predicate<ArenaPlayer2>) ArenaPlayer::isAlive)))
						.replace("%" + colorName + "_health%",
								TextUtils.colorByRatio(Double.valueOf(teamMarker.getHealth()),
										100.0D));
			}
		}

		return super.replacePlaceholders(value);
	}

	@Override
	public final void saveConfig(ConfigSection config) {
		// Keys match those loadConfig reads: walls, play zone, spectator spawn, and one
		// Teams.<COLOR> section per team.
		super.saveConfig(config);
		config.putList("Walls", this.walls);
		config.put("PlayZone", this.playZone);
		config.put("Spectator", this.spectatorSpawn);
		Team[] eachTeamItr;
		int length = (eachTeamItr = this.teams).length;

		for (int teamIndex = 0; teamIndex < length; ++teamIndex) {
			Team team;
			team = eachTeamItr[teamIndex];
			team.saveConfig(config.createSection("Teams." + team.getColor().name()));
		}

	}

	@Override
	public final void loadConfig(ConfigSection config) {
		super.loadConfig(config);
		this.walls = config.getList("Walls");
		this.playZone = config.getRegion("PlayZone");
		this.spectatorSpawn = config.getLocation("Spectator");
		// teams has four slots, so this needs TeamColor to have at most four constants; buildArena
		// runs last because it uses the play zone, walls and spectator spawn just read.
		int index = 0;
		TeamColor[] eachTeamColorItr;
		int length = (eachTeamColorItr = TeamColor.values()).length;
		for (int colorIndex = 0; colorIndex < length; ++colorIndex) {
			TeamColor color = eachTeamColorItr[colorIndex];
			this.teams[index] = new Team(this, color);
			this.teams[index].loadConfig(config.getSection("Teams." + color.name()));
			index++;
		}
		this.buildArena();
	}

	public final void checkWinner() {
		// A team counts as still in while its marker lives or any member is alive; aliveCount
		// counts only living markers.
		int count = 0, aliveCount = 0;
		Team winner = null;
		Team[] eachTeamItr;
		int length = (eachTeamItr = this.teams).length;
		for (int teamIndex = 0; teamIndex < length; ++teamIndex) {
			Team team;
			if ((team = eachTeamItr[teamIndex]).getMarker().isAlive()) {
				++aliveCount;
			}

			if (team.getMarker().isAlive()
					|| team.getPlayers().countMatching((Predicate<ArenaPlayer2>) ArenaPlayer::isAlive) > 0) {
				// winner flips between a team and null, so with count 1 it names the only team
				// left and with count 0 it is null; for larger counts it is not used.
				if (winner == null) {
					winner = team;
				} else {
					winner = null;
				}

				++count;
			}
		}

		// If every marker is destroyed before the death match, the death match starts early.
		if (this.stage != GameStage.DEATH_MATCH && aliveCount == 0) {
			this.startDeathMatch();
		}

		// With one team or none left, the match ends, and each listed player gets the final
		// scoreboard, a victory or defeat title, and the end message.
		if (count <= 1) {
			super.end();
			this.winningTeam = winner;
			String[] lines = TextUtils.mapArray(Messages.scoreboardLines,
					(Function<String, String>) text -> this.replacePlaceholders(text));

			Iterator eachPlayerItr = this.players.iterator();
			while (eachPlayerItr.hasNext()) {
				ArenaPlayer2 player = (ArenaPlayer2) eachPlayerItr.next();
				player.updateScoreboard(lines);
				if (player.getTeam() == winner) {
					player.addWins(1);
					player.showTitle(Messages.victoryTitle, "", 20, 80, 20);
					// When countPlayers() returns true, a pending task passes the player's name to
					// recordResult with the arena's winners list (or participants list for
					// losers).
					if (this.arena.countPlayers()) {
						player.setPendingTask((Runnable) () -> MiniWallsGame.recordResult(
								this.arena.getWinners(), player.getPlayer().getName()));
					}
				} else {
					player.showTitle(Messages.defeatTitle, "", 20, 80, 20);
					if (this.arena.countPlayers()) {
						player.setPendingTask((Runnable) () -> MiniWallsGame.recordResult(
								this.arena.getParticipants(), player.getPlayer().getName()));
					}
				}

				// The placeholder array is rebuilt for each player; a filled-in line is sent only
				// if non-empty, with %winner% becoming the winner's chat colour and name, or empty
				// text when no team won.
				ArenaPlayer2[] playerArray = (ArenaPlayer2[]) this.players.toArray(new ArenaPlayer2[this.players.size()]);
				String[] eachLineItr;
				int lineCount = (eachLineItr = Messages.gameEndMessage).length;

				for (int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
					String line;
					if ((line = this.replacePlaceholders(
							TextUtils.replacePlaceholders(eachLineItr[lineIndex], playerArray)))
							.length() > 0) {
						player.sendMessage(line.replace("%winner%",
								winner == null ? ""
										: winner.getColor().getChatColor()
												+ winner.getColor().getDisplayName()));
					}
				}
			}
		}

	}

	@Override
	public final void tick(long tick) {
		// Every 20th tick handles stats, stage timing and fireworks; the remaining multiples of
		// five drive the floor collapse during the death match.
		if (tick % 20L == 0L) {
			if (this.state.isRunning()) {
				this.players.forEach(
						(Consumer<ArenaPlayer2>) arenaPlayer -> this.scoreTracker.record(arenaPlayer.getPlayerData()));
			}
			if (this.state == GameState.IN_GAME) {
				if (this.stage == GameStage.DEATH_MATCH) {
					// When death-match time runs out, the game moves to ENDING with 15 seconds on
					// the timer, and no team is chosen as winner here.
					if (this.timer <= 0) {
						this.timer = 15;
						this.state = GameState.ENDING;
						this.players.showTitle(Messages.timeUpTitle, "", 20, 80, 20);
					}
				} else {
					Team[] eachTeamItr;
					int length = (eachTeamItr = this.teams).length;

					for (int teamIndex = 0; teamIndex < length; ++teamIndex) {
						Team team;
						if ((team = eachTeamItr[teamIndex]).getMarker().isAlive()) {
							ChatColor color = team.getColor().getChatColor();
							// Health is rounded and drawn as a 10-cell bar at health/100; a marker
							// at 73.4 shows 73% and a ratio of 0.73.
							int health = NumberConversions.round(team.getMarker().getHealth());
							String bar = color + TextUtils.buildBar("\u2588", "\u00A77\u2588", 10, health / 100.0F)
									+ " " + color + health + "%";
							team.getMarker().setTitle(bar, team.translate(Messages.markerName));
							team.getPlayers().sendActionBar(Messages.markerHealthPrefix + bar);
						} else {
							team.getPlayers().sendActionBar(Messages.markerDestroyed);
						}
					}
				}

				if (this.stage == GameStage.WALLS_FALL) {
					if (this.timer > 0) {
						// In the last five seconds before the walls fall, each player hears a tick
						// and sees the countdown subtitle.
						if (this.timer <= 5) {
							Iterator eachPlayerItr = this.players.iterator();
							while (eachPlayerItr.hasNext()) {
								ArenaPlayer2 player = (ArenaPlayer2) eachPlayerItr.next();
								player.playSound(Sound.BLOCK_NOTE_BLOCK_HAT, 1.0F, 1.0F);
								player.sendTitle("", this.replacePlaceholders(Messages.wallsFallCountdown), 0, 40, 0);
							}
						}
					} else {
						// At zero the MID_GAME stage starts with 180 seconds; each non-empty wall
						// block is saved to restoreQueue before it is set to air.
						this.timer = 180;
						this.stage = GameStage.MID_GAME;
						Iterator eachWallItr = this.walls.iterator();

						while (eachWallItr.hasNext()) {
							Region region = (Region) eachWallItr.next();
							region.forEachBlock((Consumer<Block>) block -> {
								this.restoreQueue.add(block.getState());
								block.setType(Material.AIR);
								Block below;
								// Dirt directly under a wall's lowest layer becomes a grass block.
								if (block.getY() == region.getMin().getBlockY()
										&& (below = block.getRelative(BlockFace.DOWN)).getType() == Material.DIRT) {
									below.setType(Material.GRASS_BLOCK);
								}
							}, (Predicate<Block>) block -> {
								if (!block.isEmpty()) {
									return true;
								} else {
									return false;
								}
							});
						}
						Iterator eachPlayerItr = this.players.iterator();

						while (eachPlayerItr.hasNext()) {
							ArenaPlayer2 player;
							(player = (ArenaPlayer2) eachPlayerItr.next())
									.playSound(Sound.ENTITY_WITHER_DEATH, 1.0F, 1.0F);
							player.sendTitle("", Messages.wallsFallen, 0, 35, 10);
						}
					}
				} else if (this.stage == GameStage.MID_GAME) {
					if (this.timer > 0) {
						// On even timer values, each living marker loses one health, but only from
						// 2 or more, so the drain alone leaves at least 1.
						if (this.timer % 2 == 0) {
							Team[] eachTeamItr;
							int length = (eachTeamItr = this.teams).length;

							for (int teamIndex = 0; teamIndex < length; ++teamIndex) {
								Team team;
								if ((team = eachTeamItr[teamIndex]).getMarker().isAlive()) {
									TeamMarker teamMarker = team.getMarker();
									if (teamMarker.getHealth() >= 2.0D) {
										teamMarker.setHealth(teamMarker.getHealth() - 1.0D);
									}

									// the marker moves towards the nearest visible enemy
									double nextPlayerDist = 0.0D;
									ArenaPlayer2 nextPlayer = null;
									Location markerLocation = teamMarker.getLocation();
									Iterator eachOtherPlayerItr = this.players.iterator();

									while (eachOtherPlayerItr.hasNext()) {
										ArenaPlayer2 otherPlayer;
										if ((otherPlayer = (ArenaPlayer2) eachOtherPlayerItr.next()).getTeam() != team) {
											Player bukkitPlayer = otherPlayer.getPlayer();
											double distance = teamMarker.getLocation()
													.distanceSquared(bukkitPlayer.getLocation());
											if (!otherPlayer.isEliminated() && distance <= 128.0D
													&& (nextPlayer == null || nextPlayerDist > distance)
													&& teamMarker.hasLineOfSight(bukkitPlayer)) {
												nextPlayer = otherPlayer;
												nextPlayerDist = distance;
											}
										}
									}

									if (nextPlayer != null) {
										teamMarker.moveTowards(
												nextPlayer.getPlayer().getLocation().subtract(markerLocation.getX(),
														markerLocation.getY(), markerLocation.getZ()).toVector()
														.normalize());
									}
								}
							}
						}
					} else {
						// When MID_GAME time runs out, the death match starts and the winner check
						// runs at once.
						this.startDeathMatch();
						this.checkWinner();
					}
				}

				String[] lines = TextUtils.mapArray(Messages.scoreboardLines,
						(Function<String, String>) text -> this.replacePlaceholders(text));

				Iterator eachPlayerItr = this.players.iterator();
				while (eachPlayerItr.hasNext()) {
					ArenaPlayer2 player = (ArenaPlayer2) eachPlayerItr.next();
					player.updateScoreboard(lines);
					Player bukkitPlayer = player.getPlayer();
					// The board score is each player's health rounded up, so 7.5 shows as 8.
					this.scoreboard.getBoard().updateScore(bukkitPlayer, Math.ceil(bukkitPlayer.getHealth()));
					ArenaPlayer2 enemy;
					// During the death match, a living player's compass is pointed each second at
					// the nearest enemy, if that enemy is alive.
					if (this.stage == GameStage.DEATH_MATCH && player.isAlive()
							&& (enemy = player.findNearestEnemy()) != null && enemy.isAlive()) {
						bukkitPlayer.setCompassTarget(enemy.getPlayer().getLocation());
					}
				}

				// The timer drops after the scoreboard is drawn, so players see the value from
				// before this second's decrement.
				--this.timer;
			} else if (this.state == GameState.ENDING) {
				// While ending, five fireworks go up each second at random offsets between -30 and
				// 30 horizontally and 10 to 20 above the spectator spawn, in the winning team's
				// armour colour when there is one.
				for (int i = 0; i < 5; ++i) {
					int x = ArenaUtil.random(-30, 30);
					int y = ArenaUtil.random(10, 20);
					int z = ArenaUtil.random(-30, 30);

					if (this.winningTeam == null) {
						FireworkLauncher.launch(
								LocationUtil.copy(this.spectatorSpawn).add((double) x, (double) y, (double) z));
					} else {
						FireworkLauncher.launch(LocationUtil.copy(this.spectatorSpawn).add((double) x, (double) y,
								(double) z), this.winningTeam.getColor().getArmorColor());
					}
				}
			}
		} else if (tick % 5L == 0L && this.state == GameState.IN_GAME && this.stage == GameStage.DEATH_MATCH) {
			// Each run adds count / ((timer - 2) * 4) to the progress; with 400 floor blocks and
			// 102 seconds left, that is 400 / 400 = 1.0, or one collapse pass per run.
			this.collapseProgress += this.floorCollapser.getCount() / ((this.timer - 2) * 4.0F);

			// Each pass spends one unit of progress and clears every block getBlocks() returns,
			// saving each state to restoreQueue first.
			while (this.floorCollapser.getCount() > 0 && this.collapseProgress >= 1.0F) {
				Location bukkitLocation;
				Iterator eachFloorItr = this.floorCollapser.getBlocks().iterator();

				while (eachFloorItr.hasNext()) {
					Block block = (Block) eachFloorItr.next();
					// After one block spawns a falling copy and a sound, the next 50 to 60 blocks
					// are removed with no effect.
					if (this.fallCooldown > 0) {
						--this.fallCooldown;
					} else {
						bukkitLocation = block.getLocation();
						this.fallCooldown = ArenaUtil.random(50, 60);
						this.players.playSound(Sound.BLOCK_SNOW_STEP, bukkitLocation, 1.0F, 1.0F);
						block.getWorld().spawnFallingBlock(
								bukkitLocation.add(0.5D, 0.5D, 0.5D), block.getBlockData());
					}

					BlockUtil.apply(block, (Consumer<Block>) block2 -> {
						this.restoreQueue.add(block2.getState());
						block2.setType(Material.AIR);
					});
				}

				--this.collapseProgress;
			}
		}

		// super.tick runs on every tick, after this game's own handling.
		super.tick(tick);
	}

	@Override
	public final GameManager getManager() {
		return this.arena;
	}

	static {
		wallFallKey = new ConfigOption(Integer.class, "WallFall");
	}
}
