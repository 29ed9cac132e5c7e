/*
 * Lets holders of arcade.admin reload the plugin by calling onDisable and then onEnable on the
 * same instance. Success is reported without any check of the outcome.
 */
package ro.syrilor.arcade;

import org.bukkit.command.CommandSender;

public final class ReloadCommand2 extends SubCommand
{
	private Arcade arcade;
	
	public ReloadCommand2(Arcade arcade)
	{
		super(true);
		this.arcade = arcade;
	}

	@Override
	public final String getName() 
	{
		return "reload";
	}
	
	@Override
	public final boolean canUse(CommandSender sender)
	{
		return sender.hasPermission("arcade.admin");
	}

	@Override
	public final void executeConsole(CommandSender sender, String[] args) 
	{
		arcade.onDisable();
		arcade.onEnable();
		
		sender.sendMessage("§aThe reload has been successful!");
	}

}
