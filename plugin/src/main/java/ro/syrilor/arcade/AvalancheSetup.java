/*
 * Walks a player through three chat steps that configure an Avalanche game: the spawn, then the
 * spectator spawn, then the play zone built from two selected corners, after which the finished
 * game goes to applySetup. One stage counter picks both the subcommand getAliases offers and the
 * branch execute runs, and it only moves forward when a step succeeds.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class AvalancheSetup extends PartyGameSetup {
	/**
	 * Holds 0, 1 or 2; each of the first two steps raises it by one, and stage 2 never raises it,
	 * so it stays there.
	 */
	private byte stage;
	private AvalancheGame game;

	public AvalancheSetup(PartyArena arena, PartyGameType type, Player player) {
		super(arena);

		game = new AvalancheGame(arena, type);

		runWithBanner(player, () -> {
			player.sendMessage("§e Welcome to the Avalanche §asetup§e. Please follow the commands!");
			player.sendMessage("§e Use §b/arcade setup setspawn §eto set the §aspawn§e.");
		});
	}

	private PartyManager getManager() {
		return arena.getManager();
	}

	private static final String[] SPAWN_SUBCOMMANDS = { "setspawn", },
			SPECTATOR_SUBCOMMANDS = { "setspectator" }, PLAYZONE_SUBCOMMANDS = { "setplayzone", };

	@Override
	public final GameType2 getGameType() {
		return arena.getManager();
	}

	@Override
	public final String[] getAliases() {
		// Stage 1 offers only setspectator, and any stage past 1 offers setplayzone.
		if(stage == 0) {
			return SPAWN_SUBCOMMANDS;
		}
		else if(stage == 1) {
			return SPECTATOR_SUBCOMMANDS;
		}
		else {
			return PLAYZONE_SUBCOMMANDS;
		}
	}

	@Override
	public final void execute(GamePlayer2 gp, String subcommand) {
		Player player = gp.getPlayer();

		if(stage == 0) {
			// Both spawns are taken from where the player stands when the command runs.
			game.setSpawn(player.getLocation());

			++stage;
			runWithBanner(player, () -> {
				player.sendMessage("§e Use §b/arcade setup setspectator §eto set the §aspectator§e spawn.");
			});
		}
		else if(stage == 1) {
			game.setSpectatorSpawn(player.getLocation());

			// Corner selection is on only after both spawns exist. The play zone step then applies the
			// setup.
			selecting = true;
			++stage;
			runWithBanner(player, () -> {
				player.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aPlay Zone§e.");
			});
		}
		else if(stage == 2) {
			// Both selection corners are required. Without them stage 2 repeats until a selection
			// is made.
			if(firstPos == null || secondPos == null) {
				player.sendMessage("§cPlease make a selection first!");
				return;
			}

			game.setPlayZone(new CuboidRegion(firstPos, secondPos));
			super.applySetup(gp, game);
		}
	}
}
