/*
 * Walks an administrator through building a MiniWalls arena one command at a time, with the byte
 * stage as the only progress marker. Each handleCommand call acts on the current stage and
 * advances it only when that step's data is valid. The steps run lobby, play zone, spectator
 * spawn, walls, then a spawn and a wither spawn for red, blue, green and yellow in turn.
 * getAliases offers the commands that fit the current stage, and the inherited selection points
 * feed the play zone and wall regions. After the last team, the arena is registered with the game,
 * written to its config and enabled.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class MiniWallsSetupStage extends CommandBase {
	/**
	 * 0 is the lobby, 1 the play zone, 2 the spectator spawn, 3 the walls, and 4 to 7 the teams in
	 * array slots 0 to 3.
	 */
	private byte stage;

	/**
	 * Arena under construction; it is put into the game's map only once every stage is done.
	 */
	private MiniWallsArena builder;
	private MiniWallsGame game;

	/**
	 * Name and player limits are set up front, so later stages only add locations and regions.
	 */
	public MiniWallsSetupStage(Arcade arcade, MiniWallsGame manager, String queue, String name, int min,
			int max) {
		this.game = manager;
		this.builder = new MiniWallsArena(arcade, manager, queue);
		this.builder.setName(name);
		this.builder.setMinPlayers(min);
		this.builder.setMaxPlayers(max);
	}

	private MiniWallsGame getManager() {
		return this.game;
	}

	private static final String[] PLAY_ZONE_HINTS = { "setplayzone" };
	private static final String[] SPECTATOR_HINTS = { "setspectator" };
	private static final String[] WALL_HINTS = { "addwall", "next" };
	private static final String[] SPAWN_HINTS = { "setspawn", "setwitherspawn", "next" };
	private static final String[] FINISH_HINTS = { "setspawn", "setwitherspawn", "finish" };

	/**
	 * Stages 4 to 6 offer next; stage 7 offers finish instead, because yellow is the last team.
	 */
	@Override
	public final String[] getAliases() {
		return this.stage == 0 ? defaultAliases
				: (this.stage == 1 ? PLAY_ZONE_HINTS
						: (this.stage == 2 ? SPECTATOR_HINTS
								: (this.stage == 3 ? WALL_HINTS : (this.stage < 7 ? SPAWN_HINTS : FINISH_HINTS))));
	}

	/**
	 * first chooses the command named in the last line: true gives finish and is passed only when
	 * moving to the yellow team; false gives next.
	 */
	private void showSetupInstructions(Player player, TeamColor team, boolean first) {
		super.runWithHeader(player, () -> {
			player.sendMessage("§e  Now you are about to set spawns for the team");
			player.sendMessage(
					"  " + team.getChatColor() + team.getDisplayName() + "§e. Use §c/arcade");
			player.sendMessage("§c  setup setspawn §eto set where the team will spawn");
			player.sendMessage("§e  during the match and then use §c/arcade setup setwitherspawn");
			player.sendMessage("§e  to set where the wither will spawn. After you're");
			player.sendMessage("§e  done with both use §c/arcade setup " + (first ? "finish" : "next"));
			player.sendMessage("§e  to get to the next team!");
		});
	}

	@Override
	public final void handleCommand(ArcadePlayer player, String cmd) {
		Player bukkit = player.getPlayer();
		if (this.stage == 0) {
			// Stage 0 accepts any command and takes the sender's current position as the lobby,
			// then turns on point selection for the play zone.
			this.builder.setLobby(bukkit.getLocation());
			bukkit.sendMessage("§7  The lobby location has been set. Please use §c/arcade");
			bukkit.sendMessage("§c  setup setplayzone§7 to set the play zone where they can");
			bukkit.sendMessage("§7  play or spectate while in game.");
			this.selectionEnabled = true;
			this.stage++;
		} else if (this.stage == 1) {
			// Both selection points are required. They are cleared afterwards and selection is
			// switched off, so the wall stage starts from an empty selection.
			if (this.firstPoint != null && this.secondPoint != null) {
				this.builder.setPlayZone(new Region(this.firstPoint, this.secondPoint));
				bukkit.sendMessage("§7  The play zone has been set. Please use §c/arcade setup");
				bukkit.sendMessage("§c  setspectator §7to set where the players gets teleported");
				bukkit.sendMessage("§7  once they die or if they get outside the play zone.");
				this.secondPoint = this.firstPoint = null;
				this.selectionEnabled = false;
				this.stage++;
			} else {
				bukkit.sendMessage("§cPlease make a selection first!");
			}
		} else {
			// Holds the team colour just created so showSetupInstructions can name it.
			TeamColor util;
			if (this.stage == 2) {
				Location spectator = bukkit.getLocation();
				// Checked against the play zone set in stage 1, so the spectator spawn must lie
				// inside it.
				if (!this.builder.getMapSettings().isInsideLocation(spectator)) {
					bukkit.sendMessage("§cYou can only set it inside the play zone!");
				} else {
					this.builder.setSpectatorSpawn(spectator);
					bukkit.sendMessage("§7  The spectator location has been set. Please use");
					bukkit.sendMessage("§c  /arcade setup addwall §7to add walls that will");
					bukkit.sendMessage("§7  separate the teams until their drop time comes.");
					this.selectionEnabled = true;
					this.stage++;
				}
			} else if (this.stage == 3) {
				// Each addwall appends the current selection as one more wall and stays in stage
				// 3; the number shown is the count of walls so far.
				if (cmd.equalsIgnoreCase("addwall")) {
					if (this.firstPoint != null && this.secondPoint != null) {
						this.builder.getWalls().add(new Region(this.firstPoint, this.secondPoint));
						bukkit.sendMessage("§7 Wall selection added. §8(§d" + this.builder.getWalls().size() + "§8)");
					} else {
						bukkit.sendMessage("§cPlease make a selection first!");
					}
				} else {
					// Any other command closes the wall list, even when it is empty, and creates
					// the red team in slot 0.
					this.stage += 1;
					this.selectionEnabled = false;
					this.builder.getTeams()[0] = new MiniWallsTeam(this.builder, util = TeamColor.RED);
					this.showSetupInstructions(bukkit, util, false);
				}
			} else if (this.stage == 4) {
				// setspawn and setwitherspawn can be repeated, and each use overwrites the last.
				// Each stores the sender's position raised by half a block.
				if (cmd.equalsIgnoreCase("setspawn")) {
					this.builder.getTeams()[0].setSpawn(bukkit.getLocation().add(0.0D, 0.5D, 0.0D));
					bukkit.sendMessage("§7 The team spawn has been set!");
				} else if (cmd.equalsIgnoreCase("setwitherspawn")) {
					this.builder.getTeams()[0].setWitherSpawn(bukkit.getLocation().add(0.0D, 0.5D, 0.0D));
					bukkit.sendMessage("§7 The team wither spawn has been set!");
				} else if (this.builder.getTeams()[0].getSpawn() == null) {
					bukkit.sendMessage("§c The team spawn has not been set!");
				} else if (this.builder.getTeams()[0].getWitherSpawn() == null) {
					bukkit.sendMessage("§c The team  wither spawn has not been set!");
				} else {
					this.stage += 1;
					this.builder.getTeams()[1] = new MiniWallsTeam(this.builder, util = TeamColor.BLUE);
					this.showSetupInstructions(bukkit, util, false);
				}
			} else if (this.stage == 5) {
				if (cmd.equalsIgnoreCase("setspawn")) {
					this.builder.getTeams()[1].setSpawn(bukkit.getLocation().add(0.0D, 0.5D, 0.0D));
					bukkit.sendMessage("§7 The team spawn has been set!");
				} else if (cmd.equalsIgnoreCase("setwitherspawn")) {
					this.builder.getTeams()[1].setWitherSpawn(bukkit.getLocation().add(0.0D, 0.5D, 0.0D));
					bukkit.sendMessage("§7 The team wither spawn has been set!");
				} else if (this.builder.getTeams()[1].getSpawn() == null) {
					bukkit.sendMessage("§c The team spawn has not been set!");
				} else if (this.builder.getTeams()[1].getWitherSpawn() == null) {
					bukkit.sendMessage("§c The team  wither spawn has not been set!");
				} else {
					this.stage += 1;
					this.builder.getTeams()[2] = new MiniWallsTeam(this.builder, util = TeamColor.GREEN);
					this.showSetupInstructions(bukkit, util, false);
				}
			} else if (this.stage == 6) {
				if (cmd.equalsIgnoreCase("setspawn")) {
					this.builder.getTeams()[2].setSpawn(bukkit.getLocation().add(0.0D, 0.5D, 0.0D));
					bukkit.sendMessage("§7 The team spawn has been set!");
				} else if (cmd.equalsIgnoreCase("setwitherspawn")) {
					this.builder.getTeams()[2].setWitherSpawn(bukkit.getLocation().add(0.0D, 0.5D, 0.0D));
					bukkit.sendMessage("§7 The team wither spawn has been set!");
				} else if (this.builder.getTeams()[2].getSpawn() == null) {
					bukkit.sendMessage("§c The team spawn has not been set!");
				} else if (this.builder.getTeams()[2].getWitherSpawn() == null) {
					bukkit.sendMessage("§c The team  wither spawn has not been set!");
				} else {
					this.stage += 1;
					// Yellow is the last team, so its instructions end with finish rather than
					// next.
					this.builder.getTeams()[3] = new MiniWallsTeam(this.builder, util = TeamColor.YELLOW);
					this.showSetupInstructions(bukkit, util, true);
				}
			} else if (this.stage == 7) {
				if (cmd.equalsIgnoreCase("setspawn")) {
					this.builder.getTeams()[3].setSpawn(bukkit.getLocation().add(0.0D, 0.5D, 0.0D));
					bukkit.sendMessage("§7 The team spawn has been set!");
				} else if (cmd.equalsIgnoreCase("setwitherspawn")) {
					this.builder.getTeams()[3].setWitherSpawn(bukkit.getLocation().add(0.0D, 0.5D, 0.0D));
					bukkit.sendMessage("§7 The team wither spawn has been set!");
				} else if (this.builder.getTeams()[3].getSpawn() == null) {
					bukkit.sendMessage("§c The team spawn has not been set!");
				} else if (this.builder.getTeams()[3].getWitherSpawn() == null) {
					bukkit.sendMessage("§c The team  wither spawn has not been set!");
				} else {
					ConfigFile config = this.game.getConfig();
					// The arena is stored under its id in the game's map and written to the
					// Games.<id> section before enable. The player also leaves setup mode before
					// the file save is tried, so if save throws, the arena is still registered and
					// enabled in memory.
					this.game.getGames().put(this.builder.getId(), this.builder);
					this.builder.saveConfig(config.createSection("Games." + this.builder.getId()));
					this.builder.enable();
					player.setSetupStage((CommandBase) null);

					try {
						config.save();
						super.runWithHeader(bukkit,
								() -> bukkit.sendMessage("§e The MiniWalls setup has been §acompleted§e!"));
					} catch (IOException exception) {
						bukkit.sendMessage("§cThe config has reported an error: " + exception.getMessage());
					}
				}
			}
		}
	}

	@Override
	public final GameManager getGame() {
		return this.game;
	}
}
