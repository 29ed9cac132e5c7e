/*
 * Guides an admin through three commands in fixed order: record the spawn from the admin's
 * location, then the bat zone and the play zone from two selected corners. When all three are set,
 * the built game goes to finishSetup. The step field both picks the branch in handleInput and
 * picks the single argument getArguments offers.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class BatPunchSetup extends ArcadeSetup {

	/**
	 * 0 expects the spawn, 1 the bat zone and 2 the play zone; it advances only when a step
	 * succeeds.
	 */
	private byte step;
	
	private BatPunchGame game;
	
	private static final String[] spawnArgs = new String[] { "setspawn" };
	private static final String[] batZoneArgs = new String[] { "setbatzone" };
	private static final String[] playZoneArgs = new String[] { "setplayzone" };
	
	public BatPunchSetup(ArcadePlugin plugin, ArenaConfig phase, Player player) {
		super(plugin);
		this.game = new BatPunchGame(plugin, phase);
		sendInstructions(player, () -> {
			player.sendMessage("§e Welcome to the PunchTheBats §asetup§e. Please follow the commands!");
			player.sendMessage("§e Use §b/arcade setup setspawn §eto set the §aspawn§e.");
		});
	}

	private ArenaManager getArena() {
		return plugin.getArenaManager();
	}

	@Override
	public final String[] getArguments() {
		return step == 0 ? spawnArgs : (step == 1 ? batZoneArgs : playZoneArgs);
	}

	@Override
	public final void handleInput(ArcadePlayer2 player, String input) {
		Player holder = player.getPlayer();
		
		if(step == 0) {
			game.setSpawn(holder.getLocation());
			
			// Selection is switched on only after the spawn is stored, because the next two steps
			// read pos1 and pos2.
			selectionEnabled = true;
			step++;
			sendInstructions(holder, () -> holder.sendMessage("§e Use §b/arcade setup setbatzone §eto set the §abat spawn zone§e."));
		} else if(step == 1) {
			// If a corner is missing the step is left unchanged, so the same command can be
			// retried.
			if(pos1 == null || pos2 == null) {
				holder.sendMessage("§cPlease make a selection first!");
				return;
			}
			
			game.setBatZone(new Region(pos1, pos2));
			
			// The corners are cleared so that the play zone needs a fresh selection instead of
			// reusing the bat zone's.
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
