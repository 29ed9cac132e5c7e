/*
 * Walks an admin through building a TNT Wars arena one command per stage. The stages are lobby,
 * play zone, spectator point, red zone, red spawns, blue zone and blue spawns. The byte stage
 * picks both the command word accepted next (getAliases) and the branch execute runs. It advances
 * only when that step's checks pass. The inherited selecting flag is turned on before stages that
 * need a region selection. The last stage registers the arena with the manager, writes it to the
 * database config and detaches the setup from the player.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class GameSetup extends SetupCommand2 {
	private byte stage;
	private TntWarsGame setup;
	private BombLobbersMode manager;

	private static final String[] setRedAliases = { "setred" };
	private static final String[] setBlueAliases = { "setblue" };
	private static final String[] setPlayZoneAliases = { "setplayzone" };
	private static final String[] setSpectatorAliases = { "setspectator" };
	private static final String[] addRedAliases = { "addred" };
	private static final String[] addBlueAliases = { "addblue" };

	public GameSetup(final Arcade arcade, final BombLobbersMode manager, final String id, final String name,
			final int min, final int max) {
		this.manager = manager;
		setup = new TntWarsGame(arcade, getManager(), id);
		setup.setDisplayName(name);
		setup.setMinPlayers(min);
		setup.setMaxPlayers(max);
	}

	private BombLobbersMode getManager() {
		return manager;
	}

	@Override
	public final String[] getAliases() {
		// Stage 0 returns the inherited aliases; every stage above 5 falls through to the addblue
		// word.
		if (stage == 0) {
			return aliases;
		} else if (stage == 1) {
			return setPlayZoneAliases;
		} else if (stage == 2) {
			return setSpectatorAliases;
		} else if (stage == 3) {
			return setRedAliases;
		} else if (stage == 4) {
			return addRedAliases;
		} else if (stage == 5) {
			return setBlueAliases;
		} else {
			return addBlueAliases;
		}
	}

	@Override
	public final void execute(final GamePlayer2 gamePlayer, final String argument) {
		final Player player = gamePlayer.getPlayer();
		if (stage == 0) {
			// The lobby needs no check; the next stage needs a region, so selection mode is
			// enabled.
			setup.setLobby(player.getLocation());
			runWithBanner(player, () -> {
				player.sendMessage("§e Please make a selection and execute §c/arcade");
				player.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
			});
			selecting = true;
			++stage;
		} else if (stage == 1) {
			// The stage advances inside the callback, so it stays at 1 until consumeSelection
			// delivers a region.
			consumeSelection(player, region -> {
				setup.setPlayZone(region);
				runWithBanner(player, () -> {
					player.sendMessage("§e  Please execute §c/arcade setup setspectator");
					player.sendMessage("§e  to set where the players can spectate!");
				});
				selecting = false;
				++stage;
			});
		} else if (stage == 2) {
			final Location location = player.getLocation();
			// The spectator point must lie inside the play zone set in stage 1.
			if (setup.getRegion().containsLocation(location)) {
				setup.setSpectatorLocation(location);
				runWithBanner(player, () -> {
					player.sendMessage("§e Please make a selection and execute §c/arcade");
					player.sendMessage("§c setup setred §eto set the §cred play zone§e.");
				});
				selecting = true;
				++stage;
			} else {
				player.sendMessage("§cYou can only set it inside the play zone!");
			}
		} else if (stage == 3) {
			consumeSelection(player, region -> {
				// The red zone must be fully inside the play zone. Selection stays enabled because
				// stage 5 needs another region.
				if (setup.getRegion().containsRegion(region)) {
					setup.getRedTeam().setPlayZone(region);
					runWithBanner(player, () -> {
						player.sendMessage("§e Please execute §c/arcade setup addred");
						player.sendMessage("§e to add the §cred team spawns§e.");
					});
					++stage;
				} else {
					player.sendMessage("§cMust be inside the PlayZone!");
				}
			});
		} else if (stage == 4) {
			final Location location = player.getLocation();
			final GameTeam redTeam = setup.getRedTeam();
			if (redTeam.getPlayZone().containsLocation(location)) {
				redTeam.getSpawns().add(location);
				// Each team gets half the max players as spawns. With max 8, red needs 4: the
				// first three report 1/4 to 3/4, and the fourth moves on to the blue zone.
				final int half = setup.getMaxPlayers() / 2;
				if (redTeam.getSpawns().size() < half) {
					player.sendMessage(
							"§eRed spawn added! §8(§b" + redTeam.getSpawns().size() + "§c/§e" + half + "§8)");
				} else {
					runWithBanner(player, () -> {
						player.sendMessage("§e Please make a selection and execute §c/arcade");
						player.sendMessage("§c setup setblue §eto set the §bblue play zone§e.");
					});
					++stage;
				}
			} else {
				player.sendMessage("§cMust be inside the red play zone!");
			}
		} else if (stage == 5) {
			consumeSelection(player, region -> {
				if (setup.getRegion().containsRegion(region)) {
					// The blue zone must be inside the play zone and must not intersect the red
					// zone, so the two team areas stay apart.
					if (setup.getRedTeam().getPlayZone().intersects(region)) {
						player.sendMessage("§cMust not overlap the RED PlayZone!");
					} else {
						setup.getBlueTeam().setPlayZone(region);
						runWithBanner(player, () -> {
							player.sendMessage("§e Please execute §c/arcade setup addblue");
							player.sendMessage("§e to add the §cblue team spawns§e.");
						});
						selecting = false;
						++stage;
					}
				} else {
					player.sendMessage("§cMust be inside the PlayZone!");
				}
			});
		} else if (stage == 6) {
			final Location location = player.getLocation();
			final GameTeam blueTeam = setup.getBlueTeam();
			if (blueTeam.getPlayZone().containsLocation(location)) {
				blueTeam.getSpawns().add(location);
				final int half = setup.getMaxPlayers() / 2;
				// When blue reaches its half, the arena is put in the manager's map and written
				// under "Games.<id>" before the file is saved. The player's setup is cleared
				// before the save as well, so a failed save only reports the error.
				if (blueTeam.getSpawns().size() >= half) {
					final YamlConfig config = getManager().getDatabase();
					getManager().getArenas().put(setup.getArenaId(), setup);
					setup.saveConfig(config.createSection("Games." + setup.getArenaId()));
					gamePlayer.setSetup(null);
					try {
						config.save();
						runWithBanner(player, () -> player.sendMessage("§e The BombLobbers setup has been §acompleted§e!"));
					} catch (final IOException e) {
						player.sendMessage("§cThe config has reported an error: " + e.getMessage());
					}
				} else {
					player.sendMessage("§eBlue spawn added! §8(§b" + blueTeam.getSpawns().size() + "§c/§e" + half + "§8)");
				}
			} else {
				player.sendMessage("§cMust be inside the blue play zone!");
			}
		}
	}

	@Override
	public final GameType2 getGameType() {
		return manager;
	}
}
