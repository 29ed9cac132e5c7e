/*
 * Walks an admin through setting up a frozen-floor arena in four steps: spawns, spectator point,
 * floor zone and play zone. getCommands returns the one subcommand accepted at the current step,
 * and handleInput acts on the step counter alone, advancing it as each piece of the game is filled
 * in. The last step hands the finished game to complete.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class FrozenFloorSetup extends ArcadeSetup {
	/**
	 * Setup stage from 0 to 3; each value selects both the offered command and the branch of
	 * handleInput.
	 */
	private byte step;
	private FrozenFloorGame game;
	private static final String[] ADD_SPAWN		= { "addspawn" };
	private static final String[] SET_SPECTATOR		= { "setspectator" };
	private static final String[] SET_FLOOR_ZONE	= { "setfloorzone" };
	private static final String[] SET_PLAY_ZONE	= { "setplayzone" };
	
	public FrozenFloorSetup(ArcadePlugin plugin, ArenaConfig config, Player sender) {
		super(plugin);
		// The game is built up field by field and only passed on when step 3 completes.
		game = new FrozenFloorGame(plugin, config);
		sendPrompt(sender, () -> {
			sender.sendMessage("\u00a7e Welcome to the Frozen Floor \u00a7asetup\u00a7e. Please follow the commands!");
			sender.sendMessage("\u00a7e Use \u00a7b/arcade setup addspawn \u00a7eto set the \u00a7aplayer spawns\u00a7e.");
		});
	}
	
	private final ArenaManager getArenas() {
		return plugin.getArenaManager();
	}
	
	@Override
	public final String[] getCommands() {
		// Any step above 2 offers setplayzone.
		if (step == 0) {
			return ADD_SPAWN;
		} else if (step == 1) {
			return SET_SPECTATOR;
		} else if (step == 2) {
			return SET_FLOOR_ZONE;
		} else {
			return SET_PLAY_ZONE;
		}
	}
	
	@Override
	public final void handleInput(final ArcadePlayer2 player, String command) {
		Player sender = player.getPlayer();
		if (step == 0) {
			// Each addspawn records the sender's current location; the step only advances once 8
			// spawns exist.
			game.getSpawns().add(sender.getLocation());
			if (game.getSpawns().size() >= 8) {
				step++;
				sendPrompt(sender, () -> sender.sendMessage("\u00a7e Use \u00a7b/arcade setup setspectator \u00a7eto set the \u00a7aspectator spawn\u00a7e."));
				return;
			}
		} else if (step == 1) {
			game.setSpectator(sender.getLocation());
			dirty = true;
			
			step++;
			sendPrompt(sender, () -> sender.sendMessage("\u00a7e Use \u00a7b/arcade setup setfloorzone \u00a7eto set the \u00a7afloor zone\u00a7e."));
		} else if (step == 2) {
			// Zones come from the two selected corners; without both, the step stays put.
			if (pos1 == null || pos2 == null) {
				sender.sendMessage("\u00a7cPlease make a selection first!");
				return;
			}
			
			game.setFloorZone(new Region(pos1, pos2));
			
			// The selection is cleared so that the play zone in the next step needs a fresh pair
			// of corners.
			pos2 = null;
			pos1 = null;
			
			step++;
			sendPrompt(sender, () -> sender.sendMessage("\u00a7e Use \u00a7b/arcade setup setplayzone \u00a7eto set the \u00a7aplay zone\u00a7e."));
		} else if (step == 3) {
			if (pos1 == null || pos2 == null) {
				sender.sendMessage("\u00a7cPlease make a selection first!");
				return;
			}
			
			game.setPlayZone(new Region(pos1, pos2));
			
			complete(player, game);
		}
	}
	
	@Override
	public final GameManager getManager() {
		return plugin.getArenaManager();
	}
}
