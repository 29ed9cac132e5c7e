/*
 * Two-step chat setup for an AnimalSlaughter game. The first command stores the player's location
 * as the spawn and turns on corner selection. The second builds the play zone from the two
 * selected corners and hands the game to applySetup. stage picks both the subcommand offered by
 * getAliases and the action taken in execute.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class AnimalSlaughterSetup extends PartyGameSetup {
	private byte stage;
	private AnimalSlaughter game;

	public AnimalSlaughterSetup(PartyArena arena, PartyGameType type, Player player) {
		super(arena);

		// This game object collects the settings and is what applySetup receives at the end.
		game = new AnimalSlaughter(arena, type);

		runWithBanner(player, () -> {
			player.sendMessage("§e Welcome to the AnimalSlaughter §asetup§e. Please follow the commands!");
			player.sendMessage("§e Use §b/arcade setup setspawn §eto set the §aspawn§e.");
		});
	}

	private PartyManager getManager() {
		return arena.getManager();
	}

	private static final String[] SPAWN_SUBCOMMANDS = { "setspawn", }, PLAYZONE_SUBCOMMANDS = {
		"setplayzone", };

	@Override
	public final GameType2 getGameType() {
		return arena.getManager();
	}

	@Override
	public final String[] getAliases() {
		// Stage 0 only accepts setspawn; every later stage offers setplayzone.
		if(stage == 0) {
			return SPAWN_SUBCOMMANDS;
		}
		else {
			return PLAYZONE_SUBCOMMANDS;
		}
	}

	@Override
	public final void execute(GamePlayer2 gp, String subcommand) {
		Player player = gp.getPlayer();

		if(stage == 0) {
			game.setSpawn(player.getLocation());

			// Once the spawn is set, corner selection is on. The play zone step then applies the
			// setup.
			selecting = true;
			++stage;

			runWithBanner(player, () -> {
				player.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplay zone§e.");
			});
		}
		else if(stage == 1) {
			// stage stays at 1, so the player can select the corners and run the command again.
			if(firstPos == null || secondPos == null) {
				player.sendMessage("§cPlease make a selection first!");
				return;
			}

			game.setPlayZone(new CuboidRegion(firstPos, secondPos));
			super.applySetup(gp, game);
		}
	}
}
