/*
 * Staff subcommand that prints every instance of this game type, each line showing its ID, its
 * player count, and either the joined player names or "None".
 */
package ro.syrilor.arcade;

import java.util.StringJoiner;

import org.bukkit.command.CommandSender;

public final class ListCommand extends SubCommand
{
	private GameManager game;
	
	public ListCommand(GameManager game)
	{
		super(true);
		
		this.game = game;
	}

	@Override
	public final String getName()
	{
		return "list";
	}
	
	@Override
	public final boolean checkPermission(CommandSender sender)
	{
		if (!sender.hasPermission("arcade.admin") && !sender.hasPermission("arcade.moderator"))
			return false;
		
		return true;
	}

	@Override
	public final void execute(CommandSender sender, String[] args)
	{
		sender.sendMessage("§8[§3" + this.game.getGameType().getDisplayName() + "§8] §7- §dList");
        sender.sendMessage(" ");
							
		for (Game game : this.game.getGames().values())
		{
			// The count is read once and used both for the branch and for the printed line.
			int players =game.getPlayers().size();
			
			if (players > 0)
			{
				// Names are joined with a red comma: two players A and B print as "A, B" after
				// "(2):".
				StringJoiner joiner = new StringJoiner("§c,§f ");
				
				for (GamePlayer gamePlayer : game.getPlayers())
				{
					joiner.add(gamePlayer.getDisplayName());
				}
				
				sender.sendMessage("§e" + game.getId() + " §8(§c" + players + "§8)§f: §7" + joiner);
			}
			else
			{
				sender.sendMessage("§e" + game.getId() + " §8(§c" + players + "§8)§f: §bNone");
			}
		}
	}
}
