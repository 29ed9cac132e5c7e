/*
 * Adds a join NPC for one game at the player's current position. It spawns a floating label into
 * the game's NPC queue at once, then appends the same location to the game's stored "JoinNPC" list
 * and saves the config.
 */
package ro.syrilor.arcade;

import java.io.IOException;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class AddNpcCommand extends SubCommand
{
	private Arcade plugin;
	private GameManager game;
	
	public AddNpcCommand(Arcade plugin, GameManager game)
	{
		super(false);
		
		this.plugin = plugin;
		this.game = game;
	}

	@Override
	public final String getName()
	{
		return "addnpc";
	}
	
	@Override
	public final boolean checkPermission(CommandSender sender)
	{
		// Either the admin or the moderator permission is enough.
		if (!sender.hasPermission("arcade.admin") && !sender.hasPermission("arcade.moderator"))
			return false;
		
		return true;
	}

	@Override
	public final void execute(Player player, String[] args) 
	{
		// The label is queued before the config is touched, so it shows in this session even if
		// loading or saving the list fails below.
		this.game.getNpcQueue().add(new FloatingLabel(this.plugin.getLobbyManager(), player.getLocation(), 
				this.game.getNpcProfile()));
		
		try
		{
			// Read, modify, write: the whole list is loaded, the new location is appended, and the
			// full list is written back.
			List locations = this.game.getDatabaseConfig().getLocations("JoinNPC");
			locations.add(player.getLocation());
			this.game.getDatabaseConfig().setLocations("JoinNPC", locations);
			
			try
			{
				// Save errors are caught on their own, so the sender can tell a failed load apart
				// from a failed write.
				this.game.getDatabaseConfig().save();
				player.sendMessage("§aYou've successfully added a npc!");
			}
			catch (IOException e)
			{
				player.sendMessage("§cThe config has reported an error: " + e.getMessage());
			}
		}
		catch (ConfigException e)
		{
			player.sendMessage("[" + this.game.getGameType().getDisplayName() + "] JoinNPCs has failed to load.");
			player.sendMessage("REASON: " + e.getMessage());
		}
	}
}
