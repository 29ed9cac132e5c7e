/*
 * Handles the "create" sub-command, open to holders of "arcade.admin", which starts a Mini Walls
 * map setup. Checks run in order: the ID must not already be an arena key, the player must have no
 * setup in progress, min and max must be integers, min must be at least 2, max must be a multiple
 * of 4 and not below min. The first failed check sends one error and stops. On success a
 * MiniGameSetup is attached to the player's GamePlayer2, and later setup commands work from it.
 */
package ro.syrilor.arcade;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateCommand extends SubCommand
{
	private Arcade plugin;
	private MiniWallsGame game;
	
	public CreateCommand(Arcade plugin, MiniWallsGame game)
	{
		super(false);
		this.plugin = plugin;
		this.game = game;
	}
	
	@Override
	public final String getName()
	{
		return "create";
	}
	
	@Override
	public final String[] getArgs()
	{
		return new String[] { "id", "name", "min", "max" };
	}
	
	@Override
	public final boolean canUse(CommandSender sender)
	{
		return sender.hasPermission("arcade.admin");
	}

	@Override
	public final void execute(Player player, String[] args)
	{
		Arena3 existingArena;
		// The four named arguments are read from index 1 onwards, in the order getArgs lists them.
		if((existingArena = this.game.getArenas().get(args[1])) == null)
		{
			GamePlayer2 gamePlayer;
			// The GamePlayer2 found here is reused further down as the holder of the new setup.
			if((gamePlayer = this.plugin.getPlayerDataManager().getPlayerByEntity((Object)player)).hasSetup())
			{
				player.sendMessage("§cYou can only create a map at a time! You can cancel");
				player.sendMessage("§cthe other one by using §b/arcade cancel");
			}
			else if(!TextUtil.isInteger(args[3]))
			{
				player.sendMessage("§cThe min must be a number!");
			}
			else if(!TextUtil.isInteger(args[4]))
			{
				player.sendMessage("§cThe max must be a number!");
			}
			else
			{
				int min = Integer.parseInt(args[3]);
				int max = Integer.parseInt(args[4]);
				if(min < 2)
				{
					player.sendMessage("§cThe min must be 2 or greater!");
				}
				else if(max % 4 != 0)
				{
					player.sendMessage("§cThe max must be divisible by 4");
				}
				else if(max < min)
				{
					player.sendMessage("§cThe max must be greater than min");
				}
				else
				{
					// Five blank lines push earlier chat up so the setup instructions stand apart.
					for(int i = 0; i < 5; ++i)
					{
						player.sendMessage("");
					}
					
					player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.0F);
					// Storing the setup is what makes hasSetup true, so a later create by the same
					// player is refused.
					gamePlayer.setSetup(new MiniGameSetup(this.plugin, this.game, args[1], args[2], min, max));
					player.sendMessage("§e  Welcome to the MiniWalls setup. Please follow the commands!");
					player.sendMessage("§e  Use §c/arcade setup setlobby §eto set the lobby where they wait");
					player.sendMessage("§e  for additional players to join.");
				}
			}
		}
		else
		{
			player.sendMessage("§cThe ID is not available!");
		}
	}
}
