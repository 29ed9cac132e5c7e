/*
 * Staff subcommand that removes every NPC of this game near the player. It resets and drops
 * matching labels from the NPC queue, rebuilds the stored "JoinNPC" list from the labels that
 * remain, saves the config and reports how many were removed.
 */
package ro.syrilor.arcade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class RemoveNpcCommand extends SubCommand
{
	private GameManager game;
	
	public RemoveNpcCommand(GameManager game)
	{
		super(false);
		
		this.game = game;
	}

	@Override
	public final String getName()
	{
		return "removenpc";
	}
	
	@Override
	public final boolean checkPermission(CommandSender sender)
	{
		if (!sender.hasPermission("arcade.admin") && !sender.hasPermission("arcade.moderator"))
			return false;
		
		return true;
	}

	@Override
	public final void execute(Player player, String[] args)
	{
		// Counts the removed labels for the final message.
		int i = 0;
		List locations = new ArrayList();
		
		Iterator iterator = this.game.getNpcQueue().iterator();
		
		while (iterator.hasNext())
		{
			FloatingLabel label = (FloatingLabel) iterator.next();
			Location spawn = label.getSpawn();
			
			// The world check comes first because Bukkit's distanceSquared throws for locations in
			// different worlds. The limit of 3 is a squared distance: a label 1 block away on two
			// axes (1 + 1 = 2) is removed, while one 2 blocks away (4) is kept.
			if (player.getWorld() == spawn.getWorld() &&
					player.getLocation().distanceSquared(spawn) <= 3D)
			{
				label.reset();
				iterator.remove();
				++i;
				continue;
			}
			
			locations.add(label.getSpawn());
		}
		
		// The stored list is replaced with the spawns of the remaining queued labels, so the
		// config ends up matching the in-memory queue.
		this.game.getDatabaseConfig().setLocations("JoinNPC", locations);
		
		try
		{
			this.game.getDatabaseConfig().save();
			player.sendMessage("§c" + i + " NPCs has been removed!");
		}
		catch (IOException e)
		{
			player.sendMessage("§cThe config has reported an error: " + e.getMessage());
		}
	}
}
