/*
 * Player subcommand that puts a player who is not in a game into whichever instance the manager's
 * findGame picks. It reports an error if the player is already in a game or no instance is found.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class QuickJoinCommand extends SubCommand
{
	private Arcade plugin;
	private GameManager game;
	
	public QuickJoinCommand(Arcade plugin, GameManager game)
	{
		super(false);
		
		this.plugin = plugin;
		this.game = game;
	}

	@Override
	public final String getName()
	{
		return "quickjoin";
	}
	
	@Override
	public final void execute(Player player, String[] args) 
	{
		ArcadePlayer arcadePlayer = this.plugin.getPlayerHandler().findArenaPlayer(player);
		
		if (arcadePlayer.isInGame())
		{
			player.sendMessage(Messages.gameAlreadyIngame);
			return;
		}
		
		Game game = this.game.findGame(arcadePlayer);
		
		if (game == null)
		{
			player.sendMessage(Messages.gameNotFound);
			return;
		}
		
		// A GamePlayer can still be set at this point; it is detached through its game's own
		// manager, which may belong to another game type, before the player is shown in the new
		// game.
		GamePlayer gamePlayer = arcadePlayer.getGamePlayer();
		
		if (gamePlayer != null)
		{
			Game currentGame = gamePlayer.getGame();
			currentGame.getManager().removePlayerFromGame(currentGame, arcadePlayer);
		}
		
		this.game.showPlayerInGame(game, arcadePlayer);
	}
}
