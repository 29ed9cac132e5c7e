// Stand-in for CraftBukkit 1.17 (v1_17_R1) (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1;

import net.minecraft.server.MinecraftServer;
import org.bukkit.Server;

public abstract class CraftServer implements Server {
    private final MinecraftServer console;

    protected CraftServer(MinecraftServer console) {
        this.console = console;
    }

    public MinecraftServer getServer() { return console; }
}
