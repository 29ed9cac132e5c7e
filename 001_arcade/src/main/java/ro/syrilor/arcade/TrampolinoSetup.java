/*
 * Walks a player through a three-step setup that builds a BoosterGame. Step 0 stores the player's
 * location as spawn, and steps 1 and 2 turn the pos1/pos2 selection into the floor zone and the
 * play zone. step advances only when its input succeeds. getArgs exposes the single argument
 * accepted at the current step, and the last step hands the game to finishSetup.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class TrampolinoSetup extends GameSetup {
	private byte step;
	private BoosterGame game;
	private static final String[] SPAWN_ARGS = {"setspawn"};
	private static final String[] FLOOR_ZONE_ARGS = {"setfloorzone"};
	private static final String[] PLAY_ZONE_ARGS = {"setplayzone"};

	public TrampolinoSetup(final ArcadeManager plugin, final GameType gameType, final Player player) {
		super(plugin);
		this.game = new BoosterGame(plugin, gameType);
		this.showHint(player, () -> {
			player.sendMessage("§e Welcome to the Trampolino §asetup§e. Please follow the commands!");
			player.sendMessage("§e Use §b/arcade setup setspawn §eto set the §aspawn§e.");
		});
	}

	private ArenaSession getArcade() {
		return this.plugin.getSession();
	}

	@Override
	public final String[] getArgs() {
		// Step 0 accepts setspawn and step 1 accepts setfloorzone; any later step accepts
		// setplayzone.
		return this.step == 0 ? SPAWN_ARGS : (this.step == 1 ? FLOOR_ZONE_ARGS : PLAY_ZONE_ARGS);
	}

	@Override
	public final void handleInput(final CommandContext context, final String arg) {
		Player player = context.getPlayer();
		if (this.step == 0) {
			this.game.setSpawn(player.getLocation());
			this.changed = true;
			++ this.step;
			this.showHint(player, () -> player.sendMessage("§e Use §b/arcade setup setfloorzone §eto set the §aFloor Zone§e."));
		} else if (this.step == 1) {
			// Both corners are required, and a missing one leaves step unchanged so the same
			// command can be retried.
			if (this.pos1 != null && this.pos2 != null) {
				this.game.setFloorZone(new Region(this.pos1, this.pos2));
				// Clearing the corners forces a new selection for the play zone, so it cannot
				// silently reuse the floor zone's corners.
				this.pos1 = this.pos2 = null;
				++ this.step;
				this.showHint(player, () -> player.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e."));
			} else {
				player.sendMessage("§cPlease make a selection first!");
			}
		} else if (this.step == 2) {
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
