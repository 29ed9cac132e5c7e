// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only the members the plug-in's 1.15 classes compile against; this version does not run here.
package net.minecraft.server.v1_15_R1;

import com.mojang.authlib.GameProfile;

public abstract class EntityHuman extends EntityLiving {
    public static DataWatcherObject<Byte> bq;
    private GameProfile profile;

    protected EntityHuman(World world, GameProfile profile) { super(EntityTypes.PLAYER, world); }

    public GameProfile getProfile() { return profile; }
}
