// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_15_R1;

import com.mojang.authlib.GameProfile;

public abstract class EntityHuman extends EntityLiving {
    public static final DataWatcherObject<Byte> bq = new DataWatcherObject<>(16);
    private final GameProfile profile;

    protected EntityHuman(World world, GameProfile profile) {
        super(EntityTypes.PLAYER, world);
        this.profile = profile;
        if (profile.getId() != null) this.uniqueID = profile.getId();
        datawatcher.register(bq, (byte) 0);
    }

    public GameProfile getProfile() { return profile; }
}
