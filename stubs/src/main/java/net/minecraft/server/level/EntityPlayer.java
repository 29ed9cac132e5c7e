// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.scores.Scoreboard;

public class EntityPlayer extends EntityHuman {
    public final MinecraftServer server;
    public PlayerConnection b;

    public EntityPlayer(MinecraftServer server, WorldServer world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    @Override
    public Scoreboard getScoreboard() { return server.getScoreboard(); }
}
