/*
 * Joins a player who is not in a game to the fullest of the arenas returned by each game type's
 * findBestArena, after leaving any current arena.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.Player;

public final class QuickJoinCommand2 extends SubCommand
{
	private Arcade arcade;
	
	public QuickJoinCommand2(Arcade arcade)
	{
		super(false);
		this.arcade = arcade;
	}

	@Override
	public final String getName() 
	{
		return "quickjoin";
	}

	@Override
	public final void execute(Player player, String[] args) 
	{
		GamePlayer2 gamePlayer = arcade.getPlayerDataManager().getPlayerByEntity(player);
		
		if (gamePlayer.isInGame())
		{
			player.sendMessage(Messages.alreadyInGame);
			return;
		}
		
		Arena3 bestArena = null;
		
		for (GameType2 gameType : arcade.getGames())
		{
			Arena3 arena = gameType.findBestArena(gamePlayer);
			
			if (arena != null)
			{
				int playerSize = arena.getPlayers().size();
				
				// The higher player count wins, and a coin flip settles an equal count. With sizes
				// 2, 5 and 5, the choice falls between the two arenas with 5.
				if (bestArena == null || bestArena.getPlayers().size() < playerSize || (bestArena.getPlayers().size() == playerSize && RandomUtil.nextBoolean()))
				{
					bestArena = arena;
				}
			}
		}
		
		if (bestArena == null)
		{
			player.sendMessage(Messages.noArenaAvailable);
			return;
		}
		
		ArenaPlayer old;
		
		// A player who is still attached to an arena leaves it before joining the new one.
		if ((old = gamePlayer.getArenaPlayer()) != null)
		{
			Arena3 arena = old.getArena();
			arena.getType2().leaveArena(arena, gamePlayer);
		}
		
		bestArena.getType2().joinArena(bestArena, gamePlayer);
	}

}
