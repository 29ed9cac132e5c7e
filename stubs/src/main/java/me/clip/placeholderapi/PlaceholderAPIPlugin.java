// Stand-in for the PlaceholderAPI plug-in (no registry serves it): present under its name, with /papi parse.
package me.clip.placeholderapi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_16_R3.StandInServer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlaceholderAPIPlugin extends JavaPlugin {
    /** Adds the plug-in to the server, as if its jar were in the plugins folder. */
    public static PlaceholderAPIPlugin install(StandInServer server, File pluginsFolder) {
        PlaceholderAPIPlugin plugin = new PlaceholderAPIPlugin();
        String yml = "name: PlaceholderAPI\nmain: " + PlaceholderAPIPlugin.class.getName() + "\nversion: '1'\n";
        plugin.init(server, new File(pluginsFolder, "PlaceholderAPI"),
                new PluginDescriptionFile(new ByteArrayInputStream(yml.getBytes(StandardCharsets.UTF_8))));
        server.getPluginManager().addPlugin(plugin);
        return plugin;
    }

    public void onEnable() {
        ((StandInServer) getServer()).getCommandMap().register("placeholderapi", new Command("papi", "Parses placeholders", "/papi parse <player> <text>", List.of()) {
            public boolean execute(CommandSender sender, String label, String[] args) {
                // Only "parse" followed by the name of an online player is handled; the real
                // plug-in's other /papi subcommands are missing here.
                Player player = args.length > 2 && args[0].equals("parse") ? getServer().getPlayer(args[1]) : null;
                if (player == null) {
                    sender.sendMessage("Usage: /papi parse <online player> <text>");
                    return true;
                }
                sender.sendMessage(PlaceholderAPI.setPlaceholders(player, String.join(" ", Arrays.copyOfRange(args, 2, args.length))));
                return true;
            }
        });
    }

    /** Expansions belong to this run of the plug-in. */
    public void onDisable() {
        PlaceholderExpansion.unregisterAll();
    }
}
