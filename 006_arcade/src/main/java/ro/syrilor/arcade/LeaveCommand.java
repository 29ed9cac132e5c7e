/*
 * Player subcommand that removes the player from the game they are currently in. If they are not
 * in a game, nothing happens and no message is sent.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class LeaveCommand extends SubCommand
{
	private Arcade plugin;
	private GameManager game;
	
	private static final String[] aliases = {"id"};
	
	public LeaveCommand(Arcade plugin, GameManager game)
	{
		super(false);
		
		this.plugin = plugin;
		this.game = game;
	}

	@Override
	public final String getName()
	{
		return "leave";
	}
	
	@Override
	public final String[] getAliases()
	{
		return aliases;
	}

	@Override
	public final void execute(Player player, String[] args)
	{
		ArcadePlayer arcadePlayer = this.plugin.getPlayerHandler().findArenaPlayer(player);
		
		if (arcadePlayer.isInGame())
		{
			 // The game comes from the player's own GamePlayer, not from the arguments.
			 this.game.removePlayerFromGame(arcadePlayer.getGamePlayer().getGame(), arcadePlayer);
		}
	}
}
