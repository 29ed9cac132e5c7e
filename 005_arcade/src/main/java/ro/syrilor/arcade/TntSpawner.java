package ro.syrilor.arcade;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public final class TntSpawner implements FakeEntity
{
	@Override
	public final TNTPrimed spawnTnt(GamePlayer3 gamePlayer, Vector vector)
	{
		Player player = gamePlayer.getPlayer();
		BombLobbersGameType game = gamePlayer.getTeam().getGame();
		World world = game.getWorld();
		
		// The cast ties this to the v1_16_R3 server implementation. The TNT goes into the game's
		// world, not necessarily the player's.
		return (TNTPrimed)(new PlayerTntEntity_v1_16_R3(((CraftPlayer)player).getHandle(), world, vector)).getBukkitEntity();
	}
}
