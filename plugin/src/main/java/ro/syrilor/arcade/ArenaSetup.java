/*
 * Walks an admin through building a TNT Tag arena in four ordered commands: lobby, play zone from
 * selected corners, spectator point and player spawn. getAliases tells the command handler which
 * subcommand the current step expects, and execute applies that step and advances only when it
 * succeeds. The last step registers the arena with its game type, writes it to the game type's
 * database under Games.<id>, saves the file and detaches the setup from the player.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class ArenaSetup extends SetupCommand2 {
	/**
	 * 0 lobby, 1 play zone, 2 spectator, 3 spawn, 4 finished.
	 */
	private byte step;
	private Arena arena;
	private TntTagGameType gameType;
	private static final String[] SPAWN_ARGS;
	private static final String[] SPECTATOR_ARGS;
	private static final String[] PLAYZONE_ARGS;

	public ArenaSetup(final Arcade arcade, final TntTagGameType gameType, final String s, final String displayName, final int minPlayers, final int maxPlayers) {
		this.gameType = gameType;
		this.arena = new Arena(arcade, gameType, s);
		this.arena.setDisplayName(displayName);
		this.arena.setMinPlayers(minPlayers);
		this.arena.setMaxPlayers(maxPlayers);
	}

	private TntTagGameType getGameType3() {
		return this.gameType;
	}

	@Override
	public final String[] getAliases() {
		// Step 0 uses the base command's aliases, steps 1 and 2 expect setplayzone and
		// setspectator, and any later step, including a finished one, maps to setspawn.
		if (this.step == 0) {
			return this.aliases;
		}
		if (this.step == 1) {
			return ArenaSetup.PLAYZONE_ARGS;
		}
		if (this.step == 2) {
			return ArenaSetup.SPECTATOR_ARGS;
		}
		return ArenaSetup.SPAWN_ARGS;
	}

	@Override
	public final void execute(final GamePlayer2 gamePlayer2, final String s) {
		final Player player = gamePlayer2.getPlayer();
		if (this.step == 0) {
			// The lobby is set half a block above the player's position.
			this.arena.setLobby(player.getLocation().add(0.0, 0.5, 0.0));
			this.runWithBanner(player, () -> {
				player.sendMessage("§e Please make a selection and then use §c/arcade");
				player.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
				return;
			});
			// Turns on corner selection, which stays on until the play zone is stored.
			this.selecting = true;
			++this.step;
		}else if (this.step == 1) {
			// Both corners must be chosen before the zone can be built.
			if (this.firstPos == null || this.secondPos == null) {
				player.sendMessage("§cPlease make a selection first!");
				return;
			}
			this.arena.setPlayZone(new CuboidRegion(this.firstPos, this.secondPos));
			this.runWithBanner(player, () -> {
				player.sendMessage("§e Please use §c/arcade setup setspectator §eto set");
				player.sendMessage("§e the spectator's spawn.");
				return;
			});
			// Clearing the corners and the selecting flag ends selection mode.
			this.secondPos = null;
			this.firstPos = null;
			this.selecting = false;
			++this.step;
		}else if (this.step == 2) {
			final Location location2;
			// Spectator and spawn must lie inside the play zone from step 1; otherwise the step
			// stays the same so the admin can retry.
			if (this.arena.getRegion().containsLocation(location2 = gamePlayer2.getPlayer().getLocation())) {
				this.arena.setSpectator(location2);
				player.sendMessage("§e Please use §c/arcade setup setspawn §eto set");
				player.sendMessage("§e the player's spawn.");
				++this.step;
				return;
			}
			player.sendMessage("§cMust be inside the PlayZone!");
		}else if (this.step == 3) {
			final Location location;
			if (this.arena.getRegion().containsLocation(location = gamePlayer2.getPlayer().getLocation())) {
				this.arena.setSpawn(location);
				final YamlConfig yamlConfig3 = this.gameType.getDatabase();
				// The arena joins the game type's map, and the setup leaves the player, before the
				// file is saved; a failed save still leaves the arena registered in memory and
				// only reports the error.
				this.gameType.getArenas().put(this.arena.getArenaId(), this.arena);
				this.arena.saveConfig(yamlConfig3.createSection("Games." + this.arena.getArenaId()));
				gamePlayer2.setSetup(null);
				try {
					yamlConfig3.save();
					this.runWithBanner(player, () -> player.sendMessage("§e The TNT Tag setup has been §acompleted§e!"));
				} catch (IOException ex) {
					player.sendMessage("§cThe config has reported an error: " + ex.getMessage());
				}
				// Step 4 matches no branch, so later execute calls do nothing.
				++this.step;
				return;
			}
			player.sendMessage("§cMust be inside the PlayZone!");
		}
	}

	@Override
	public final GameType2 getGameType() {
		return this.gameType;
	}

	static {
		SPAWN_ARGS = new String[] { "setspawn" };
		SPECTATOR_ARGS = new String[] { "setspectator" };
		PLAYZONE_ARGS = new String[] { "setplayzone" };
	}
}
