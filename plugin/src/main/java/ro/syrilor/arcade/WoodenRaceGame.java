/*
 * Runs a timed parkour race from one shared spawn to a finish zone. forceLoadZone starts the
 * timer, sets the interact flag and gives every player fresh stats whose respawn point is the
 * shared spawn. loadPlayers then clears the barrier blocks to open the course. The move handler
 * scores distance, sends fallen players back to their checkpoint or spawn, and turns finishers
 * into spectators. The round ends when everyone finishes or time runs out. awardPlaces resets the
 * finish counter and removes the interact flag, so the game can run again.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;

public final class WoodenRaceGame extends PartyGame {

	/**
	 * Number of finishers so far this round. It is pre-incremented on each finish, so the first
	 * finisher gets rank 1.
	 */
	private int finishedCount;

	private int timeLeft;

	private Location spawn;
	
	private CuboidRegion finishZone;

	private CuboidRegion barrier;

	private CuboidRegion checkpoint;

	public WoodenRaceGame(PartyArena arena, PartyGameType gameType) {
		super(arena, gameType);
	}

	public final void setSpawn(Location spawn) {
		this.spawn = spawn;
	}

	public final void setFinishZone(CuboidRegion finishZone) {
		this.finishZone = finishZone;
	}

	public final void setBarrier(CuboidRegion barrier) {
		this.barrier = barrier;
	}

	public final void setCheckpoint(CuboidRegion checkpoint) {
		this.checkpoint = checkpoint;
	}

	@Override
	public final void forceLoadZone() {
		// One extra second lets the display show the full setting after the first tick lowers the
		// timer.
		this.timeLeft = (Integer) this.arena.getSetting(PartyArena.PARKOUR_PLAY_TIME) + 1;
		this.arena.getEventTypes().add(EventFlag.INTERACT);

		for (ArcadeGamePlayer gamePlayer : (Iterable<ArcadeGamePlayer>) this.arena.getPlayers()) {
			gamePlayer.teleportTo(spawn);
			gamePlayer.getPlayer().setWalkSpeed(0.4F);

			final PlayerStats6 score = new PlayerStats6();
			// The rank stays -1 until the player reaches the finish.
			score.setRank(-1);
			// The stats hold the same Location object as the spawn field, which the checkpoint
			// test compares by reference.
			score.setSpawn(spawn);
			gamePlayer.setScore(score);
			gamePlayer.sendMessages(this.replaceAllPlaceholders(PlaceholderText.parkourStartLines));
		}

		super.forceLoadZone();
	}

	@Override
	public final void loadPlayers() {
		super.loadPlayers();

		// Remove the barrier after players are loaded
		this.barrier.forEachBlock((Consumer<Block>) block -> {
			// Each barrier block's state is saved before it turns to air so the arena can rebuild
			// it. The always-true filter takes every block in the region.
			arena.getBlockRestores().add(block.getState());
			block.setType(Material.AIR);
		}, (Predicate<Block>) block -> true);
	}

	@Override
	public final void awardPlaces() {
		super.awardPlaces();

		// Reset the finished count
		this.finishedCount = 0;

		// Remove the interact flag again
		this.arena.getEventTypes().remove(EventFlag.INTERACT);
	}

	@Override
	public final void tick(long tickNumber) {
		if(tickNumber % 20L == 0L) {
			if(this.timeLeft > 0) {
				this.timeLeft--;

				Arrays.sort(rankedPlayers, rankComparator);
				this.arena.getPlayers().broadcastScoreboard(this.replaceAllPlaceholders(PlaceholderText.partyGameSidebarLines));
				this.arena.getBossBar().setTitle(this.replacePlaceholders(PlaceholderText.parkourTimeLeft));

			} else {
				this.awardPlaces();
			}
		}

		super.tick(tickNumber);
	}

	@Override
	public final void save(ConfigSection config) {
		super.save(config);

		config.setLocation("Spawn", spawn);
		config.setSelection("Barrier", barrier);
		config.setSelection("Checkpoint", checkpoint);

		config.setSelection("Finish", this.finishZone);
	}

	@Override
	public final void load(ConfigSection config) {
		super.load(config);

		spawn = config.getLocation("Spawn");
		barrier = config.getSelection("Barrier");
		checkpoint = config.getSelection("Checkpoint");

		this.finishZone = config.getSelection("Finish");
	}

	@Override
	public final String replacePlaceholders(String message) {
		return super.replacePlaceholders(message.replace("%timer%", String.valueOf(this.timeLeft)));
	}

	/**
	 * Counts spectating players. This includes finishers, because finishing switches a player to
	 * spectating.
	 */
	private int countFinished() {
		int finishLaps = 0;

		for (ArcadeGamePlayer gamePlayer : (Iterable<ArcadeGamePlayer>) this.arena.getPlayers()) {
			if(gamePlayer.isSpectating()) {
				finishLaps++;
			}
		}

		return finishLaps;
	}

	@EventHandler
	private void onPlayerMove(PlayerMoveEvent event) {
		final Location to = event.getTo();
		if(!SpectatorMenu2.isSameBlock(event.getFrom(), to)) {
			final Player player = event.getPlayer();
			final ArcadeGamePlayer gamePlayer = (ArcadeGamePlayer)this.arena.getPlayers().getByEntity(player);

			if(gamePlayer != null && !gamePlayer.isSpectating()) {
				// Score is esentially the distance between the location where the player started
				// from and the current location. Player can respawn at spawn or at their last 
				// checkpoint.
				gamePlayer.getRoundStats().setScore((int)player.getLocation().distance(spawn));
				
				// Respawn the player to their spawn point if they fell out
				if(!playZone.containsLocation(to) || to.getBlock().isLiquid()) {
					event.setTo(gamePlayer.getRoundStats().getSpawn());
					player.setFireTicks(0);
					return;
				}
				
				// The checkpoint is tested before the finish, so where the two regions overlap the
				// checkpoint wins.
				if(checkpoint.containsLocation(to)) {
					// This reference test is true only while the respawn point is still the shared
					// spawn object. So only the first checkpoint entry is recorded, and later
					// entries do nothing.
					if(gamePlayer.getRoundStats().getSpawn() == spawn) {
						gamePlayer.playSound3(Sound.UI_BUTTON_CLICK, 1F, 1F);
						gamePlayer.getRoundStats().setSpawn(player.getLocation());
						gamePlayer.sendMessage3(PlaceholderText.parkourCheckpoint);
					}
					

				} else if(finishZone.containsLocation(to)){
					gamePlayer.getRoundStats().setRank(++finishedCount);
					gamePlayer.setSpectating(true, false);
					gamePlayer.sendTitle("", "", 0, 0, 0);

					int finishLaps = this.countFinished();
					// When every player has finished, the round ends at once. Otherwise, with more
					// than three players, the third finish cuts a longer remaining time to 10
					// seconds. For example, 6 players with 45 seconds left drop to 10, while at 8
					// seconds left nothing changes.
					if(finishLaps == this.arena.getPlayers().size()) {
						this.awardPlaces();

					} else if(this.timeLeft > 10 && this.arena.getPlayers().size() > 3 && finishLaps == 3) {
						this.timeLeft = 10;
					}

					gamePlayer.playSound3(Sound.ENTITY_PLAYER_LEVELUP, 1F, 1F);
					this.arena.getPlayers().broadcastMessage(PlaceholderText.parkourFinished.replace("%player%", gamePlayer.getName2()));
				}
			}
		}
	}
}
