// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only the members the plug-in's 1.16 R2 classes compile against; this version does not run here.
package net.minecraft.server.v1_16_R2;

public class EntityWither extends EntityInsentient {
    public BossBattleServer bossBattle;
    private int invul;

    public EntityWither(EntityTypes<? extends EntityWither> type, World world) { super(type, world); }

    public int getInvul() { return invul; }
    public void setInvul(int ticks) { }

    @Override
    public boolean damageEntity(DamageSource source, float amount) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    protected void mobTick() { }
}
