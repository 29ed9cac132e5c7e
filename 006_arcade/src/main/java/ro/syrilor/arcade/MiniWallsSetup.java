/*
 * Walks a player through building a MiniWalls arena as a fixed sequence of stages held in the
 * stage counter, and each setup command sends the next instruction. Stage 0 stores the lobby, 1
 * the play zone from two selected corners, 2 a spectator spawn inside that zone, and 3 any number
 * of wall regions. Stages 4 to 7 store a spawn and a wither spawn for the red, blue, green and
 * yellow teams in turn. Finishing stage 7 registers the arena with the manager, writes it to the
 * config and clears the player's setup.
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class MiniWallsSetup extends SelectionTool
{
	/**
	 * The MiniWalls manager that receives the finished arena and provides the config file it is
	 * saved to.
	 */
	private MiniWallsGame manager;
	/**
	 * The arena being built; it is only added to the manager once the last stage completes.
	 */
	private WallsArena game;
	/**
	 * Current step, starting at 0 and only ever increased; it picks both the commands offered by
	 * getAliases and the branch run in execute.
	 */
	private byte stage;
	
	/**
	 * Command lists offered at each stage; the last team stage swaps "next" for "finish".
	 */
	private final static String[] PLAYZONE_ARGS = new String[] {"setplayzone"};
	private final static String[] SPECTATOR_ARGS = new String[] {"setspectator"};
	private final static String[] WALL_ARGS = new String[] {"addwall", "next"};
	private final static String[] SPAWN_ARGS = new String[] {"setspawn", "setwitherspawn", "next"};
	private final static String[] FINISH_ARGS = new String[] {"setspawn", "setwitherspawn", "finish"};
	
	/**
	 * Name and player limits are set at once, so the later stages only gather locations and
	 * regions.
	 */
	public MiniWallsSetup(Arcade arcade, MiniWallsGame manager, String key, String name, int min, int max)
	{
		this.manager = manager;
		this.game = new WallsArena(arcade, manager, key);
		this.game.setName(name);
		this.game.setMinPlayers(min);
		this.game.setMaxPlayers(max);
	}
	
	private MiniWallsGame getMiniWallsGame()
	{
		return this.manager;
	}
	
	@Override
	public String[] getAliases()
	{
		// Stages 4, 5 and 6 share SPAWN_ARGS through the stage < 7 test, and only stage 7 gets
		// FINISH_ARGS.
		if(this.stage == 0)
		{
			return SelectionTool.subcommands;
		}
		else if(this.stage == 1)
		{
			return MiniWallsSetup.PLAYZONE_ARGS;
		}
		else if(this.stage == 2)
		{
			return MiniWallsSetup.SPECTATOR_ARGS;
		}
		else if(this.stage == 3)
		{
			return MiniWallsSetup.WALL_ARGS;
		}
		else if(this.stage < 7)
		{
			return MiniWallsSetup.SPAWN_ARGS;
		}
		else
		{
			return MiniWallsSetup.FINISH_ARGS;
		}
	}
	
	/**
	 * Shows the spawn instructions for one team inside the banner; finish only changes which
	 * command is named at the end of the text.
	 */
	private void sendTeamInstructions(Player player, TeamColor team, boolean finish)
	{
		super.runWithBanner(player, () ->
		{
			player.sendMessage("§e  Now you are about to set spawns for the team");
			player.sendMessage("  " + team.getChatColor() + team.getName() + "§e. Use §c/arcade");
			player.sendMessage("§c  setup setspawn §eto set where the team will spawn");
			player.sendMessage("§e  during the match and then use §c/arcade setup setwitherspawn");
			player.sendMessage("§e  to set where the wither will spawn. After you're");
			player.sendMessage("§e  done with both use §c/arcade setup " + (finish ? "finish" : "next"));
			player.sendMessage("§e  to get to the next team!");
		});
	}
	
	@Override
	public void execute(ArcadePlayer2 sender, String cmd)
	{
		final Player player = sender.getPlayer();
		// Whatever command was typed, stage 0 takes the player's current location as the lobby.
		if(this.stage == 0)
		{
			this.game.setLobby(player.getLocation());
			player.sendMessage("§7  The lobby location has been set. Please use §c/arcade");
			player.sendMessage("§c  setup setplayzone§7 to set the play zone where they can");
			player.sendMessage("§7  play or spectate while in game.");
			// Selection is switched on here and again before the wall stage, the two stages that
			// read the corner positions.
			this.selecting = true;
			this.stage++;
		}
		else if(this.stage == 1)
		{
			if(this.firstPosition != null && this.secondPosition != null)
			{
				Region region = new Region(this.firstPosition, this.secondPosition);
				this.game.setPlayZone(region);
				player.sendMessage("§7  The play zone has been set. Please use §c/arcade setup");
				player.sendMessage("§c  setspectator §7to set where the players gets teleported");
				player.sendMessage("§7  once they die or if they get outside the play zone.");
				// The corners are cleared so the wall stage starts from a new selection rather
				// than the play zone corners.
				this.firstPosition = this.secondPosition = null;
				this.selecting = false;
				this.stage++;
			}
			else
			{
				player.sendMessage("§cPlease make a selection first!");
			}
		}
		else if(this.stage == 2)
		{
			Location location = player.getLocation();
			// The spectator spawn must lie inside the region stored at stage 1; otherwise the
			// stage does not advance.
			if(this.game.getRegion().contains(location))
			{
				this.game.setSpectatorSpawn(location);
				player.sendMessage("§7  The spectator location has been set. Please use");
				player.sendMessage("§c  /arcade setup addwall §7to add walls that will");
				player.sendMessage("§7  separate the teams until their drop time comes.");
				this.selecting = true;
				this.stage++;
			}
			else
			{
				player.sendMessage("§cYou can only set it inside the play zone!");
			}
		}
		else if(this.stage == 3)
		{
			// At stage 3 only "addwall" stores a region. Any other command ends the wall stage, so
			// walls can be added repeatedly until then.
			if(cmd.equalsIgnoreCase("addwall"))
			{
				if(this.firstPosition != null && this.secondPosition != null)
				{
					this.game.getWalls().add(new Region(this.firstPosition, this.secondPosition));
					player.sendMessage("§7 Wall selection added. §8(§d" + this.game.getWalls().size() + "§8)");
				}
				else
				{
					player.sendMessage("§cPlease make a selection first!");
				}
			}
			else
			{
				this.stage++;
				this.selecting = false;
				// Team slots are filled one per stage: index 0 red here, then 1 blue, 2 green and
				// 3 yellow as each earlier team is finished.
				this.game.getTeams()[0] = new TeamSetup(this.game, TeamColor.RED);
				this.sendTeamInstructions(player, TeamColor.RED, false);
			}
		}
		else if(this.stage == 4)
		{
			if(cmd.equalsIgnoreCase("setspawn"))
			{
				// Each spawn is the player's location raised by 0.5 on the Y axis; for example,
				// standing at y = 64 stores y = 64.5.
				this.game.getTeams()[0].setSpawn(player.getLocation().add(0d, 0.5d, 0d));
				player.sendMessage("§7 The team spawn has been set!");
			}
			else if(cmd.equalsIgnoreCase("setwitherspawn"))
			{
				this.game.getTeams()[0].setWitherSpawn(player.getLocation().add(0d, 0.5d, 0d));
				player.sendMessage("§7 The team wither spawn has been set!");
			}
			else
			{
				// Any command other than setspawn or setwitherspawn tries to move on, which
				// succeeds only once both locations are set. The spawn is checked first.
				if(this.game.getTeams()[0].getSpawn() == null)
				{
					player.sendMessage("§c The team spawn has not been set!");
				}
				else if(this.game.getTeams()[0].getWitherSpawn() == null)
				{
					player.sendMessage("§c The team  wither spawn has not been set!");
				}
				else
				{
					this.stage++;
					this.game.getTeams()[1] = new TeamSetup(this.game, TeamColor.BLUE);
					this.sendTeamInstructions(player, TeamColor.BLUE, false);
				}
			}
		}
		else if(this.stage == 5)
		{
			if(cmd.equalsIgnoreCase("setspawn"))
			{
				this.game.getTeams()[1].setSpawn(player.getLocation().add(0d, 0.5d, 0d));
				player.sendMessage("§7 The team spawn has been set!");
			}
			else if(cmd.equalsIgnoreCase("setwitherspawn"))
			{
				this.game.getTeams()[1].setWitherSpawn(player.getLocation().add(0d, 0.5d, 0d));
				player.sendMessage("§7 The team wither spawn has been set!");
			}
			else
			{
				if(this.game.getTeams()[1].getSpawn() == null)
				{
					player.sendMessage("§c The team spawn has not been set!");
				}
				else if(this.game.getTeams()[1].getWitherSpawn() == null)
				{
					player.sendMessage("§c The team  wither spawn has not been set!");
				}
				else
				{
					this.stage++;
					this.game.getTeams()[2] = new TeamSetup(this.game, TeamColor.GREEN);
					this.sendTeamInstructions(player, TeamColor.GREEN, false);
				}
			}
		}
		else if(this.stage == 6)
		{
			if(cmd.equalsIgnoreCase("setspawn"))
			{
				this.game.getTeams()[2].setSpawn(player.getLocation().add(0d, 0.5d, 0d));
				player.sendMessage("§7 The team spawn has been set!");
			}
			else if(cmd.equalsIgnoreCase("setwitherspawn"))
			{
				this.game.getTeams()[2].setWitherSpawn(player.getLocation().add(0d, 0.5d, 0d));
				player.sendMessage("§7 The team wither spawn has been set!");
			}
			else
			{
				if(this.game.getTeams()[2].getSpawn() == null)
				{
					player.sendMessage("§c The team spawn has not been set!");
				}
				else if(this.game.getTeams()[2].getWitherSpawn() == null)
				{
					player.sendMessage("§c The team  wither spawn has not been set!");
				}
				else
				{
					this.stage++;
					this.game.getTeams()[3] = new TeamSetup(this.game, TeamColor.YELLOW);
					this.sendTeamInstructions(player, TeamColor.YELLOW, false);
				}
			}
		}
		else if(this.stage == 7)
		{
			if(cmd.equalsIgnoreCase("setspawn"))
			{
				this.game.getTeams()[3].setSpawn(player.getLocation().add(0d, 0.5d, 0d));
				player.sendMessage("§7 The team spawn has been set!");
			}
			else if(cmd.equalsIgnoreCase("setwitherspawn"))
			{
				this.game.getTeams()[3].setWitherSpawn(player.getLocation().add(0d, 0.5d, 0d));
				player.sendMessage("§7 The team wither spawn has been set!");
			}
			else
			{
				if(this.game.getTeams()[3].getSpawn() == null)
				{
					player.sendMessage("§c The team spawn has not been set!");
				}
				else if(this.game.getTeams()[3].getWitherSpawn() == null)
				{
					player.sendMessage("§c The team  wither spawn has not been set!");
				}
				else
				{
					// Order on finish: the arena is registered under its id, saved into the
					// Games.<id> section and has its walls prepared. The player's setup is then
					// cleared before the file is written.
					ConfigFile config = this.manager.getConfigFile();
					this.manager.getGames().put(this.game.getId(), this.game);
					this.game.save(config.createSection("Games." + this.game.getId()));
					this.game.prepareWalls();
					
					sender.setSetup(null);
					try
					{
						config.save();
						super.runWithBanner(player, () -> player.sendMessage("§e The MiniWalls setup has been §acompleted§e!"));
					}
					catch (IOException e)
					{
						// A failed save is only reported; by then the arena is already registered
						// and the setup cleared, so the player does not return to this setup.
						player.sendMessage("§cThe config has reported an error: " + e.getMessage());
					}
				}
			}
		}
	}
	
	@Override
	public MiniWallsGame getManager()
	{
		return this.manager;
	}
}
