/*
 * Handles the admin "create" subcommand, which starts the setup of a brand-new game under an
 * unused id. The id must not already be registered, and the player must be free of games and other
 * setups. The minimum player count must be a number of at least 2. Then an ArenaSetup is stored on
 * the player's data, and a banner explains the first step, setting the lobby.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CreateCommand extends SubCommand
{
	private Arcade arcade;
	private ArenaManager gameManager;
	
	public CreateCommand(Arcade arcade, ArenaManager gameManager)
	{
		super(false);
		this.arcade = arcade;
		this.gameManager = gameManager;
	}

	@Override
	public String getName()
	{
		return "create";
	}

	@Override
	public String[] getArgs()
	{
		return new String[] {"id", "name", "min"};
	}

	@Override
	public boolean hasPermission(CommandSender sender)
	{
		return sender.hasPermission("arcade.admin");
	}

	@Override
	public void execute(Player player, String[] args)
	{
		// Here a null lookup is the success path, because it means the id is free to use.
		final Game game = (Game) this.gameManager.getGames().get(args[1]);
		if(game == null)
		{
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
			else if(TextUtil.isNumber(args[3]))
			{
				// parseInt runs only after isNumber accepted the text; a value such as 1 still
				// passes that test and is refused just below.
				int min = Integer.parseInt(args[3]);
				if(min < 2)
				{
					player.sendMessage("§cThe min must be 2 or greater!");
					return;
				}
				playerData.setSetup(new ArenaSetup(this.arcade, this.gameManager, args[1], args[2], min));
				playerData.getSetup().runWithBanner(player, () ->
				{
					player.sendMessage("§e Welcome to the PartyGames §asetup§e. Please follow the commands!");
					player.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
					player.sendMessage("§e wait for additional players to join.");
				});
			}
			else
			{
				player.sendMessage("§cThe min must be a number!");
			}
		}
		else
		{
			player.sendMessage("§cThe ID is not available!");
		}
	}
}
