/*
 * Lists the owning command manager's other subcommands for a help request as clickable chat lines.
 * Each line shows the command with its arguments in angle brackets, and a click puts the plain
 * command text into the sender's chat input.
 */
package ro.syrilor.arcade;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ClickEvent.Action;
import net.md_5.bungee.api.chat.TextComponent;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class HelpCommand extends SubCommand
{
	private ArcadeCommand commandManager;
	
	public HelpCommand(ArcadeCommand commandManager)
	{
		super(true);
		this.commandManager = commandManager;
	}

	@Override
	public final String getName() 
	{
		return "help";
	}

	@Override
	public final void executeConsole(CommandSender sender, String[] args) 
	{
		sender.sendMessage("§8[§3" + this.commandManager.getDisplayName() + "§8] §7- §dHelp");
	
		for (SubCommand subCommand : (List<SubCommand>) commandManager.getSubCommands())
		{
			// A subcommand is listed when it is not this help command, when either its
			// isPlayerOnly() is true or the sender is a player, and when canUse allows the sender.
			if (subCommand != this && (subCommand.isPlayerOnly() || sender instanceof Player) && subCommand.canUse(sender))
			{
				StringBuilder args1 = new StringBuilder();
				StringBuilder args2 = new StringBuilder();
				
				// args1 builds the bare click text and args2 the coloured display; for args
				// {"argument"} they become " argument" and " §8<§aargument§8>".
				for (String arg : subCommand.getArgs())
				{
					args1.append(" " + arg);
					args2.append(" §8<§a" + arg + "§8>");
				}
				
				TextComponent component = new TextComponent("- §7/§c" + commandManager.getName() + " " + subCommand.getName() + args2.toString());
				component.setClickEvent(new ClickEvent(Action.SUGGEST_COMMAND, "/" + commandManager.getName() + " " + subCommand.getName() + args1.toString()));
				
				sender.spigot().sendMessage(component);
			}
		}
	}

}
