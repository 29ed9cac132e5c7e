/*
 * Keeps one player's match state: kit, lobby-picked and assigned team, per-match counters and the
 * player credited with killing them. refreshInventory draws the kit and team icons, and
 * onInventoryClick decodes clicks by the same slot offsets, so the two must change together.
 * onDeath either eliminates the player once their team's wither is dead or schedules a respawn
 * that restores their gear, then rewards the killer. saveStats hands the counters to the
 * PlayerStats3 the kit was read from.
 */
package ro.syrilor.arcade;

import java.util.Iterator;

import org.bukkit.EntityEffect;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class ArenaPlayer3 extends ArenaPlayer {
	private Kit kit;
	private int deaths;
	private int finalKills;
	private int arrowsShot;
	private int arrowsHit;
	private int witherKills;
	private int witherDamage;
	private GameTeam2 team;
	private GameTeam2 pickedTeam;
	private WallsGame wallsGame;
	/**
	 * Set from outside; onDeath credits and clears it, and an eliminated player clears it on
	 * anyone who still points to them.
	 */
	private ArenaPlayer3 killer;
	private PlayerStats3 stats;
	public ArenaPlayer3(final WallsGame arena, final PlayerStats3 stats) {
		super(arena, stats);
		this.wallsGame = arena;
		this.kit = stats.getKit();
		this.stats = stats;
		final String[] start;
		for (int length = (start = Messages2.start).length, i = 0; i < length; ++i) {
			final String line = start[i];
			this.player.sendMessage(arena.replacePlaceholders(line));
		}
	}
	
	/**
	 * Each call adds the counters into the totals again and queues a database update.
	 */
	public final void saveStats() {
		this.stats.addGameStats(this);
	}
	
	public final Kit getKit() {
		return this.kit;
	}
	
	public final WallsGame getWallsGame() {
		return this.wallsGame;
	}
	
	public final int getFinalKills() {
		return this.finalKills;
	}
	
	private void setFinalKills(int kills) {
		this.finalKills = kills;
	}
	
	public final int getArrowsShot() {
		return this.arrowsShot;
	}
	
	public final void setArrowsShot(final int arrowsShot) {
		this.arrowsShot = arrowsShot;
	}
	
	public final int getArrowsHit() {
		return this.arrowsHit;
	}
	
	public final void setArrowsHit(final int arrowsHit) {
		this.arrowsHit = arrowsHit;
	}
	
	public final int getWitherKills() {
		return this.witherKills;
	}
	
	public final void setWitherKills(final int witherKills) {
		this.witherKills = witherKills;
	}
	
	public final int getWitherDamage() {
		return this.witherDamage;
	}
	
	public final void setWitherDamage(final int witherDamage) {
		this.witherDamage = witherDamage;
	}
	
	public final int getDeaths() {
		return this.deaths;
	}
	
	private void setDeaths(final int deaths) {
		this.deaths = deaths;
	}
	
	/**
	 * Reads team without a null check, so team must be set before the state reports started.
	 */
	@Override
	public final String getName2() {
		if ((this.wallsGame).getState().isStarted()) {
			return this.team.getColor().getChatColor() + this.player.getName();
		}
		return super.getName2();
	}
	
	public final GameTeam2 getPickedTeam() {
		return this.pickedTeam;
	}
	
	public final void clearPickedTeam(final GameTeam2 team) {
		this.pickedTeam = null;
	}
	
	public final GameTeam2 getTeam() {
		return this.team;
	}
	
	public final void setTeam(final GameTeam2 team) {
		this.team = team;
	}
	
	public final ArenaPlayer3 getKiller() {
		return this.killer;
	}
	
	public final void setKiller(final ArenaPlayer3 killer) {
		this.killer = killer;
	}
	
	@Override
	public final String formatMessage(final String message) {
		String output = message;
		if ((this.wallsGame).getState().isStarted()) {
			output = this.team.replacePlaceholders(output);
			output = output.replace("%kills%", TextUtil.withThousandsSeparators(this.score));
			output = output.replace("%final_kills%", TextUtil.withThousandsSeparators(this.finalKills));
		}
		return super.formatMessage(output);
	}
	
	/**
	 * Squared distances keep the ordering without a square root; same-team players, this one
	 * included, and players not playing are skipped, and null comes back when none qualify.
	 */
	public final ArenaPlayer3 findNearestEnemy() {
		ArenaPlayer3 nearest = null;
		double nearestDistance = 0.0;
		final Iterator<ArenaPlayer3> iterator = this.wallsGame.getPlayers().iterator();
		while (iterator.hasNext()) {
			final ArenaPlayer3 player = iterator.next();
			if (player.team != this.team) {
				final double distance = this.player.getLocation().distanceSquared(
						player.getPlayer().getLocation());
				if (player.isPlaying()
						&& (nearest == null || nearestDistance > distance)) {
					nearest = player;
					nearestDistance = distance;
				}
			}
		}
		return nearest;
	}
	
	public final void refreshInventory() {
		// Kit icons start at slot 3 for spectators, team icons start at slot 4
		int slot = this.isSpectatorOnly() ? 3 : 0;
		Kit[] values;
		// With three kits, the icons take slots 0 to 2, or 3 to 5 for spectators; the current
		// kit's icon glows.
		for (int length = (values = Kit.values()).length, i = 0; i < length; ++i) {
			final Kit kit = values[i];
			this.player.getInventory().setItem(slot++,
					kit.getIcon().withGlow(this.kit == kit));
		}
		if ((this.wallsGame).getState() == GameState.WAITING) {
			slot = 4;
			GameTeam2[] teams;
			for (int length = (teams = (this.wallsGame).getTeams()).length, j = 0; j < length; ++j) {
				final GameTeam2 team = teams[j];
				this.player.getInventory().setItem(slot++,
						new ItemBuilder(team.getColor().getWool(),
								team.replacePlaceholders(Messages2.guiTeamFormat))
								.withGlow(this.pickedTeam == team));
			}
		}
	}
	
	/**
	 * Counts the death and leaves a corpse: a silent skeleton in the player's armour and held
	 * items, killed at once by damage equal to its health and recorded among the game's spawned
	 * entities.
	 */
	public final void onDeath() {
		++this.deaths;
		this.player.playEffect(EntityEffect.HURT);
		final Skeleton spawned = this.player.getWorld().spawn(
				this.player.getLocation(), Skeleton.class, skeleton -> {
					skeleton.setSilent(true);
					skeleton.getEquipment().clear();
					skeleton.getEquipment().setArmorContents(
							this.player.getEquipment().getArmorContents());
					skeleton.getEquipment().setItemInMainHand(
							this.player.getEquipment().getItemInMainHand());
					skeleton.getEquipment().setItemInOffHand(
							this.player.getEquipment().getItemInOffHand());
				});
		this.wallsGame.getSpawnedEntities().add(spawned);
		spawned.damage(spawned.getHealth());
		// No living wither means elimination: the player spectates at the game spawn, the killer
		// gets a final kill, and other players' killer links to this player are cleared before
		// checkWinner runs.
		if (!this.team.getWither().isAlive()) {
			this.setSpectating(true, true);
			this.player.teleport(this.wallsGame.getSpawn());
			if (this.killer != null) {
				final ArenaPlayer3 killer = this.killer;
				++killer.finalKills;
			}
			for (final ArenaPlayer3 player : (Iterable<ArenaPlayer3>) this.wallsGame.getPlayers()) {
				if (player.killer == this) {
					player.killer = null;
				}
			}
			this.wallsGame.checkWinner();
		} else {
			// The snapshot lets the respawn tell whether the kit was switched through the menu
			// shown while dead.
			final Kit savedKit = this.kit;
			final ItemStack[] contents = this.player.getInventory().getContents();
			final ItemStack[] armorContents = this.player.getInventory().getArmorContents();
			// Respawn delay doubles when dying close to the team spawn
			final Countdown respawn = new Countdown(
					"Respawn",
					120
							* (this.player.getLocation().distanceSquared(
									this.team.getSpawn()) <= 48.0 ? 2 : 1) + 1);
			respawn.setFinishAction(() -> {
				this.setSpectating(false, false);
				// After a kit switch only block items are kept, each in its old slot, and the new
				// kit is added around them; otherwise the old inventory returns with slot 8
				// refilled to the kit's arrow count.
				if (savedKit != this.kit) {
					int slot = 0;
					final ItemStack[] array;
					final int length2 = (array = contents).length;
					for (int k = 0; k < length2; ++k) {
						final ItemStack item = array[k];
						if (item != null && BlockUtil.isBlock(item.getType())) {
							this.player.getInventory().setItem(slot, item);
						}
						++slot;
					}
					this.kit.giveItems(this);
				} else {
					this.player.getInventory().setContents(contents);
					this.player.getInventory().setItem(8,
							new ItemStack(Material.ARROW, this.kit.getArrowCount()));
				}
				this.player.getInventory().setArmorContents(armorContents);
				this.player.teleport(this.team.getSpawn());
			});
			// Every 20 counts the title shows getRemaining()/20 by integer division: a death
			// within about 6.9 blocks of the team spawn (squared 48) starts at 120*2+1 = 241,
			// shown as 12, and a farther one at 121, shown as 6.
			respawn.setTickAction(20, () -> this.sendTitle(Messages2.respawnTitle, Messages2.respawnSubtitle.replace("%respawn%", String.valueOf(respawn.getRemaining() / 20)), 0, 30, 0));
			this.addData(respawn);
			this.setSpectating(true, false);
			this.refreshInventory();
		}
		// For either outcome the killer hears a hit and, unless spectating, regains their own
		// kit's heal amount capped at 20.0; 18.0 health with the archer's 3 becomes 20.0.
		if (this.killer != null) {
			this.killer.playSound3(Sound.ENTITY_ARROW_HIT_PLAYER, 1.0f, 1.0f);
			if (!this.killer.isSpectating()) {
				final Player killerPlayer = this.killer.getPlayer();
				killerPlayer
						.setHealth(Math.min(20.0, killerPlayer.getHealth()
								+ this.killer.kit.getHealAmount()));
			}
			this.killer = null;
		}
	}
	
	/**
	 * Acts only on the player's own inventory, for spectators without the menu mode or, while
	 * waiting, when no Click countdown runs; the parent handler still gets every click.
	 */
	@Override
	public final void onInventoryClick(final Inventory inventory, final int slot) {
		final boolean spectator = this.isSpectating()
				&& !this.getSpectatorMode().isWithMenu();
		if (inventory == this.player.getInventory()
				&& (spectator || (this.wallsGame).getState() == GameState.WAITING
				&& this.getData("Click") == null)) {
			int offset;
			if ((this.wallsGame).getState() == GameState.WAITING) {
				offset = 4;
				GameTeam2[] teams;
				for (int length = (teams = (this.wallsGame).getTeams()).length, j = 0; j < length; ++j) {
					final GameTeam2 team = teams[j];
					if (slot == offset) {
						if (this.pickedTeam == team) {
							this.player.sendMessage(Messages2.guiTeamAlready);
							this.playSound3(Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
							break;
						}
						// Each team takes a quarter of max players: with 16, space starts at 4 and
						// drops for every player who already picked this team, so a fifth is
						// refused.
						int space = this.wallsGame.getMaxPlayers() / 4;
						for (final ArenaPlayer3 player : (Iterable<ArenaPlayer3>) this.wallsGame.getPlayers()) {
							if (player.pickedTeam == team) {
								--space;
							}
						}
						if (space > 0) {
							this.pickedTeam = team;
							this.playSound3(Sound.BLOCK_STONE_BUTTON_CLICK_ON, 1.0f,
									1.0f);
							this.player.sendMessage(team
									.replacePlaceholders(Messages2.guiTeamSelected));
							this.refreshInventory();
							break;
						}
						this.player.sendMessage(Messages2.guiTeamFull);
						break;
					} else {
						++offset;
					}
				}
			}
			if (spectator || (this.wallsGame).getState() == GameState.WAITING) {
				// Kit slots start at 3 for spectators and at 0 otherwise; clicking the current kit
				// only sends a message.
				offset = (spectator ? 3 : 0);
				Kit[] values;
				for (int length2 = (values = Kit.values()).length, k = 0; k < length2; ++k) {
					final Kit kit = values[k];
					if (slot == offset) {
						if (this.kit == kit) {
							this.player.sendMessage(Messages2.guiKitAlready);
						} else {
							this.kit = kit;
							this.player.sendMessage(Messages2.guiKitSelected.replace("%kit%", kit.getDisplayName()));
							this.refreshInventory();
						}
						this.player.playSound(this.player.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 1.0f, 1.0f);
						break;
					} else {
						++offset;
					}
				}
			}
			// Any handled click, even one off the icons, starts a 10-count cooldown that blocks
			// the next waiting-state clicks.
			this.addData(new Countdown("Click", 10));
		}
		super.onInventoryClick(inventory, slot);
	}
	
	@Override
	public final Arena3 getArena() {
		return this.wallsGame;
	}
}
