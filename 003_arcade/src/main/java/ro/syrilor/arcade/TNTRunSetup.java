/*
 * Walks a player through building a new TNTRunGame with a step counter: lobby, then play zone,
 * then spectator spawn, then player spawn. getAliases exposes only the subcommand valid at the
 * current step, and handleCommand records the value and moves on. The last step registers the game
 * in the mode, writes it to the config file and clears the player's setup.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class TNTRunSetup extends CommandBase
{
	/**
	 * Step 0 sets the lobby, 1 the play zone, 2 the spectator spawn and 3 the player spawn; after
	 * completion the counter is 4.
	 */
	private byte step;
	private TNTRunGame game;
	private TNTRunGameType mode;
	private static final String[] spawnAliases = { "setspawn" };
	private static final String[] spectatorAliases = { "setspectator" };
	private static final String[] playZoneAliases = { "setplayzone" };

	public TNTRunSetup(final Arcade arcade, final TNTRunGameType mode, final String id, final String name,
			final int minPlayers,
			final int maxPlayers) {
		super();
		this.mode = mode;
		// The game lives only in this setup until the final step puts it into the mode's map.
		this.game = new TNTRunGame(arcade, mode, id);
		this.game.setName(name);
		this.game.setMinPlayers(minPlayers);
		this.game.setMaxPlayers(maxPlayers);
	}

	private TNTRunGameType getMode() {
		return this.mode;
	}

	@Override
	public final String[] getAliases() {
		String[] aliases;
		if (this.step == 0) {
			aliases = this.defaultAliases;
		}
		else if (this.step == 1) {
			aliases = TNTRunSetup.playZoneAliases;
		}
		else if (this.step == 2) {
			aliases = TNTRunSetup.spectatorAliases;
		}
		else {
			aliases = TNTRunSetup.spawnAliases;
		}
		return aliases;
	}

	@Override
	public final void handleCommand(
			final ArcadePlayer2 arcadePlayer2, final String s) {
		final Player player2 = arcadePlayer2.getPlayer();
		if (this.step == 0) {
			// The lobby is placed half a block above the player.
			this.game.setLobby(player2.getLocation().add(0.0, 0.5, 0.0));
			super.runWithHeader(
					player2, () -> {
								player2.sendMessage("§e Please make a selection and then use §c/arcade");
								player2.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
							});
			// selecting is switched on for step 1 and switched off again once the zone is built.
			this.selecting = true;
			++this.step;
		}
		else if (this.step == 1) {
			// Both corners are required; without them the step does not advance.
			if (this.pos1 != null && this.pos2 != null) {
				this.game.setPlayZone(new Region(this.pos1, this.pos2));
				super.runWithHeader(
						player2, () -> {
									player2.sendMessage("§e Please use §c/arcade setup setspectator §eto set");
									player2.sendMessage("§e the spectator's spawn.");
								});
				this.pos1 = null;
				this.pos2 = null;
				this.selecting = false;
				++this.step;
			}
			else {
				player2.sendMessage("§cPlease make a selection first!");
			}
		}
		else if (this.step == 2) {
			final Location location;
			// The spectator spawn must lie inside the play zone set at step 1; otherwise the step
			// stays at 2.
			if (!this.game.getMapSettings().isInsideLocation(location = player2.getLocation())) {
				player2.sendMessage("§cMust be inside the PlayZone!");
				return;
			}
			this.game.setSpectatorSpawn(location);
			player2.sendMessage("§e Please use §c/arcade setup setspawn §eto set");
			player2.sendMessage("§e the player's spawn.");
			++this.step;
		}
		else if (this.step == 3) {
			final Location location2;
			if (this.game.getMapSettings().isInsideLocation(location2 = player2.getLocation())) {
				this.game.setSpawn(location2);
				final ConfigFile configFile = this.mode.getDatabase();
				// The game is added to the map before the file is written, so the ID is taken even
				// if the save below fails.
				this.mode.getGameSettingsMap().put(this.game.getId(), this.game);
				this.game.saveConfig(
						configFile.getSection(new StringBuilder().append("Games.").append(this.game.getId()).toString()));
				// The setup is cleared before saving, so the player can start another one whatever
				// the save result.
				arcadePlayer2.setSetup(null);
				try {
					configFile.save();
					super.runWithHeader(
							player2,
							() -> player2.sendMessage("§e The TNT Run setup has been §acompleted§e!"));
				}
				catch (IOException ex) {
					// A save failure is reported to the player, and the step still advances.
					player2.sendMessage("§cThe config has reported an error: " + ex.getMessage());
				}
				++this.step;
			}
			else {
				player2.sendMessage("§cMust be inside the PlayZone!");
			}
		}
	}

	@Override
	public final GameManager getGame() {
		return this.mode;
	}

}
