/*
 * Walks a player through a four-step setup that builds a VolcanoGame. The player's current
 * location becomes the spawn and then the spectator spawn, and the pos1/pos2 selection becomes the
 * floor zone and then the play zone. step advances only when its input succeeds, and getArgs
 * exposes the single argument accepted at each step. After the play zone is set, the game is
 * passed to finishSetup, which registers and saves it.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class VolcanoSetup extends GameSetup {
	private byte step;
	private VolcanoGame game;
	private static final String[] SPAWN_ARGS = {"setspawn"};
	private static final String[] SPECTATOR_ARGS = {"setspectator"};
	private static final String[] FLOOR_ZONE_ARGS = {"setfloorzone"};
	private static final String[] PLAY_ZONE_ARGS = {"setplayzone"};

	public VolcanoSetup(final ArcadeManager plugin, final GameType gameType, final Player player) {
		super(plugin);
		this.game = new VolcanoGame(plugin, gameType);
		this.showHint(player, () -> {
			player.sendMessage("§e Welcome to the Volcano §asetup§e. Please follow the commands!");
			player.sendMessage("§e Use §b/arcade setup setspawn §eto set the §aspawn§e.");
		});
	}

	private ArenaSession getArcade() {
		return this.plugin.getSession();
	}

	@Override
	public final String[] getArgs() {
		 // Step 2 accepts setfloorzone, and any step from 3 up accepts setplayzone.
		 return (this.step == 0) ? SPAWN_ARGS : ((this.step == 1) ? SPECTATOR_ARGS
				: ((this.step == 2) ? FLOOR_ZONE_ARGS : PLAY_ZONE_ARGS));
	}

	@Override
	public final void handleInput(final CommandContext context, final String arg) {
		Player player = context.getPlayer();
		if (this.step == 0) {
			this.game.setSpawn(player.getLocation());
			++this.step;
			this.showHint(player, () -> player.sendMessage("§e Use §b/arcade setup setspectator §eto set the §aspectator spawn§e."));
		} else if (this.step == 1) {
			this.game.setSpectatorSpawn(player.getLocation());
			// The setup is marked changed only here, at the spectator step.
			this.changed = true;
			++this.step;
			this.showHint(player, () -> player.sendMessage("§e Use §b/arcade setup setfloorzone §eto set the §afloor zone§e."));
		} else if (this.step == 2) {
			// Without both corners, step stays at 2 and the player is asked to select first.
			if (this.pos1 != null && this.pos2 != null) {
				this.game.setFloorZone(new Region(this.pos1, this.pos2));
				// Clearing the corners forces a new selection for the play zone instead of reusing
				// the floor zone's corners.
				this.pos1 = this.pos2 = null;
				++this.step;
				this.showHint(player, () -> player.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e."));
			} else {
				player.sendMessage("§cPlease make a selection first!");
			}
		} else if (this.step == 3) {
			// The play zone also needs both corners, and only then does the game go to
			// finishSetup.
			if (this.pos1 != null && this.pos2 != null) {
				this.game.setPlayZone(new Region(this.pos1, this.pos2));
				super.finishSetup(context, this.game);
			} else {
				player.sendMessage("§cPlease make a selection first!");
			}
		}
	}

	@Override
	public final CommandSender getContext() {
		return this.getArcade();
	}
}
