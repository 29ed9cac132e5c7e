// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks commands up by lower-cased name, prefixed name or alias, where the first registration of a
 * key wins; unlike Bukkit, dispatch lets exceptions from execute escape unwrapped.
 */
public class SimpleCommandMap {
    protected final Map<String, Command> knownCommands = new HashMap<>();

    public boolean register(String fallbackPrefix, Command command) {
        knownCommands.putIfAbsent(fallbackPrefix + ":" + command.getName().toLowerCase(), command);
        boolean registered = knownCommands.putIfAbsent(command.getName().toLowerCase(), command) == null;
        for (String alias : command.getAliases()) knownCommands.putIfAbsent(alias.toLowerCase(), command);
        return registered;
    }

    public Command getCommand(String name) { return knownCommands.get(name.toLowerCase()); }

    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        Command command = knownCommands.get(parts[0].toLowerCase());
        if (command == null) return false;
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }
}
