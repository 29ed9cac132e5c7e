// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

import com.mojang.authlib.GameProfile;

public class EntityPlayer extends EntityHuman {
    public final MinecraftServer server;
    public final PlayerInteractManager playerInteractManager;
    public PlayerConnection playerConnection;

    public EntityPlayer(MinecraftServer server, WorldServer world, GameProfile profile, PlayerInteractManager manager) {
        super(world, profile);
        this.server = server;
        this.playerInteractManager = manager;
        manager.player = this;
    }

    /** The client moves its player (the velocity it is sent included), so the server tick does not. */
    @Override
    public void movementTick() {
    }

    /** The scoreboard the player is shown: the handle of its Bukkit scoreboard, as CraftBukkit's player gives. */
    public Scoreboard getScoreboard() {
        org.bukkit.scoreboard.Scoreboard shown = ((org.bukkit.entity.Player) getBukkitEntity()).getScoreboard();
        return shown instanceof org.bukkit.craftbukkit.v1_16_R3.scoreboard.StandInScoreboard
                ? ((org.bukkit.craftbukkit.v1_16_R3.scoreboard.StandInScoreboard) shown).getHandle() : server.getScoreboard();
    }
}
