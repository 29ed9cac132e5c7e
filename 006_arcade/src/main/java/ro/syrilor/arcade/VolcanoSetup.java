/*
 * Guides an admin through four commands in fixed order: the player spawn and the spectator spawn
 * are taken from the admin's location, then the floor zone and the play zone from two selected
 * corners. When all four are set, the built game is passed to finishSetup. The step field picks
 * both the branch in handleInput and the one argument getArguments offers.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class VolcanoSetup extends ArcadeSetup {

	/**
	 * 0 expects the spawn, 1 the spectator spawn, 2 the floor zone and 3 the play zone.
	 */
	private byte step;
	
	private VolcanoGame game;
	
	private static final String[] spawnArgs = new String[] { "setspawn" };
	private static final String[] spectatorArgs = new String[] { "setspectator" };
	private static final String[] floorZoneArgs = new String[] { "setfloorzone" };
	private static final String[] playZoneArgs = new String[] { "setplayzone" };
	
	public VolcanoSetup(ArcadePlugin plugin, ArenaConfig phase, Player player) {
		super(plugin);
		this.game = new VolcanoGame(plugin, phase);
		sendInstructions(player, () -> {
			player.sendMessage("§e Welcome to the Volcano §asetup§e. Please follow the commands!");
			player.sendMessage("§e Use §b/arcade setup setspawn §eto set the §aspawn§e.");
		});
	}
	
	private ArenaManager getArena() {
		return plugin.getArenaManager();
	}

	@Override
	public final String[] getArguments() {
		return step == 0 ? spawnArgs : (step == 1 ? spectatorArgs : (step == 2 ? floorZoneArgs : playZoneArgs));
	}

	@Override
	public final void handleInput(ArcadePlayer2 player, String input) {
		Player holder = player.getPlayer();
		
		if(step == 0) {
			game.setSpawn(holder.getLocation());
			
			step++;
			sendInstructions(holder, () -> holder.sendMessage("§e Use §b/arcade setup setspectator §eto set the §aspectator spawn§e."));
		} else if(step == 1) {
			game.setSpectatorSpawn(holder.getLocation());
			
			// Selection is switched on only after both spawns are stored, since the last two steps
			// need corners.
			selectionEnabled = true;
			step++;
			sendInstructions(holder, () -> holder.sendMessage("§e Use §b/arcade setup setfloorzone §eto set the §afloor zone§e."));
		} else if(step == 2) {
			// Without both corners the step is kept and nothing is stored.
			if(pos1 == null || pos2 == null) {
				holder.sendMessage("§cPlease make a selection first!");
				return;
			}
			
			game.setFloorZone(new Region(pos1, pos2));
			
			// The corners are cleared so the play zone needs a new selection.
			pos1 = pos2 = null;
			step++;
			sendInstructions(holder, () -> holder.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e."));
		} else if(step == 3) {
			// This is the last step; step is not advanced further here.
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
