/*
 * Handles the admin subcommand that starts a TNT Run arena setup. Execute checks the arguments and
 * the player's state, then stores a new TntRunSetup on the player's data, and that setup's step
 * commands carry the work on from there.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TntRunCreateCommand extends SubCommand
{
	private Arcade plugin;
	private TntRunManager manager;
	
	public TntRunCreateCommand (Arcade plugin, TntRunManager manager)
	{
		super(false);
		
		this.plugin = plugin;
		this.manager = manager;
	}
	
	@Override
	public final String getName ()
	{
		return "create";
	}
	
	@Override
	public final String[] getArgs ()
	{
		// Execute reads these from args[1] through args[4], in this order.
		return new String[] { "id", "name", "min", "max" };
	}
	
	@Override
	public final boolean canUse (CommandSender sender)
	{
		return sender.hasPermission("arcade.admin");
	}
	
	@Override
	public final void execute (Player player, String[] args)
	{
		// An existing arena under the requested id blocks creation; only a null lookup goes on to
		// the checks below.
		Arena3 game = this.manager.getArenas().get(args[1]);
		
		if (game == null)
		{
			GamePlayer2 gp = this.plugin.getPlayerDataManager().getPlayerByEntity(player);
			
			if (gp.isInGame())
				player.sendMessage("§cYou can't create a map while in game!");
			else if (gp.hasSetup())
			{
				player.sendMessage("§cYou can only create a setup at a time! You can cancel");
				player.sendMessage("§cthe other one by using /arcade setup cancel");
			} else if (!TextUtil.isInteger(args[3]))
				player.sendMessage("§cThe min must be a number!");
			else if (!TextUtil.isInteger(args[4]))
				player.sendMessage("§cThe max must be a number!");
			else
			{
				// Both values have passed isInteger, so parsing here is expected to succeed. For
				// example, min 2 with max 8 is accepted, min 3 with max 2 fails the max check, and
				// min 1 fails the min check.
				int min = Integer.parseInt(args[3]),
					max = Integer.parseInt(args[4]);
				
				if (min < 2)
					player.sendMessage("§cThe min must be 2 or greater!");
				else if (max < min)
					player.sendMessage("§cThe max must be greater than min");
				else
				{
					// The setup is stored as the player's setup, which the hasSetup check
					// above relies on.
					gp.setSetup(new TntRunSetup(this.plugin, this.manager, args[1], args[2], min, max));
					gp.getSetup().runWithBanner(player, () -> {
						player.sendMessage("§e Welcome to the TNTRun §asetup§e. Please follow the commands!");
						player.sendMessage("§e Use §b/arcade setup setlobby §eto set the §aLobby§e where they");
						player.sendMessage("§e wait for additional players to join.");
					});
				}
			}
		} else
			player.sendMessage("§cThe ID is not available!");
	}
}
