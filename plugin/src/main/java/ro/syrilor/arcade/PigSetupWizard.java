/*
 * Walks an admin through a pig game setup in five phases: eight spawns, eight hole regions, eight
 * player zones, one pig spawn and one play zone. Each execute call records one item into a
 * PigRaceGame and then moves i or the phase forward. getAliases offers only the command that the
 * current phase accepts. The finished data is handed to applySetup.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class PigSetupWizard extends PartyGameSetup {

	/**
	 * This is the index into WoolColor.values() for the current prompt. It runs from 0 to 7 within
	 * a phase and is reset to 0 when the phase changes, so the colour list needs at least eight
	 * entries.
	 */
	private int i;
	private byte phase;
	private PigRaceGame setupData;

	private static final String[] spawnAliases = {"addspawn"};
	private static final String[] holeAliases = {"addhole"};
	private static final String[] zoneAliases = {"addzone"};
	private static final String[] pigSpawnAliases = {"setpigspawn"};
	private static final String[] playZoneAliases = {"setplayzone"};

	public PigSetupWizard(PartyArena manager, PartyGameType base, Player player) {
		super(manager);
		this.setupData = new PigRaceGame(manager, base);
		runWithBanner(player, () -> {
			player.sendMessage("§e Welcome to the PigFishing §asetup§e. Please follow the commands!");
			this.sendSpawnPrompt(player);
		});
	}

	private PartyManager getGameArena() { return this.arena.getManager(); }

	@Override
	public final String[] getAliases() {
		// Phases 0 to 3 each map to their own command; 4 and any higher value fall through to
		// setplayzone.
		if (this.phase == 0) {
			return PigSetupWizard.spawnAliases;
		}
		if (this.phase == 1) {
			return PigSetupWizard.holeAliases;
		}
		if (this.phase == 2) {
			return PigSetupWizard.zoneAliases;
		}
		if (this.phase == 3) {
			return PigSetupWizard.pigSpawnAliases;
		}
		return PigSetupWizard.playZoneAliases;
	}

	private void sendSpawnPrompt(Player player) {
		WoolColor woolColor;
		player.sendMessage(new StringBuilder("§e Use §b/arcade setup addspawn §eto add the ").append((woolColor = WoolColor.values()[this.i]).getChatColor()).append(woolColor.getName()).append("§a spawns§e.").toString());
	}

	private void sendHolePrompt(Player player) {
		WoolColor woolColor;
		player.sendMessage(new StringBuilder("§e Use §b/arcade setup addhole §eto add the ").append((woolColor = WoolColor.values()[this.i]).getChatColor()).append(woolColor.getName()).append("§a pig hole.§e.").toString());
	}

	private void sendZonePrompt(Player player) {
		WoolColor woolColor;
		player.sendMessage(new StringBuilder("§e Use §b/arcade setup addzone §eto add the ").append((woolColor = WoolColor.values()[this.i]).getChatColor()).append(woolColor.getName()).append("§a player zone.§e.").toString());
	}



	@Override
	public final void execute(GamePlayer2 player, String s) {
		Player player2 = player.getPlayer();
		if (this.phase == 0) {
			// A spawn is the player's standing position, so it needs no selection. On the eighth
			// spawn, selection mode is turned on for the region phases.
			this.setupData.getSpawns().add(player2.getLocation());
			if (this.setupData.getSpawns().size() == 8) {
				this.selecting = true;
				this.i = 0;
				++this.phase;
				runWithBanner(player2, () -> this.sendHolePrompt(player2));
			}
			else {
				++this.i;
				runWithBanner(player2, () -> this.sendSpawnPrompt(player2));
			}
		}
		else if (this.phase == 1) {
			if (this.firstPos != null && this.secondPos != null) {
				this.setupData.getHoles().add(new CuboidRegion(this.firstPos, this.secondPos));
				// Clearing both corners forces a fresh selection for the next region. Repeating
				// the command without reselecting gets the "make a selection" message.
				this.secondPos = (this.firstPos = null);
				if (this.setupData.getHoles().size() == 8) {
					++this.phase;
					this.i = 0;
					runWithBanner(player2, () -> this.sendZonePrompt(player2));
				}
				else {
					++this.i;
					runWithBanner(player2, () -> this.sendHolePrompt(player2));
				}
			}
			else {
				player2.sendMessage("§cPlease make a selection first!");
			}
		}
		else if (this.phase == 2) {
			if (this.firstPos != null && this.secondPos != null) {
				this.setupData.getZones().add(new CuboidRegion(this.firstPos, this.secondPos));
				this.secondPos = (this.firstPos = null);
				if (this.setupData.getZones().size() == 8) {
					// Selection is turned off for the pig spawn, which again uses the player's
					// position. Phase 3 turns it back on for the play zone.
					this.selecting = false;
					++this.phase;
					this.i = 0;
					runWithBanner(player2, () -> player2.sendMessage("§e Use §b/arcade setup setpigspawn §eto set the §apig spawn location.§e."));
				}
				else {
					++this.i;
					runWithBanner(player2, () -> this.sendZonePrompt(player2));
				}
			}
			else {
				player2.sendMessage("§cPlease make a selection first!");
			}
		}
		else if (this.phase == 3) {
			this.setupData.setPigSpawn(player2.getLocation());
			this.selecting = true;
			++this.phase;
			runWithBanner(player2, () -> player2.sendMessage("§e Use §b/arcade setup setplayzone §eto set the §aplayer border§e."));
		}
		else if (this.phase == 4) {
			if (this.firstPos != null && this.secondPos != null) {
				this.setupData.setPlayZone(new CuboidRegion(this.firstPos, this.secondPos));
				// Only this branch hands the collected data on; without both corners set, the
				// player stays in phase 4.
				super.applySetup(player, this.setupData);
			}
			else {
				player2.sendMessage("§cPlease make a selection first!");
			}
		}
	}

	@Override
	public final GameType2 getGameType() {
		return this.arena.getManager();
	}
}
