/*
 * Runs one arena match in which up to four colored teams each guard a wither behind walls.
 * loadConfig reads the walls, play zone, spectator spawn and one team per color, then
 * buildBlockTracker indexes the zone's non-empty blocks that lie outside the walls. start splits
 * and balances players into teams, spawns the withers, equips everyone and registers the listener.
 * Every 20 ticks tick steps the countdown through WALLS_FALL, MID_GAME and DEATH_MATCH, and in the
 * death match it tears the indexed blocks down farthest first. checkWinner ends the match once at
 * most one team is left, and stop pays rewards and resets the shared state (phase, teams, tracker,
 * fall counters) for the next match.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.NumberConversions;

public final class WallsGame extends Arena3 {
	public Set placedBlocks = new HashSet<>();
	// entities spawned during the game, removed on stop
	private Set spawnedEntities = new HashSet<>();
	/**
	 * Wall regions from config; their blocks are left out of the block tracker and set to air when
	 * the WALLS_FALL countdown ends.
	 */
	private List walls = new ArrayList<>();
	/**
	 * loadConfig stores one team per TeamColor2 constant here by index, so that enum must have at
	 * most four values; until loadConfig runs every slot is null.
	 */
	private GameTeam2[] teams = new GameTeam2[4]; // one team per team color
	private GamePhase phase = GamePhase.WALLS_FALL; // current stage of the game
	private ArenaPlayerList players = new ArenaPlayerList();
	// the Mini Walls game type
	private MiniWallsGame gameType;
	// map region
	private CuboidRegion playZone;
	/**
	 * Serves as the arena spawn, as the reference point for the block tracker and as the centre of
	 * the end-of-game fireworks.
	 */
	private Location spectatorSpawn;
	/**
	 * Filled by buildBlockTracker, drained one bucket at a time during the death match and rebuilt
	 * by stop.
	 */
	private BlockDistanceIndex blockTracker;
	/**
	 * Fractional budget of buckets to remove; each whole unit lets one bucket fall, and stop
	 * resets it to 0.
	 */
	private float fallProgress;
	/**
	 * How many more collapsing blocks to clear silently before the next one gets a falling-block
	 * entity and a sound.
	 */
	private int fallCooldown;
	/**
	 * Set by checkWinner when the match ends; null means a draw, which gives random fireworks and
	 * participation rewards only.
	 */
	private GameTeam2 winningTeam;
	private EntityTracker entityTracker;
	// event listener
	private GameListener listener = new GameListener(this);

	public WallsGame(Arcade plugin, MiniWallsGame gameType, String id) {
		super(plugin, id);
		this.gameType = gameType;
		entityTracker = new EntityTracker();
		this.eventTypes.add(EventFlag.HUNGER);
	}

	/**
	 * Needs walls, playZone and spectatorSpawn to be set first, which loadConfig does before
	 * calling it. It replaces any earlier tracker, so a second call starts from a fresh index.
	 */
	public final void buildBlockTracker() {
		blockTracker = new BlockDistanceIndex(spectatorSpawn);
		playZone.forEachBlock((Consumer<Block>) (block) -> {
			int x = block.getX();
			int y = block.getY();
			int z = block.getZ();
			int x1 = x;
			int y1 = y;
			boolean inWall = false;
			Iterator iterator = walls.iterator();

			CuboidRegion wall;
			while (iterator.hasNext()) {
				wall = (CuboidRegion) iterator.next();
				if (wall.containsPointDefault((double) x1, (double) y1, (double) z)) {
					inWall = true;
					break;
				}
			}
			// only blocks outside the walls take part in the death match collapse
			if (!inWall) {
				blockTracker.addPending(block);
				blockTracker.insert(block);
			}
		}, (Predicate<Block>) block -> {
			// Empty blocks are never indexed, so the collapse only visits blocks that existed when
			// the index was built.
			if (block.isEmpty()) {
				return false;
			}
			return true;
		});
	}

	public final Set getSpawnedEntities() {
		return spawnedEntities;
	}

	public final EntityTracker getEntityTracker() {
		return entityTracker;
	}

	public final List getWalls() {
		return walls;
	}

	public final GameTeam2[] getTeams() {
		return teams;
	}

	public final GamePhase getPhase() {
		return phase;
	}

	public final MiniWallsGame getGameType() {
		return gameType;
	}

	public final BlockDistanceIndex getBlockTracker() {
		return blockTracker;
	}

	@Override
	public final CuboidRegion getRegion() {
		return playZone;
	}

	public final void setPlayZone(CuboidRegion playZone) {
		this.playZone = playZone;
	}

	@Override
	public final Location getSpawn() {
		return spectatorSpawn;
	}

	public final void setSpectatorSpawn(Location spectatorSpawn) {
		this.spectatorSpawn = spectatorSpawn;
	}

	@Override
	public final ArenaPlayerList getPlayers() {
		return players;
	}

	/**
	 * Returns true at the first wall that contains the point; an empty wall list gives false.
	 */
	private boolean isInWalls(int x, int y, int z) {
		Iterator iterator = walls.iterator();

		CuboidRegion wall;
		do {
			if (!iterator.hasNext()) {
				return false;
			}

			wall = (CuboidRegion) iterator.next();
		} while (!wall.containsPointDefault((double) x, (double) y, (double) z));

		return true;
	}

	@Override
	public final void start() {
		// Pre-game countdown in seconds: tick lowers it once every 20 ticks while IN_GAME, and the
		// walls fall when it reaches 0.
		countdown = 15;
		scoreboardManager.getStatusBoard().setTitle(Messages2.sidebarTitle);
		// Chunk tickets keep the play zone loaded for the whole match; stop removes them.
		playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.addPluginChunkTicket(arcade));
		int i = 0;
		Iterator iterator = players.iterator();

		ArenaPlayer3 arenaPlayer;
		while (true) {
			if (!iterator.hasNext()) {
				// balance the team sizes
				if (this.teams[1].getMembers().size() == 0) {
					while (this.teams[0].getMembers().size() > this.teams[1].getMembers().size() + 1) {
						arenaPlayer = (ArenaPlayer3) this.teams[0].getMembers().pollAny();
						this.teams[1].getMembers().add(arenaPlayer);
						arenaPlayer.setTeam(this.teams[1]);
					}
				} else {
					// Each non-empty later team takes players from every earlier team that is more
					// than one larger. Example with sizes 4,4,1,0: team 2 takes one from team 0
					// (3,4,2), then one from team 1 (3,3,3). Empty teams stay empty.
					for (int i1 = this.teams.length - 1; i1 > 0; --i1) {
						if (this.teams[i1].getMembers().size() > 0) {
							for (int i2 = 0; i2 < i1; ++i2) {
								while (this.teams[i1].getMembers().size() + 1 < this.teams[i2].getMembers().size()) {
									arenaPlayer = (ArenaPlayer3) this.teams[i2].getMembers().pollAny();
									this.teams[i1].getMembers().add(arenaPlayer);
									arenaPlayer.setTeam(this.teams[i1]);
								}
							}
						}
					}
				}

				// move players into the team they picked by swapping with a member who did not pick it
				Iterator pickIterator = players.iterator();

				while (pickIterator.hasNext()) {
					ArenaPlayer3 picker = (ArenaPlayer3) pickIterator.next();
					GameTeam2 currentTeam = picker.getTeam();
					GameTeam2 pickedTeam = picker.getPickedTeam();
					ArenaPlayer3 swapPlayer;
					// A swap happens only if the picked team has a member who did not pick it. One
					// player goes in and one comes out, so the balanced team sizes are kept.
					if (pickedTeam != null && currentTeam != pickedTeam && pickedTeam.getMembers().size() > 0
							&& (swapPlayer = (ArenaPlayer3) pickedTeam.getMembers().pollMatching(member -> {
								if (((ArenaPlayer3) member).getPickedTeam() != pickedTeam) {
									return true;
								} else {
									return false;
								}
							})) != null) {
						currentTeam.getMembers().remove(picker);
						pickedTeam.getMembers().add(picker);
						pickedTeam.getMembers().remove(swapPlayer);
						currentTeam.getMembers().add(swapPlayer);
						swapPlayer.setTeam(currentTeam);
						picker.setTeam(pickedTeam);
					}

					// Every player's pick is cleared, swapped or not, so it cannot carry over into
					// the next match.
					picker.clearPickedTeam(null);
				}

				scoreboardManager.getBelowNameBoard().setEnabled(true);
				scoreboardManager.getBelowNameBoard().setTitle(Messages2.teamHealth);

				for (GameTeam2 team : teams) {
					// Every team gets a wither, even an empty one, so getWither() is never
					// null in stop, tick and checkWinner. An empty team's wither is removed at
					// once so it counts as not alive.
					GameWither wither = gameType.getEntityFactory().spawn(team);
					// A max health of 100 lets the rest of the class read wither health directly
					// as a percentage.
					wither.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(100.0D);
					team.setWither(wither);
					if (team.getMembers().size() == 0) {
						wither.remove();
					}

					Iterator memberIterator = team.getMembers().iterator();

					while (memberIterator.hasNext()) {
						ArenaPlayer3 member = (ArenaPlayer3) memberIterator.next();
						// Each member is reset, counted as having played, sent to the team spawn,
						// given the kit and scoreboard entry, and dressed in team-colored leather
						// with diamond boots.
						ConfigSection.reset(member);
						member.setPlayed(1);
						Player player = member.getPlayer();
						player.teleport(team.getSpawn());
						member.getKit().giveItems(member);
						team.getScoreboardTeam().addEntry(player.getName());
						member.playSound3(Sound.BLOCK_NOTE_BLOCK_PLING, 1.0F, 1.0F);
						member.showTitle(team.replacePlaceholders(Messages2.teamStart).toUpperCase(), "", 0, 80, 0);
						player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION,
								Integer.MAX_VALUE, 0));
						player.getEquipment().setHelmet(new ItemBuilder(Material.LEATHER_HELMET)
								.withColor(team.getColor().getColor()));
						player.getEquipment().setChestplate(new ItemBuilder(Material.LEATHER_CHESTPLATE)
								.withColor(team.getColor().getColor()));
						player.getEquipment().setLeggings(new ItemBuilder(Material.LEATHER_LEGGINGS)
								.withColor(team.getColor().getColor()));
						player.getEquipment().setBoots(new ItemBuilder(Material.DIAMOND_BOOTS));
					}
				}

				// The listener is registered only once teams and withers exist; stop unregisters
				// it.
				arcade.getServer().getPluginManager().registerEvents(listener, arcade);
				super.start();
				return;
			}

			arenaPlayer = (ArenaPlayer3) iterator.next();
			GameTeam2 targetTeam = this.teams[i];
			targetTeam.getMembers().add(arenaPlayer);
			arenaPlayer.setTeam(targetTeam);
			// Fills each team to maxPlayers / 4 before moving to the next. Example: maxPlayers 8
			// sends players 1 and 2 to team 0 and players 3 and 4 to team 1. i stays within the
			// array only while the player count is at most 4 * (maxPlayers / 4).
			if (targetTeam.getMembers().size() >= maxPlayers / 4) {
				++i;
			}
		}
	}

	@Override
	public final void stop() {
		// Teardown runs only for an active match, but super.stop is always called.
		if (this.state.isActive()) {
			placedBlocks.clear();
			entityTracker.removeAll();
			fallProgress = 0F;
			fallCooldown = 0;
			// Restores the full index so the next death match has every block to collapse again.
			blockTracker.rebuild();
			phase = GamePhase.WALLS_FALL;
			scoreboardManager.getBelowNameBoard().setEnabled(false);

			for (Iterator iterator = spawnedEntities.iterator(); iterator.hasNext();) {
				((Entity) iterator.next()).remove();
			}

			spawnedEntities.clear();

			for (GameTeam2 team : teams) {
				if (team.getWither().isAlive()) {
					team.getWither().remove();
				}

				Iterator memberIterator = team.getMembers().iterator();

				while (memberIterator.hasNext()) {
					ArenaPlayer3 member = (ArenaPlayer3) memberIterator.next();
					Player player = member.getPlayer();
					team.getScoreboardTeam().removeEntry(player.getName());
					// Rewards are only given when the game type's isRewardEnabled() is true.
					if (gameType.isRewardEnabled()) {
						if (team == winningTeam) {
							GameType2.dispatchCommands(gameType.getWinnerRewards(), member.getPlayer().getName());
						} else {
							GameType2.dispatchCommands(gameType.getParticipationRewards(), member.getPlayer().getName());
						}
					}

					member.saveStats();
				}

				// Emptying the teams lets the next start fill them from zero.
				team.getMembers().clear();
			}

			winningTeam = null;
			HandlerList.unregisterAll(listener);
			playZone.forEachChunk((Consumer<Chunk>) chunk -> chunk.removePluginChunkTicket(arcade));
		}

		super.stop();
	}

	/**
	 * Starts a 180-second death match: remaining withers are removed and each member gets a
	 * compass, which tick then points at the nearest enemy.
	 */
	private void startDeathMatch() {
		countdown = 180;
		phase = GamePhase.DEATH_MATCH;

		for (GameTeam2 team : teams) {
			if (team.getWither().isAlive()) {
				team.getWither().remove();
			}

			Iterator memberIterator = team.getMembers().iterator();

			while (memberIterator.hasNext()) {
				ArenaPlayer3 member = (ArenaPlayer3) memberIterator.next();
				Player player = member.getPlayer();
				player.getInventory().addItem(new ItemBuilder(Material.COMPASS));
				player.playSound(player.getLocation(), Sound.ENTITY_WITHER_DEATH, 1.0F, 1.0F);
				ServerBridge.sendTitle(player, Messages2.deathmatchStartTitle, Messages2.deathmatchStartSubtitle, 5, 40, 5);
			}
		}
	}

	public final void addPlayer(ArenaPlayer3 arenaPlayer) {
		players.add(arenaPlayer);
		arenaPlayer.refreshInventory();
		super.addPlayer(arenaPlayer);
	}

	/**
	 * The player leaves the list first, so the killer cleanup and checkWinner below no longer see
	 * them.
	 */
	public final void removePlayer(ArenaPlayer3 arenaPlayer) {
		players.remove(arenaPlayer);
		if (state.isActive()) {
			Player player = arenaPlayer.getPlayer();
			entityTracker.removePlayer(arenaPlayer.getUser());
			arenaPlayer.getTeam().getMembers().remove(arenaPlayer);
			arenaPlayer.getTeam().getScoreboardTeam().removeEntry(player.getName());
			Iterator iterator = players.iterator();

			ArenaPlayer3 other;
			while (iterator.hasNext()) {
				other = (ArenaPlayer3) iterator.next();
				// Clears killer references that point at the leaving player.
				if (other.getKiller() == arenaPlayer) {
					other.setKiller(null);
				}
			}

			if (state == GameState.IN_GAME) {
				checkWinner();
			}
		}

		arenaPlayer.saveStats();
		// A player who leaves mid-game while still playing is handled as a death.
		if (!arenaPlayer.isSpectating() && state == GameState.IN_GAME) {
			arenaPlayer.onDeath();
		}

		super.removePlayer(arenaPlayer);
	}

	/**
	 * Game placeholders are filled before the base class handles the rest. For a team whose color
	 * constant is RED, it fills %red_alive% with the count of playing members and %red_health%
	 * with the wither health colored against 100. stripTaggedSections gets the constant's name and
	 * whether that team's wither is alive.
	 */
	@Override
	public final String replacePlaceholders(String text) {
		if (state.isActive()) {
			text = text.replace("%stage%", phase.getName());
			text = text.replace("%seconds%", TextUtil.withThousandsSeparators(countdown));

			for (GameTeam2 team : teams) {
				GameWither wither = team.getWither();
				String color = team.getColor().name().toLowerCase();
				text = TextUtil.stripTaggedSections(text, team.getColor().name(), wither.isAlive());
				text = text.replace("%" + color + "_alive%", TextUtil.withThousandsSeparators(team.getMembers().countMatching(ArenaPlayer::isPlaying)));
				text = text.replace("%" + color + "_health%", TextUtil.colorByRatio(wither.getHealth(), 100D));
			}
		}

		return super.replacePlaceholders(text);
	}

	@Override
	public final void saveConfig(ConfigSection section) {
		super.saveConfig(section);
		// These keys must match the ones loadConfig reads.
		section.setSelections("Walls", walls);
		section.setSelection("PlayZone", playZone);
		section.setLocation("Spectator", spectatorSpawn);

		for (GameTeam2 team : teams) {
			team.save(section.createSection("Teams." + team.getColor().name()));
		}
	}

	/**
	 * New GameTeam2 objects replace the old ones. buildBlockTracker runs last because it needs the
	 * walls, play zone and spectator spawn just loaded.
	 */
	@Override
	public final void loadConfig(ConfigSection section) {
		super.loadConfig(section);
		walls = section.getSelectionList("Walls");
		playZone = section.getSelection("PlayZone");
		spectatorSpawn = section.getLocation("Spectator");
		int index = 0;
		TeamColor2[] colors = TeamColor2.values();
		int length = colors.length;

		for (int i = 0; i < length; ++i) {
			TeamColor2 color = colors[i];
			teams[index] = new GameTeam2(this, color);
			teams[index].load(section.getSection("Teams." + color.name()));
			++index;
		}

		this.buildBlockTracker();
	}

	/**
	 * A team counts as alive if its wither is alive or it has at least one playing member.
	 */
	public final void checkWinner() {
		int aliveCount = 0;
		int towersAlive = 0;
		GameTeam2 winningTeam = null;

		for (GameTeam2 team : teams) {
			if (team.getWither().isAlive()) {
				++towersAlive;
			}

			if (team.getWither().isAlive() || team.getMembers().countMatching(ArenaPlayer::isPlaying) > 0) {
				// The local winner is only used when aliveCount ends at 1. With no alive team it
				// stays null, which gives a draw.
				if (winningTeam == null) {
					winningTeam = team;
				} else {
					winningTeam = null;
				}

				++aliveCount;
			}
		}

		// If every wither is dead before the death match, the death match starts at once.
		if (phase != GamePhase.DEATH_MATCH && towersAlive == 0) {
			startDeathMatch();
		}

		if (aliveCount <= 1) {
			super.startEnding();
			this.winningTeam = winningTeam;
			String[] topLines = TextUtil.mapArray(Messages2.sidebarLines, line -> {
				return replacePlaceholders(line);
			});
			Iterator iterator = players.iterator();

			while (iterator.hasNext()) {
				ArenaPlayer3 arenaPlayer3 = (ArenaPlayer3) iterator.next();
				arenaPlayer3.updateScoreboard(topLines);
				if (arenaPlayer3.getTeam() == winningTeam) {
					arenaPlayer3.setWins(1);
					arenaPlayer3.showTitle(Messages2.endWin, "", 20, 80, 20);
				} else {
					arenaPlayer3.showTitle(Messages2.endLose, "", 20, 80, 20);
				}

				// Players are ranked into an array for the top-lines message. Lines that come out
				// empty after replacement are not sent.
				ArenaPlayer3[] arrangedPlayers = (ArenaPlayer3[]) players.sorted(new ArenaPlayer3[players.size()]);
				String[] messages;
				int length = (messages = Messages2.topLines).length;

				for (int i = 0; i < length; ++i) {
					String msg = messages[i];
					msg = replacePlaceholders(TextUtil.replacePlaceholders(msg, arrangedPlayers));
					if (msg.length() > 0) {
						arenaPlayer3.sendMessage3(msg.replace("%winner%",
								winningTeam == null ? "" : winningTeam.getColor().getChatColor() + winningTeam.getColor().getName()));
					}
				}
			}
		}

	}

	@Override
	public final void tick(long tick) {
		if (tick % 20L == 0L) {
			if (state.isActive()) {
				players.forEach((Consumer<ArenaPlayer>) arenaPlayer -> entityTracker.updateVisibility(arenaPlayer.getUser()));
			}

			if (state == GameState.IN_GAME) {
				if (phase != GamePhase.DEATH_MATCH) {
					for (GameTeam2 team : teams) {
						if (team.getWither().isAlive()) {
							ChatColor colorPart = team.getColor().getChatColor();
							// Because max health is 100, the rounded health is the percentage.
							// Example: 73.4 becomes 73, which fills 7.3 of the 10 bar segments.
							int percentage = NumberConversions.round(team.getWither().getHealth());
							String bossBar = colorPart + TextUtil.buildProgress("█", "§7█", 10, (float) percentage / 100F)
									+ " " + colorPart + percentage + '%';
							team.getWither().setHologramLines(bossBar, team.replacePlaceholders(Messages2.teamWitherName));
							team.getMembers().broadcastActionBar(Messages2.witherActionbarAlive + bossBar);
						} else {
							team.getMembers().broadcastActionBar(Messages2.witherActionbarDead);
						}
					}
				} else if (countdown <= 0) {
					countdown = 15;
					state = GameState.ENDING;
					players.broadcastTitle(Messages2.endDraw, "", 20, 80, 20);
				}

				if (phase == GamePhase.WALLS_FALL) {
					if (countdown <= 0) {
						// The walls fall, and the MID_GAME countdown of 180 seconds begins.
						countdown = 180;
						phase = GamePhase.MID_GAME;
						Iterator wallIterator = walls.iterator();

						while (wallIterator.hasNext()) {
							CuboidRegion wall;
							(wall = (CuboidRegion) wallIterator.next()).forEachBlock((Consumer<Block>) block -> {
								// Each non-empty wall block is saved to blockRestores before it
								// becomes air. Dirt just under the wall's lowest layer is turned
								// into grass.
								blockRestores.add(block.getState());
								block.setType(Material.AIR);
								if (block.getY() == wall.getMin().getBlockY()) {
									Block blockRelative = block.getRelative(BlockFace.DOWN);
									if (blockRelative.getType() == Material.DIRT) {
										blockRelative.setType(Material.GRASS_BLOCK);
									}
								}

							}, (Predicate<Block>) block -> {
								if (block.isEmpty()) {
									return false;
								}
								return true;
							});
						}

						Iterator playerIterator = players.iterator();

						while (playerIterator.hasNext()) {
							ArenaPlayer3 arenaPlayer;
							(arenaPlayer = (ArenaPlayer3) playerIterator.next()).playSound3(Sound.ENTITY_WITHER_DEATH, 1.0F, 1.0F);
							arenaPlayer.sendTitle("", Messages2.wallsFallen, 0, 35, 10);
						}
					} else if (countdown <= 5) {
						Iterator playerIterator = players.iterator();

						while (playerIterator.hasNext()) {
							ArenaPlayer3 arenaPlayer;
							(arenaPlayer = (ArenaPlayer3) playerIterator.next()).playSound3(Sound.BLOCK_NOTE_BLOCK_HAT, 1.0F, 1.0F);
							arenaPlayer.sendTitle("", replacePlaceholders(Messages2.wallsFall), 0, 40, 0);
						}
					}
				} else if (phase == GamePhase.MID_GAME) {
					if (countdown > 0) {
						// every two seconds the withers lose health and shoot at the nearest visible enemy in range
						if (countdown % 2 == 0) {
							for (GameTeam2 team : teams) {
								if (team.getWither().isAlive()) {
									GameWither wither;
									// Health is lowered only while it is at least 2, so this decay
									// never takes a wither below 1 health.
									if ((wither = team.getWither()).getHealth() >= 2.0D) {
										wither.setHealth(wither.getHealth() - 1.0D);
									}

									double closestDist = 0.0D;
									ArenaPlayer3 closestPlayer = null;
									Location shot = wither.getLocation();
									Iterator enemyIterator = players.iterator();

									while (enemyIterator.hasNext()) {
										ArenaPlayer3 enemy = (ArenaPlayer3) enemyIterator.next();
										if (enemy.getTeam() != team) {
											Player enemyPlayer = enemy.getPlayer();
											double dist = wither.getLocation()
													.distanceSquared(enemyPlayer.getLocation());
											// The distance is squared, so 128 means a radius of
											// about 11.3 blocks. The nearest enemy who is not
											// spectating and is in line of sight wins.
											if (!enemy.isSpectating() && dist <= 128.0D
													&& (closestPlayer == null || closestDist > dist)
													&& wither.hasLineOfSight(enemyPlayer)) {
												closestPlayer = enemy;
												closestDist = dist;
											}
										}
									}

									if (closestPlayer != null) {
										// The direction is the normalized vector from the wither
										// to the target's feet.
										wither.shootSkull(closestPlayer.getPlayer().getLocation()
												.subtract(shot.getX(), shot.getY(), shot.getZ())
												.toVector().normalize());
									}
								}
							}
						}
					} else {
						// Once MID_GAME runs out, the death match starts and the winner is
						// checked. The phase is already DEATH_MATCH, so checkWinner does not start
						// it again.
						startDeathMatch();
						checkWinner();
					}
				}

				String[] topLinesAfter = TextUtil.mapArray(Messages2.sidebarLines, line -> {
					return replacePlaceholders(line);
				});
				Iterator playerIterator = players.iterator();

				while (playerIterator.hasNext()) {
					ArenaPlayer3 arenaPlayer;
					(arenaPlayer = (ArenaPlayer3) playerIterator.next()).updateScoreboard(topLinesAfter);
					Player player = arenaPlayer.getPlayer();
					// The score under each name is the player's health rounded up.
					scoreboardManager.getBelowNameBoard().setScore(player, Math.ceil(player.getHealth()));
					ArenaPlayer3 nearestEnemy;
					if (phase == GamePhase.DEATH_MATCH && arenaPlayer.isPlaying()
							&& (nearestEnemy = arenaPlayer.findNearestEnemy()) != null && nearestEnemy.isPlaying()) {
						player.setCompassTarget(nearestEnemy.getPlayer().getLocation());
					}
				}

				// The decrement comes after all checks, so a countdown just set to 180 shows 179
				// on the next second.
				--countdown;
			} else if (state == GameState.ENDING) {
				// Five fireworks per second are launched 30 blocks or less to the side of and 10
				// to 20 blocks above the spectator spawn, in the winner's color or random on a
				// draw.
				for (int i = 0; i < 5; ++i) {
					int offsetX = RandomUtil.nextIntBetween(-30, 30);
					int offsetY = RandomUtil.nextIntBetween(10, 20);
					int offsetZ = RandomUtil.nextIntBetween(-30, 30);
					if (winningTeam == null) {
						FireworkHelper.spawnRandomFirework(SpectatorMenu2.copyLocation(spectatorSpawn)
								.add(offsetX, offsetY, offsetZ));
					} else {
						FireworkHelper.spawnFirework(SpectatorMenu2.copyLocation(spectatorSpawn)
								.add(offsetX, offsetY, offsetZ), winningTeam.getColor().getColor());
					}
				}
			}
		}

		if (tick % 5L == 0L && state == GameState.IN_GAME && phase == GamePhase.DEATH_MATCH) {
			// gradually remove the arena's blocks during the death match
			fallProgress += (float) blockTracker.bucketCount() / ((float) (countdown - 2) * 4.0F);

			while (blockTracker.bucketCount() > 0 && fallProgress >= 1.0F) {
				Set blocks = blockTracker.pollFarthest();
				Iterator blockIterator = blocks.iterator();

				while (blockIterator.hasNext()) {
					Block block = (Block) blockIterator.next();
					// Only one block in every 50 to 60 gets a sound and a falling-block entity.
					// Every block is still cleared through forEachConnected.
					if (fallCooldown > 0) {
						--fallCooldown;
					} else {
						Location loc = block.getLocation();
						fallCooldown = RandomUtil.nextIntBetween(50, 60);
						players.playSoundAt(Sound.BLOCK_SNOW_STEP, loc, 1.0F, 1.0F);
						// The sound uses loc before add mutates it. The 0.5 offsets center the
						// falling block in its cell.
						block.getWorld().spawnFallingBlock(loc.add(0.5D, 0.5D, 0.5D), block.getBlockData());
					}

					BlockUtil.forEachConnected(block, target -> {
						blockRestores.add(target.getState());
						target.setType(Material.AIR);
					});
				}

				// Each drained bucket uses up one unit of progress.
				--fallProgress;
			}
		}

		super.tick(tick);
	}

	@Override
	public final GameType2 getType2() {
		return gameType;
	}
}
