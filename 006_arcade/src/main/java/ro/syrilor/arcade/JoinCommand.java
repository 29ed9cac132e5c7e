/*
 * Player subcommand that sends the player to a specific game instance by ID through the manager's
 * showPlayerInGame. Tab completion lists IDs that match the typed prefix.
 */
package ro.syrilor.arcade;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class JoinCommand extends SubCommand
{
	private Arcade plugin;
	private GameManager game;
	
	private static final String[] aliases = {"id"};
	
	public JoinCommand(Arcade plugin, GameManager game)
	{
		super(false);
		
		this.plugin = plugin;
		this.game = game;
	}

	@Override
	public final String getName()
	{
		return "join";
	}
	
	@Override
	public final String[] getAliases()
	{
		return aliases;
	}

	@Override
	public final void execute(Player player, String[] args) 
	{
		// args[1] is the game ID and must be present; an unknown ID gets an error message.
		Game game = this.game.getGames().get(args[1]);
		
		if (game == null)
		{
			player.sendMessage("§cThere is no game using this ID!");
			return;
		}
		
		// No in-game check is made before this call; the player's ArcadePlayer comes from the
		// plugin's player handler.
		this.game.showPlayerInGame(game, this.plugin.getPlayerHandler().findArenaPlayer(player));
	}

	@Override
	public final void tabComplete(CommandSender sender, List list, String[] args) 
	{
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
