// Stand-in for the CraftBukkit 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_15_R1;

import net.minecraft.server.v1_15_R1.MinecraftServer;
import org.bukkit.Server;

public abstract class CraftServer implements Server {
    protected final MinecraftServer console;

    protected CraftServer(MinecraftServer console) {
        this.console = console;
        console.server = this;
    }

    public MinecraftServer getServer() { return console; }
}
