// Stand-in for the CraftBukkit 1.16 R3 console sender (no registry serves it): what it is sent goes to standard output.
package org.bukkit.craftbukkit.v1_16_R3;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class StandInConsole implements ConsoleCommandSender {
    private final Server server;

    public StandInConsole(Server server) {
        this.server = server;
    }

    public void sendMessage(String message) {
        // Colour codes are stripped and the text printed to standard output, whereas CraftBukkit's
        // console writes through the server logger.
        if (message != null) System.out.println(ChatColor.stripColor(message));
    }

    public void sendMessage(String[] messages) {
        for (String message : messages) sendMessage(message);
    }

    public Server getServer() { return server; }

    public String getName() { return "CONSOLE"; }

    public Spigot spigot() {
        return new Spigot() {
            public void sendMessage(BaseComponent... components) {
                StandInConsole.this.sendMessage(BaseComponent.toLegacyText(components));
            }
        };
    }

    public boolean isOp() { return true; }

    public boolean hasPermission(String name) { return true; }
}
