/*
 * Handles the admin "add" subcommand, which attaches one more minigame type to an existing game
 * and starts that type's interactive setup for the player. execute checks these conditions in
 * order: the id names a known game, the second argument names an ArenaConfig, the player is
 * neither in a game nor already setting up, and the game has no minigame of that type yet. Only
 * when all of them pass is a setup stored on the player's data. tabComplete offers game ids first,
 * then the types the chosen game still lacks.
 */
package ro.syrilor.arcade;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class AddCommand extends SubCommand
{
	private Arcade arcade;
	private ArenaManager gameManager;
	
	public AddCommand(Arcade arcade, ArenaManager gameManager)
	{
		super(false);
		this.arcade = arcade;
		this.gameManager = gameManager;
	}
	
	@Override
	public String getName()
	{
		return "add";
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
		// args[1] is the id and args[2] the minigame name, following the order in getArgs; index 0
		// is not read here.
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
			player.sendMessage("§cYou can't create a map while in game!");
			return;
		}
		else if(playerData.isSettingUp())
		{
			player.sendMessage("§cYou can only create a setup at a time! You can cancel");
			player.sendMessage("§cthe other one by using /arcade setup cancel");
			return;
		}
		// This command keeps to one minigame per type in a game, so a repeat is refused before any
		// setup starts.
		for(ArenaGame minigame : (List<ArenaGame>) game.getMinigames())
		{
			if(minigame.getType() == type)
			{
				player.sendMessage("§cYou can't set the same minigame!");
				return;
			}
		}
		// The setup object comes from the type itself, so each minigame type decides its own setup
		// steps.
		playerData.setSetup(type.createSetup(game, player));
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
				// Types the game already uses are gathered first so the loop below suggests only
				// types that could still be added. For example, a game holding one type is offered
				// every other type whose name starts with the typed text.
				Set<ArenaConfig> set = new HashSet<>();
				for(ArenaGame minigame : (List<ArenaGame>) game.getMinigames())
				{
					set.add(minigame.getType());
				}
				for(ArenaConfig type : ArenaConfig.values())
				{
					if(set.contains(type))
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
