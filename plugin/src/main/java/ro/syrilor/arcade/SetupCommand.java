/*
 * Forwards a player's setup step to the SetupCommand2 stored on their player data, or cancels that
 * setup. Only players with a setup in progress can use it. Tab completion offers the setup's
 * aliases plus "cancel".
 */
package ro.syrilor.arcade;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class SetupCommand extends SubCommand
{
	private Arcade arcade;
	/**
	 * Help shows this as the single argument of this subcommand.
	 */
	private static final String[] args = new String[] {"argument"};
	
	public SetupCommand(Arcade arcade)
	{
		super(false);
		this.arcade = arcade;
	}

	@Override
	public final String getName() 
	{
		return "setup";
	}
	
	@Override
	public final String[] getArgs()
	{
		return args;
	}
	
	@Override
	public final boolean canUse(CommandSender sender)
	{
		GamePlayer2 gamePlayer = arcade.getPlayerDataManager().getPlayerByEntity(sender);
		return gamePlayer.hasSetup();
	}

	@Override
	public final void execute(Player player, String[] args1) 
	{
		GamePlayer2 gamePlayer = arcade.getPlayerDataManager().getPlayerByEntity(player);
		SetupCommand2 setup = gamePlayer.getSetup();
		
		String[] setupAliases = setup.getAliases();
		
		// args1[1] is the entry after the subcommand name and must exist. Aliases are checked
		// first, so an alias named "cancel" would reach the setup instead of cancelling it.
		if (BlockDistanceIndex.containsUpTo(setupAliases, args1[1], setupAliases.length))
		{
			setup.execute(gamePlayer, args1[1]);
		}
		else if (args1[1].equalsIgnoreCase("cancel"))
		{
			gamePlayer.setSetup(null);
			player.sendMessage("§aThe setup has been cancelled!");
		}
		else
		{
			player.sendMessage("§cInvalid argument!");
		}
	}

	@Override
	public final void tabComplete(CommandSender sender, List list, String[] args1)
	{
		GamePlayer2 gamePlayer = arcade.getPlayerDataManager().getPlayerByEntity(sender);
		SetupCommand2 setup = gamePlayer.getSetup();
		
		if (args1.length == 2)
		{
			// When the setup has no aliases, nothing is suggested, not even "cancel".
			if (setup.getAliases().length > 0)
			{
				for (String arg : setup.getAliases())
				{
					if (StringUtil.startsWithIgnoreCase(arg, args1[1]))
					{
						list.add(arg);
					}
				}
				
				if (StringUtil.startsWithIgnoreCase("cancel", args1[1]))
				{
					list.add("cancel");
				}
			}
		}
	}

}
