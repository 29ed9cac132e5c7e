/*
 * Admin subcommand "settings" that changes one setting, either in the manager's default map
 * ("global") or in one game's map. It parses the text value through the matching StatKey key.
 * args[1] picks the target, and args[2] and args[3] give the setting name and value, in the order
 * of argNames.
 */
package ro.syrilor.arcade;

import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class SettingsCommand extends SubCommand
{
	private GameManager arcade;
	private static final String[] argNames = new String[] {"global/id", "setting", "value"};
	
	public SettingsCommand(GameManager arcade)
	{
		super(false);
		this.arcade = arcade;
	}

	@Override
	public final String getName()
	{
		return "settings";
	}
	
	@Override
	public final String[] getArgs()
	{
		return argNames;
	}
	
	@Override
	public final boolean checkPermission(CommandSender sender)
	{
		return sender.hasPermission("arcade.admin");
	}

	@Override
	public final void execute(Player player, String[] args)
	{
		if (args[1].equalsIgnoreCase("global"))
		{
			if (setValue(arcade.getDefaultSettings(), args[2], args[3])) {
				player.sendMessage("§aThe setting has been updated! May require a reload to see the changes!");
			} else player.sendMessage("§cThe value is of a wrong type!");
			return;
		}
		
		Game game;
		// Game ids are looked up as exact map keys, so the case must match even though "global" is
		// matched ignoring case.
		if ((game = arcade.getGames().get(args[1])) == null)
		{
			player.sendMessage("§cThe game id doesn't exists!");
			return;
		}
		
		if (setValue(game.getSettings(), args[2], args[3])) {
			player.sendMessage("§aThe setting has been updated! May require a reload to see the changes!");
		} else player.sendMessage("§cThe type of the value introduced is wrong!");
	}

	/**
	 * Scans the keys for one whose toString equals key ignoring case and whose parse of value is
	 * non-null, then replaces its value. Because replace only changes existing entries, no new
	 * setting is ever added. It returns false when no key matches or every parse returns null, and
	 * callers report that as a wrong type.
	 */
	private static boolean setValue(Map map, String key, String value)
	{
		StatKey settingId;
		Object settingValue;
		
		for (Object o : map.keySet()) {
			if ((settingId = (StatKey) o).toString().equalsIgnoreCase(key) &&
					settingId != null && (settingValue = settingId.parse(value)) != null)
			{
				map.replace(settingId, settingValue);
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public final void tabComplete(CommandSender sender, List list, String[] args)
	{
		// At the second argument, "global" is always offered, followed by the game ids that start
		// with the typed text. At the third argument, keys come from the default settings even
		// when a game is targeted.
		if (args.length == 2)
		{
			list.add("global");
			for (Game game : arcade.getGames().values()) {
				if (StringUtil.startsWithIgnoreCase(game.getId(), args[1]))
					list.add(game.getId());
			}
		}
		else if (args.length == 3)
		{
			for (Object o : arcade.getDefaultSettings().keySet())
				if (StringUtil.startsWithIgnoreCase(o.toString(), args[2]))
					list.add(o.toString());
		}
		else super.tabComplete(sender, list, args);
	}
}
