// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

public class TileEntitySign extends TileEntity {
    public final IChatBaseComponent[] lines = new IChatBaseComponent[] {
            new ChatComponentText(""), new ChatComponentText(""), new ChatComponentText(""), new ChatComponentText("") };
}
