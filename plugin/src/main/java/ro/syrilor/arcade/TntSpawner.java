package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public final class TntSpawner implements TntSpawner2
{
	@Override
	public final TNTPrimed spawnTnt(GamePlayer3 gamePlayer, Vector vector)
	{
		Player player = gamePlayer.getPlayer();
		
		// The cast ties this to the v1_16_R3 server implementation. The trail takes the thrower's
		// team colour.
		return (TNTPrimed)(new PlayerTntEntity_v1_16_R3(((CraftPlayer)player).getHandle(), gamePlayer.getTeam().getTeamColor().getColor(), vector)).getBukkitEntity();
	}
}
