/*
 * Changes one setting, either in the game type's defaults or in one arena's settings map, from
 * text typed by an admin. The value string is parsed by the matching ConfigValue key. Only the
 * in-memory map changes here; nothing is saved in this method.
 */
package ro.syrilor.arcade;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class SettingsCommand extends SubCommand {

    private GameType2 arenaManager;
    private static final String[] argumentNames = {"global/id", "setting", "value"};

    public SettingsCommand(GameType2 arenaManager) {
        super(false);
        this.arenaManager = arenaManager;
    }

    @Override
    public String getName() {
        return "settings";
    }

    @Override
    public String[] getArgs() {
        return argumentNames;
    }

    @Override
    public boolean canUse(CommandSender sender) {
        return sender.hasPermission("arcade.admin");
    }

    @Override
    public void execute(Player player, String[] args) {
        // args[1] picks the target ("global" or an arena ID), args[2] names the setting and
        // args[3] holds the new value.
        if (args[1].equalsIgnoreCase("global")) {
            if (setValue(arenaManager.getDefaults(), args[2], args[3])) {
                player.sendMessage("§aThe setting has been updated! May require a reload to see the changes!");
            } else {
                player.sendMessage("§cThe value is of a wrong type!");
            }
            return;
        }
        final Arena3 arena;
        if ((arena = arenaManager.getArenas().get(args[1])) == null) {
            player.sendMessage("§cThe game id doesn't exists!");
            return;
        }
        if (setValue(arena.getSettings(), args[2], args[3])) {
            player.sendMessage("§aThe setting has been updated! May require a reload to see the changes!");
        } else {
            player.sendMessage("§cThe type of the value introduced is wrong!");
        }
    }

    // Replaces the value of the first key whose name matches and whose parsed value is valid
    private static boolean setValue(Map map, String setting, String value) {
        for (Object object : map.keySet()) {
            final ConfigValue configValue = (ConfigValue) object;
            // Names are compared with each key's toString, ignoring case. If parse returns null,
            // the loop goes on to later keys.
            if (configValue.toString().equalsIgnoreCase(setting)) {
                if (configValue == null) {
                    continue;
                }
                final Object settings = configValue.parse(value);
                if (settings != null) {
                    map.replace(configValue, settings);
                    return true;
                }
            }
        }
        // False covers both an unknown name and an unparsable value, so both cases show the
        // wrong-type message.
        return false;
    }

    @Override
    public void tabComplete(CommandSender sender, List<String> complete, String[] args) {
        // For the second token, "global" is always offered whatever was typed, followed by the
        // arena IDs that share the typed prefix.
        if (args.length == 2) {
            complete.add("global");
            for (Arena3 arena : arenaManager.getArenas().values()) {
                if (StringUtil.startsWithIgnoreCase(arena.getArenaId(), args[1])) {
                    complete.add(arena.getArenaId());
                }
            }
            return;
        }
        if (args.length == 3) {
            // Setting names always come from the defaults map, whichever target the second token
            // chose.
            Set<ConfigValue> keys = arenaManager.getDefaults().keySet();
            for (ConfigValue configValue : keys) {
                if (StringUtil.startsWithIgnoreCase(configValue.toString(), args[2])) {
                    complete.add(configValue.toString());
                }
            }
            return;
        }
        // Later tokens, such as the value, fall back to SubCommand's own completion.
        super.tabComplete(sender, complete, args);
    }
}
