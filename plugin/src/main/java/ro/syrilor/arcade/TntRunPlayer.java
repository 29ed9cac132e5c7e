/*
 * Holds one player's state for a single TNT Run game: coins, deaths, remaining double jumps, the
 * ground spot used by TntRunGame.tick, and the link to the shared TntRunStats. It feeds blocks
 * into the game's timer map and handles its own elimination.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public final class TntRunPlayer extends ArenaPlayer
{
	private int coins, deaths, jumpsLeft;
	private Location ground;
	private TntRunGame game;
	private TntRunStats stats;
	
	public TntRunPlayer (TntRunGame game, TntRunStats stats)
	{
		super(game, stats);
		this.game = game;
		this.stats = stats;
		
		super.player.sendMessage(TntRunMessages.start);
	}
	
	public final int getCoins ()
	{
		return this.coins;
	}
	
	public final void setCoins (int coins)
	{
		this.coins = coins;
	}
	
	public final int getDeaths ()
	{
		return this.deaths;
	}
	
	private void setDeaths (int deaths)
	{
		this.deaths = deaths;
	}

	public final int getJumpsLeft ()
	{
		return this.jumpsLeft;
	}

	public final void setJumpsLeft (int jumpsLeft)
	{
		this.jumpsLeft = jumpsLeft;
	}

	public final Location getGround ()
	{
		return this.ground;
	}

	public final void setGround (Location ground)
	{
		this.ground = ground;
	}

	public final void trackBlock (Block block)
	{
		// Looks one block below the given block, or two when that block is air, and queues it only
		// if TNT lies directly beneath. For example, feet at y 65, sand at 64 and TNT at 63 queue
		// the sand at 64 with 10 ticks. PutIfAbsent keeps an existing timer from being reset.
		Block one = block.getRelative(0, -1, 0),
			  two = one.getRelative(0, -1, 0);
		
		if (one.isEmpty())
			one = two;
		
		if (one.getRelative(0, -1, 0).getType() == Material.TNT)
			this.game.getBlockTimers().putIfAbsent(one, 10);
	}
	
	public final void saveStats ()
	{
		this.stats.merge(this);
	}
	
	public final void die ()
	{
		setSpectating(true, true);
		teleportTo(this.game.getSpawn());
		this.deaths++;
		// Score is the alive count before removal, so earlier deaths score higher, and the left
		// count sent out is one less than the score.
		super.score = this.game.getAlivePlayers().size();
		this.game.getAlivePlayers().remove(this);
		
		String one = TntRunMessages.playerDied.replace("%name%", super.player.getName()),
			   two = TntRunMessages.playersLeft.replace("%left%", String.valueOf(super.score - 1));
		
		for (TntRunPlayer player : (Iterable<TntRunPlayer>) this.game.getPlayers())
		{
			player.sendMessage2(one);
			player.sendMessage2(two);
		}
		
		// FinishGame ends the game if this death leaves one or no players alive.
		this.game.finishGame();
	}
	
	private TntRunGame getGame ()
	{
		return this.game;
	}
	
	private TntRunStats getStats ()
	{
		return this.stats;
	}
	
	@Override
	public final String formatMessage (String message)
	{
		if (this.game.getState().isActive())
		{
			message = message.replace("%coins%", String.valueOf(this.coins));
			message = message.replace("%jumpsLeft%", String.valueOf(this.jumpsLeft));
			message = message.replace("%jumpsMax%", String.valueOf(this.game.getSetting(TntRunGame.doubleJumps)));
			// SPECTATOR-tagged sections are processed using this player's spectating flag.
			message = TextUtil.stripTaggedSections(message, "SPECTATOR", isSpectating());
		}
		
		return super.formatMessage(message);
	}
	
	@Override
	public final Arena3 getArena ()
	{
		return this.game;
	}
}
