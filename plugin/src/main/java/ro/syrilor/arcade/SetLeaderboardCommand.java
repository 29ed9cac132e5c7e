/*
 * Moves the leaderboard to the admin's current location. The spawn is stored, each player's
 * leaderboard hologram is rebuilt there, and the location is written to the config under
 * "Database.Leaderboard".
 */
package ro.syrilor.arcade;

import java.io.IOException;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class SetLeaderboardCommand extends SubCommand
{
	private Arcade arcade;
	
	public SetLeaderboardCommand(Arcade arcade)
	{
		super(false);
		this.arcade = arcade;
	}

	@Override
	public final String getName() 
	{
		return "setleaderboard";
	}
	
	@Override
	public final boolean canUse(CommandSender sender)
	{
		return sender.hasPermission("arcade.admin");
	}

	@Override
	public final void execute(Player player, String[] args) 
	{
		arcade.setLeaderboardSpawn(player.getLocation());
		
		arcade.getPlayerDataManager().forEachPlayer(p -> 
		{
			Leaderboard leaderboard = p.getLeaderboard();
			
			if (leaderboard.getLeaderboardMenu() != null)
			{
				// An existing hologram is reset before the new one replaces it; players without
				// one just get the new one.
				leaderboard.getLeaderboardMenu().reset();
			}
			
			leaderboard.setLeaderboardMenu(new MultiLineHologram(arcade, p.getEntityTracker(), arcade.getLeaderboardSpawn()));
		});
		
		YamlConfig config = arcade.getArcadeConfig();
		config.setLocation("Database.Leaderboard", arcade.getLeaderboardSpawn());
		
		// The spawn and holograms have already changed by this point, so a failed save only leaves
		// the file behind the in-memory state.
		try 
		{
			config.save();
			player.sendMessage("§aThe leaderboard has been set!");
			
		} 
		catch (IOException ex) 
		{
			player.sendMessage("§cThe config has reported an error: " + ex.getMessage());
		}
	}

}
