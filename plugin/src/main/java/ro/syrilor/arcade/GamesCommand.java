/*
 * Answers the "games" subcommand by sending the sender a header, then each game from
 * arcade.getGames() as a coloured display name followed by its primary command alias.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;

/**
 * Prints each registered game type with its coloured display name and primary command alias.
 */
public final class GamesCommand extends SubCommand
{
	private Arcade arcade;
	
	public GamesCommand(Arcade arcade)
	{
		super(true);
		this.arcade = arcade;
	}

	@Override
	public final String getName() 
	{
		return "games";
	}

	@Override
	public final void executeConsole(CommandSender sender, String[] args) 
	{
		sender.sendMessage("§8[§3" + arcade.getName() + "§8] §7- §dGames");
		
		// Each game takes two lines, and an empty game list leaves only the header.
		for (GameType2 game : arcade.getGames())
		{
			GameType info = game.getInfo();
			
			sender.sendMessage(info.getColor() + info.getDisplayName());
			sender.sendMessage("  - §7/§c" + info.getPrimaryAlias());
		}
	}

}
