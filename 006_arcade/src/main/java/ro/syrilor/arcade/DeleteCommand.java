/*
 * Admin subcommand that deletes one game instance by ID. It clears the instance's sign blocks,
 * stops the game, removes it from the manager's map, writes null over its "Games.<id>" entry and
 * saves the config. Tab completion offers matching IDs.
 */
package ro.syrilor.arcade;

import java.io.IOException;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.util.StringUtil;

public final class DeleteCommand extends SubCommand
{
	private GameManager game;
	
	private static final String[] aliases = {"id"};
	
	public DeleteCommand(GameManager game)
	{
		super(true);
		
		this.game = game;
	}

	@Override
	public final String getName()
	{
		return "delete";
	}
	
	@Override
	public final String[] getAliases()
	{
		return aliases;
	}
	
	@Override
	public final boolean checkPermission(CommandSender sender)
	{
		if (!sender.hasPermission("arcade.admin"))
			return false;
		
		return true;
	}

	@Override
	public final void execute(CommandSender sender, String[] args)
	{
		// The ID is taken from args[1], so args must hold at least two entries.
		Game game = this.game.getGames().get(args[1]);
		
		if (game == null)
		{
			sender.sendMessage("§cThere is no game using this ID!");
			return;
		}
		
		// Signs are turned to air before the game stops and is removed, while getSigns() is still
		// reachable.
		for (Location sign : game.getSigns())
		{
			sign.getBlock().setType(Material.AIR);
		}
		
		game.stop();
		
		this.game.getGames().remove(args[1]);
		// Writes null under the game's key so its stored data is dropped once the config is saved.
		this.game.getDatabaseConfig().set("Games." + args[1], null);
		
		try
		{
			this.game.getDatabaseConfig().save();
			sender.sendMessage("§aThe game has been deleted!");
		}
		catch (IOException e)
		{
			sender.sendMessage("§cThe config has reported an error: " + e.getMessage());
		}
	}

	@Override
	public final void tabComplete(CommandSender sender, List list, String[] args) 
	{
		// Only the second argument is completed, by case-insensitive prefix: "ar" matches an ID
		// such as "Arena2".
		if (args.length == 2)
		{
			for (Game game : this.game.getGames().values())
			{
				if (StringUtil.startsWithIgnoreCase(game.getId(), args[1]))
				{
					list.add(game.getId());
				}
			}
		}
	}
}
