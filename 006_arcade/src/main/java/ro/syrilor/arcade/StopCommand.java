/*
 * Subcommand "stop", open to admins or moderators. It looks up a game by the id in args[1] and
 * hands it to GameManager.forceStop with the sender, reporting an unknown id instead. Tab
 * completion offers the game ids that start with the typed prefix.
 */
package ro.syrilor.arcade;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.util.StringUtil;

public final class StopCommand extends SubCommand
{
	private GameManager arcade;
	private static final String[] argNames = new String[] {"id"};
	
	public StopCommand(GameManager arcade)
	{
		super(true);
		this.arcade = arcade;
	}

	@Override
	public final String getName()
	{
		return "stop";
	}
	
	@Override
	public final String[] getArgs()
	{
		return argNames;
	}
	
	@Override
	public final boolean checkPermission(CommandSender sender)
	{
		return sender.hasPermission("arcade.admin") || sender.hasPermission("arcade.moderator");
	}

	@Override
	public final void execute(CommandSender sender, String[] args)
	{
		Game game;
		// The id must match a map key exactly. Tab completion matches ignoring case, so a
		// differently cased id is rejected here.
		if ((game = arcade.getGames().get(args[1])) == null)
		{
			sender.sendMessage("§cThere is no game using this ID!");
			return;
		}

		GameManager.forceStop(game, sender);
	}
	
	@Override
	public final void tabComplete(CommandSender sender, List list, String[] args)
	{
		// Only the second argument is completed; other positions get no suggestions.
		if (args.length == 2)
		{
			for (Game game : arcade.getGames().values()) {
				if (StringUtil.startsWithIgnoreCase(game.getId(), args[1]))
					list.add(game.getId());
			}
		}
	}
}
