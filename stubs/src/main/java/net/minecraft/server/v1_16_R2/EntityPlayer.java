// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only the members the plug-in's 1.16 R2 classes compile against; this version does not run here.
package net.minecraft.server.v1_16_R2;

import com.mojang.authlib.GameProfile;

public class EntityPlayer extends EntityHuman {
    public PlayerConnection playerConnection;

    public EntityPlayer(MinecraftServer server, WorldServer world, GameProfile profile, PlayerInteractManager manager) { super(world, profile); }

    public Scoreboard getScoreboard() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
}
