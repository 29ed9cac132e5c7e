/*
 * Guides a player through the parkour setup as a five-step command sequence that fills a
 * WoodenRaceGame: spawn, play zone, barrier, checkpoint zone and finish zone. step holds the
 * position in the sequence, and getAliases offers only the command the current step accepts.
 * execute stores either the player's location or the region between firstPos and secondPos, then
 * advances. After the finish zone, the course is handed to applySetup.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class WoodenRaceSetup extends PartyGameSetup {

	private static final String[] spawnCommand = new String[] {"setspawn"};

	private static final String[] playZoneCommand = new String[] {"setplayzone"};

	private static final String[] barrierCommand = new String[] {"setbarrier"};

	private static final String[] checkpointCommand = new String[] {"setcheckpointzone"};

	private static final String[] finishCommand = new String[] {"setfinishzone"};

	/**
	 * Runs from 0 to 4. It advances only when a step's input is accepted and stays at 4 after the
	 * last step.
	 */
	private byte step;

	private WoodenRaceGame course;

	public WoodenRaceSetup(PartyArena arena, PartyGameType gameType, Player player) {
		super(arena);

		this.course = new WoodenRaceGame(arena, gameType);
		this.runWithBanner(player, () -> {
			player.sendMessage("§e Welcome to the JungleJump §asetup§e. Please follow the commands!");
			player.sendMessage("§e Use §b/arcade setup setspawn §eto set the §aspawn§e.");
		});
	}

	private PartyManager getSession() {
		return this.arena.getManager();
	}

	@Override
	public final GameType2 getGameType() {
		// Returns the arena's PartyManager as the game type.
		return this.getSession();
	}

	@Override
	public final String[] getAliases() {
		// Any step past 3 maps to the finish command.
		if(step == 0) {
			return WoodenRaceSetup.spawnCommand;

		} else if(step == 1) {
			return WoodenRaceSetup.playZoneCommand;

		} else if(step == 2) {
			return WoodenRaceSetup.barrierCommand;

		} else if(step == 3) {
			return WoodenRaceSetup.checkpointCommand;
		}

		return WoodenRaceSetup.finishCommand;
	}

	@Override
	public final void execute(GamePlayer2 gamePlayer, String alias) {
		final Player player = gamePlayer.getPlayer();

		if(this.step == 0) {
			this.course.setSpawn(player.getLocation());
			// Turns on region selection, which every later step needs.
			this.selecting = true;
			this.step++;
			this.runWithBanner(player, () -> player.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e."));
			return;

		} else if(this.step == 1) {
			if(this.firstPos != null && this.secondPos != null) {
				this.course.setPlayZone(new CuboidRegion(this.firstPos, this.secondPos));
				// The play zone selection is cleared, so the barrier step needs a fresh pair of
				// positions.
				this.secondPos = null;
				this.firstPos = null;
				this.step++;
				this.runWithBanner(player, () -> player.sendMessage("§e Use §b/arcade setup setbarrier §eto set the §abarrier§e."));
			} else {
				player.sendMessage("§cPlease make a selection first!");
			}
			return;

		} else if(this.step == 2) {
			if(this.firstPos != null && this.secondPos != null) {
				this.course.setBarrier(new CuboidRegion(this.firstPos, this.secondPos));
				this.step++;
				this.runWithBanner(player, () -> player.sendMessage("§e Use §b/arcade setup setcheckpointzone §eto set the §acheckpoint§e."));
			} else {
				player.sendMessage("§cPlease make a selection first!");
			}
			return;

		} else if(this.step == 3) {
			if(this.firstPos != null && this.secondPos != null) {
				this.course.setCheckpoint(new CuboidRegion(this.firstPos, this.secondPos));
				this.step++;
				this.runWithBanner(player, () -> player.sendMessage("§e Use §b/arcade setup setfinishzone §eto set the §afinish zone§e."));
			} else {
				player.sendMessage("§cPlease make a selection first!");
			}
			return;

		} else if(this.step == 4) {
			// Without both positions the step stays at 4 and nothing is applied.
			if(this.firstPos == null || this.secondPos == null) {
				player.sendMessage("§cPlease make a selection first!");
				return;
			}

			this.course.setFinishZone(new CuboidRegion(this.firstPos, this.secondPos));
			this.applySetup(gamePlayer, this.course);
		}
	}
}
