/*
 * Handles the admin "remove" subcommand, which detaches one minigame type from an existing game
 * and rewrites that game's config. execute first runs the same id, type and player-state checks as
 * the add command, then looks for a minigame of that type. If it finds one, it stops the game,
 * drops the minigame, saves the game section and writes the file; otherwise it reports that the
 * minigame does not exist. tabComplete offers game ids, then only the types the chosen game holds.
 */
package ro.syrilor.arcade;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class RemoveCommand extends SubCommand
{
	private Arcade arcade;
	private ArenaManager gameManager;
	
	public RemoveCommand(Arcade arcade, ArenaManager gameManager)
	{
		super(false);
		this.arcade = arcade;
		this.gameManager = gameManager;
	}

	@Override
	public String getName()
	{
		return "remove";
	}

	@Override
	public String[] getArgs()
	{
		return new String[] {"id", "partygame"};
	}

	@Override
	public boolean hasPermission(CommandSender sender)
	{
		return sender.hasPermission("arcade.admin");
	}

	@Override
	public void execute(Player player, String[] args)
	{
		ArcadePlugin game = (ArcadePlugin) this.gameManager.getGames().get(args[1]);
		if(game == null)
		{
			player.sendMessage("§cThe ID is not available!");
			return;
		}
		
		ArenaConfig type = ArenaConfig.fromName(args[2]);
		if(type == null)
		{
			player.sendMessage("§cNot available!");
			return;
		}
		
		ArcadePlayer2 playerData = this.arcade.getPlayerHandler().findArenaPlayer(player);
		if(playerData.isInGame())
		{
			player.sendMessage("§cYou can't remove a map while in game!");
			return;
		}
		else if(playerData.isSettingUp())
		{
			player.sendMessage("§cYou can only create a setup at a time! You can cancel");
			player.sendMessage("§cthe other one by using /arcade setup cancel");
			return;
		}
		// Only the first minigame of the requested type is acted on.
		for(ArenaGame minigame : (List<ArenaGame>) game.getMinigames())
		{
			if(minigame.getType() == type)
			{
				game.stop();
				game.getMinigames().remove(minigame);
				// The whole game is saved again into its Games.<id> section, so the stored list
				// matches the shortened one in memory.
				game.save(this.gameManager.getConfig().createSection("Games." + args[1]));
				try
				{
					this.gameManager.getConfig().save();
					player.sendMessage("§aThe party game has been removed!");
				}
				catch (IOException e)
				{
					player.sendMessage("§cThe config has reported an error: " + e.getMessage());
				}
				// Returning right after the removal also ends the loop, so iteration never
				// continues over the list it just changed.
				return;
			}
		}
		player.sendMessage("§cThe minigame doesn't exists!");
	}
	
	@Override
	public void tabComplete(CommandSender sender, List<String> list, String[] args)
	{
		if(args.length == 2)
		{
			for(Game game : (Collection<Game>) this.gameManager.getGames().values())
			{
				if(game.getId().startsWith(args[1]))
				{
					list.add(game.getId());
				}
			}
		}
		else if(args.length == 3)
		{
			ArcadePlugin game = (ArcadePlugin) this.gameManager.getGames().get(args[1]);
			if(game != null)
			{
				Set<ArenaConfig> set = new HashSet<>();
				for(ArenaGame minigame : (List<ArenaGame>) game.getMinigames())
				{
					set.add(minigame.getType());
				}
				for(ArenaConfig type : ArenaConfig.values())
				{
					// This is the opposite filter to the add command: only types the game already
					// has are suggested. For example, a game with a single minigame offers only
					// that type's name, when it matches the typed prefix.
					if(!set.contains(type))
					{
						continue;
					}
					if(type.getName().startsWith(args[2]))
					{
						list.add(type.getName());
					}
				}
			}
		}
	}
}
