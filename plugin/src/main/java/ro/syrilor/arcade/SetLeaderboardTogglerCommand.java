/*
 * Moves the leaderboard toggler to the admin's current location. The spawn is stored, each
 * player's game menu hologram is rebuilt there, and the location is saved under
 * "Database.Toggler".
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class SetLeaderboardTogglerCommand extends SubCommand
{
	private Arcade arcade;
	
	public SetLeaderboardTogglerCommand(Arcade arcade)
	{
		super(false);
		this.arcade = arcade;
	}

	@Override
	public final String getName() 
	{
		return "setleaderboardtoggler";
	}
	
	@Override
	public final boolean canUse(CommandSender sender)
	{
		return sender.hasPermission("arcade.admin");
	}

	@Override
	public final void execute(Player player, String[] args) 
	{
		// The location is read once and used for the spawn, for every hologram and for the config
		// entry.
		Location location = player.getLocation();
		
		arcade.setTogglerSpawn(location);
		
		arcade.getPlayerDataManager().forEachPlayer(p -> 
		{
			Leaderboard leaderboard = p.getLeaderboard();
			
			if (leaderboard.getGameMenu() != null)
			{
				leaderboard.getGameMenu().reset();
			}
			
			
			p.getLeaderboard().setGameMenu(new MultiLineHologram(arcade, p.getEntityTracker(), location));
		});
		
		arcade.getArcadeConfig().setLocation("Database.Toggler", location);
		
		// The spawn and holograms have already changed by this point, so a failed save only leaves
		// the file behind the in-memory state.
		try 
		{
			arcade.getArcadeConfig().save();
			player.sendMessage("§aThe leaderboard toggler has been set!");
			
		} 
		catch (IOException ex) 
		{
			player.sendMessage("§cThe config has reported an error: " + ex.getMessage());
		}
	}

}
