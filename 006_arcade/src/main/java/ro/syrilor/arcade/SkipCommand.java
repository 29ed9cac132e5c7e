/*
 * Handles the admin "skip" subcommand. It looks a game up by id and calls skip on it only while
 * its state is IN_GAME, otherwise telling the player that the id is unknown or that only running
 * games can be skipped. Tab completion suggests matching game ids.
 */
package ro.syrilor.arcade;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class SkipCommand extends SubCommand
{
	private ArenaManager gameManager;
	
	public SkipCommand(ArenaManager gameManager)
	{
		super(false);
		this.gameManager = gameManager;
	}

	@Override
	public String getName()
	{
		return "skip";
	}

	@Override
	public String[] getArgs()
	{
		return SkipCommand.ARGS;
	}
	
	/**
	 * Shared array returned by getArgs; the command takes just the id.
	 */
	private static final String[] ARGS = new String[] {"id"};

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
			player.sendMessage("§cThere is no game using this ID!");
		}
		else if(game.getState() == GameState.IN_GAME)
		{
			player.sendMessage("§aThe Party Game has been skipped!");
			game.skip();
		}
		else
		{
			player.sendMessage("§cYou can only skip the games!");
		}
	}

	@Override
	public void tabComplete(CommandSender sender, List<String> list, String[] args)
	{
		if(args.length == 2)
		{
			for (Game game : (Collection<Game>) this.gameManager.getGames().values())
			{
				// Unlike the add and remove commands, this prefix match ignores case, so typing
				// "AR" also suggests an id such as "arena1".
				if(StringUtil.startsWithIgnoreCase(game.getId(), args[1]))
				{
					list.add(game.getId());
				}
			}
		}
	}
}
