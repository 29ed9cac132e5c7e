// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only the members the plug-in's 1.14 classes compile against; this version does not run here.
package org.bukkit.craftbukkit.v1_14_R1;

import net.minecraft.server.v1_14_R1.MinecraftServer;
import org.bukkit.Server;

public abstract class CraftServer implements Server {
    protected MinecraftServer console;

    public MinecraftServer getServer() { return console; }
}
