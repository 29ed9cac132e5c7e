// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
    void sendMessage(String message);
    void sendMessage(String[] messages);
    Server getServer();
    String getName();
    Spigot spigot();

    abstract class Spigot {
        public abstract void sendMessage(BaseComponent... components);
    }
}
