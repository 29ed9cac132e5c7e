/*
 * Guides an admin through three commands in fixed order: record the spawn from the admin's
 * location, then the floor zone and the play zone from two selected corners. When all three are
 * set, the game goes to finishSetup. The step field selects both the branch taken and the argument
 * offered.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class TrampolinoSetup extends ArcadeSetup {

	/**
	 * 0 expects the spawn, 1 the floor zone and 2 the play zone; it advances only when a step
	 * succeeds.
	 */
	private byte step;
	
	private TrampolinoGame game;
	
	private static final String[] spawnArgs = new String[] { "setspawn" };
	private static final String[] floorZoneArgs = new String[] { "setfloorzone" };
	private static final String[] playZoneArgs = new String[] { "setplayzone" };
	
	public TrampolinoSetup(ArcadePlugin plugin, ArenaConfig phase, Player player) {
		super(plugin);
		this.game = new TrampolinoGame(plugin, phase);
		sendInstructions(player, () -> {
			player.sendMessage("§e Welcome to the Trampolino §asetup§e. Please follow the commands!");
			player.sendMessage("§e Use §b/arcade setup setspawn §eto set the §aspawn§e.");
		});
	}
	
	private ArenaManager getArena() {
		return plugin.getArenaManager();
	}

	@Override
	public final String[] getArguments() {
		return step == 0 ? spawnArgs : (step == 1 ? floorZoneArgs : playZoneArgs);
	}

	@Override
	public final void handleInput(ArcadePlayer2 player, String input) {
		Player holder = player.getPlayer();
		
		if(step == 0) {
			game.setSpawn(holder.getLocation());
			
			// Selection starts after the spawn, because the next two steps need pos1 and pos2.
			selectionEnabled = true;
			step++;
			sendInstructions(holder, () -> holder.sendMessage("§e Use §b/arcade setup setfloorzone §eto set the §aFloor Zone§e."));
		} else if(step == 1) {
			// If a corner is missing the step is kept, so the command can be repeated.
			if(pos1 == null || pos2 == null) {
				holder.sendMessage("§cPlease make a selection first!");
				return;
			}
			
			game.setFloorZone(new Region(pos1, pos2));
			
			// The corners are reset so that the play zone needs its own selection.
			pos1 = pos2 = null;
			step++;
			sendInstructions(holder, () -> holder.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e."));
		} else if(step == 2) {
			if(pos1 == null || pos2 == null) {
				holder.sendMessage("§cPlease make a selection first!");
				return;
			}
			
			game.setPlayZone(new Region(pos1, pos2));
			super.finishSetup(player, game);
		}
	}

	@Override
	public final GameManager getDisplay() {
		return getArena();
	}
}
