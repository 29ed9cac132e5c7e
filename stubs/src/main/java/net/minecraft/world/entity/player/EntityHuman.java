// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.World;
import net.minecraft.world.scores.Scoreboard;

/**
 * Registers only one watched byte, where the server's player registers several more.
 */
public abstract class EntityHuman extends EntityLiving {
    protected static final DataWatcherObject<Byte> bP = new DataWatcherObject<>(17);

    private final GameProfile profile;

    protected EntityHuman(World world, GameProfile profile) {
        super(EntityTypes.bi, world);
        this.profile = profile;
        Y.set(bP, (byte) 0);
    }

    public GameProfile getProfile() { return profile; }

    public abstract Scoreboard getScoreboard();
}
