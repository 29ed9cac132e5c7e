/*
 * Walks an admin through creating a GameArena with commands in a fixed order: lobby, spawn, play
 * zone, finish zone, then drop locations. The step field selects both the subcommand that
 * getAliases offers and the branch that execute runs, and each branch advances it by one. The two
 * zone steps use the selection corners kept by SetupCommand2; selecting is turned on from the
 * spawn step until the finish zone is set. The finish subcommand registers the arena with the game
 * type, writes it to the database config and detaches the session from the player.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.entity.Player;

public final class GameSetupSession extends SetupCommand2 {

	private TempleRunGameType gameType;
	private GameArena arena;
	
	/**
	 * Runs from 0 to 4; it never goes past 4 because only the branches for steps 0 to 3 increment
	 * it.
	 */
	private byte step;
	
	private static final String[] spawnSubcommand = { "setspawn" };
	private static final String[] playZoneSubcommand = { "setplayzone" };
	private static final String[] finishZoneSubcommand = { "setfinishzone" };
	
	private static final String[] dropSubcommands = { "adddrop", "removedrop", "finish" };
	
	public GameSetupSession(Arcade plugin, TempleRunGameType gameType, String id, String displayName, int minPlayers, int maxPlayers) {
		this.gameType = gameType;
		this.arena = new GameArena(plugin, gameType, id);
		this.arena.setDisplayName(displayName);
		this.arena.setMinPlayers(minPlayers);
		this.arena.setMaxPlayers(maxPlayers);
	}
	
	private TempleRunGameType getGameTypeRef() {
		return this.gameType;
	}
	
	@Override
	public String[] getAliases() {
		// Each step offers only the subcommand that completes it; from step 4 on, the three drop
		// subcommands are offered.
		if (this.step == 0) {
			return aliases;
		} else if (this.step == 1) {
			return spawnSubcommand;
		} else if (this.step == 2) {
			return playZoneSubcommand;
		} else if (this.step == 3) {
			return finishZoneSubcommand;
		} else {
			return dropSubcommands;
		}
	}

	@Override
	public void execute(GamePlayer2 player, String subCommand) {
		Player playerEntity = player.getPlayer();
		
		// Steps 0 to 3 ignore the subcommand text and act on the step alone, so at step 0 any call
		// sets the lobby to where the player stands.
		if (this.step == 0) {
			this.arena.setLobby(playerEntity.getLocation());
			super.runWithBanner(playerEntity, () -> {
				playerEntity.sendMessage("§e Please use §c/arcade setup setspawn §eto set");
				playerEntity.sendMessage("§e the player's spawn location.");
			});
			this.step++;
			return;
		} else if (this.step == 1) {
			this.arena.setSpawn(playerEntity.getLocation());
			super.runWithBanner(playerEntity, () -> {
				playerEntity.sendMessage("§e Please make a selection and use §c/arcade");
				playerEntity.sendMessage("§c setup setplayzone §eto set the §amap border§e.");
			});
			this.selecting = true;
			this.step++;
			return;
		} else if (this.step == 2) {
			// Both corners are needed, and the step stays where it is until a full selection
			// exists.
			if ((this.firstPos == null) || (this.secondPos == null)) {
				playerEntity.sendMessage("§cPlease make a selection first!");
				return;
			}
			
			this.arena.setPlayZone(new CuboidRegion(firstPos, secondPos));
			super.runWithBanner(playerEntity, () -> {
				playerEntity.sendMessage("§e Please make a selection and use §c/arcade");
				playerEntity.sendMessage("§c setup setfinishzone §eto set the §afinish zone§e.");
			});
			// The corners are cleared so the finish zone needs a fresh selection.
			this.secondPos = this.firstPos = null;
			this.step++;
			return;
		} else if (this.step == 3) {
			if ((this.firstPos == null) || (this.secondPos == null)) {
				playerEntity.sendMessage("§cPlease make a selection first!");
				return;
			}
			
			this.arena.setFinishZone(new CuboidRegion(firstPos, secondPos));
			super.runWithBanner(playerEntity, () -> {
				playerEntity.sendMessage("/arcade setup adddrop");
				playerEntity.sendMessage("/arcade setup removedrop");
				playerEntity.sendMessage("/arcade setup finish");
			});
			
			this.secondPos = this.firstPos = null;
			this.selecting = false;
			this.step++;
			return;
		}

		if (this.step == 4) {
			if (subCommand.equalsIgnoreCase("adddrop")) {
				// The location is stored half a block above the player's position.
				this.arena.getDropLocations().add(playerEntity.getLocation().add(0.0D, 0.5D, 0.0D));
				playerEntity.sendMessage("§eDrop location added. §8(§b" + this.arena.getDropLocations().size() + "§8)");
			} else if (subCommand.equalsIgnoreCase("removedrop")) {
				if (this.arena.getDropLocations().isEmpty()) {
					playerEntity.sendMessage("§cThere are no spawns left to remove!");
					return;
				}
				
				// Removes the most recently added location.
				this.arena.getDropLocations().remove(this.arena.getDropLocations().size() - 1);
				playerEntity.sendMessage("§eDrop location removed. §8(§b" + this.arena.getDropLocations().size() + "§8)");
			} else {
				YamlConfig config = gameType.getDatabase();
				// The arena is registered and the session detached before saving, so both hold
				// whether or not config.save throws.
				gameType.getArenas().put(this.arena.getArenaId(), this.arena);
				this.arena.saveConfig(config.createSection("Games." + this.arena.getArenaId()));
				
				player.setSetup(null);
				
				try {
					config.save();
					super.runWithBanner(playerEntity, () -> playerEntity.sendMessage("§e The TempleRun setup has been §acompleted§e!"));
				} catch (IOException ex) {
					playerEntity.sendMessage("§cThe config has reported an error: " + ex.getMessage());
				}
				return;
			}
		}
	}	
	
	@Override
	public GameType2 getGameType() {
		return this.gameType;
	}
	
}
