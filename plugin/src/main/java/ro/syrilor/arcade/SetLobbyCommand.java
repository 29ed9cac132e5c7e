/*
 * Lets a holder of arcade.admin set the lobby to their current location and confirms it; this
 * command writes nothing to the config file.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class SetLobbyCommand extends SubCommand
{
	private Arcade arcade;
	
	public SetLobbyCommand(Arcade arcade)
	{
		super(false);
		this.arcade = arcade;
	}

	@Override
	public final String getName() 
	{
		return "setlobby";
	}
	
	@Override
	public final boolean canUse(CommandSender sender)
	{
		return sender.hasPermission("arcade.admin");
	}

	@Override
	public final void execute(Player player, String[] args) 
	{
		arcade.setLobby(player.getLocation());
		player.sendMessage("§aThe lobby has been set!");
	}

}
