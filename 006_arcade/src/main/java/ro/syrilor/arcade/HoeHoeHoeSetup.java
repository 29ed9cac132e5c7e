/*
 * Walks an admin through setting up the hoe game in three steps: spawn, colour zone and play zone.
 * getCommands returns the single subcommand for the current step, and handleInput acts on the step
 * counter, not on the command text. The finished game goes to complete.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class HoeHoeHoeSetup extends ArcadeSetup {
	/**
	 * Setup stage from 0 to 2; any value above 1 offers setplayzone.
	 */
	private byte step;
	private HoeHoeHoeGame game;
	
	private static final String[] SET_SPAWN			= { "setspawn" };
	private static final String[] SET_COLOR_ZONE	= { "setcolorzone" };
	private static final String[] SET_PLAY_ZONE	= { "setplayzone" };
	
	public HoeHoeHoeSetup(ArcadePlugin plugin, ArenaConfig config, Player sender) {
		super(plugin);
		game = new HoeHoeHoeGame(plugin, config);
		sendPrompt(sender, () -> {
			sender.sendMessage("\u00a7e Welcome to the HoeHoeHoe \u00a7asetup\u00a7e. Please follow the commands!");
			sender.sendMessage("\u00a7e Use \u00a7b/arcade setup setspawn \u00a7eto set the \u00a7aspawn\u00a7e.");
		});
	}
	
	private final ArenaManager getArenas() {
		return plugin.getArenaManager();
	}
	
	@Override
	public final String[] getCommands() {
		if (step == 0) {
			return SET_SPAWN;
		} else if (step == 1) {
			return SET_COLOR_ZONE;
		} else {
			return SET_PLAY_ZONE;
		}
	}
	
	@Override
	public final void handleInput(final ArcadePlayer2 player, String command) {
		Player sender = player.getPlayer();
		if (step == 0) {
			// A single spawn is shared by all players of the game.
			game.setSpawn(sender.getLocation());
			dirty = true;
			
			step++;
			sendPrompt(sender, () -> {
				sender.sendMessage("\u00a7e Use \u00a7b/arcade setup setcolorzone \u00a7eto set where");
				sender.sendMessage("\u00a7e players can \u00a7cHOE\u00a7e!");
			});
		} else if (step == 1) {
			// Both selection corners must be set; otherwise the stage does not move.
			if (pos1 == null || pos2 == null) {
				sender.sendMessage("\u00a7cPlease make a selection first!");
				return;
			}
			
			game.setColorZone(new Region(pos1, pos2));
			
			// Clearing the corners forces a new selection for the play zone.
			pos2 = null;
			pos1 = null;
			
			step++;
			sendPrompt(sender, () -> sender.sendMessage("\u00a7e Use \u00a7b/arcade setup setplayzone \u00a7eto set the \u00a7aplay zone\u00a7e."));
		} else if (step == 2) {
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
