// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only the members the plug-in's 1.15 classes compile against; this version does not run here.
package net.minecraft.server.v1_15_R1;

public class MinecraftServer {
}
