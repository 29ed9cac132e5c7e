// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only the members the plug-in's 1.15 classes compile against; this version does not run here.
package net.minecraft.server.v1_15_R1;

public class EntityWither extends EntityInsentient {
    public BossBattleServer bossBattle;
    private int invul;

    public EntityWither(EntityTypes<? extends EntityWither> type, World world) { super(type, world); }

    public int eq() { return invul; }
    public void s(int ticks) { }

    @Override
    public boolean damageEntity(DamageSource source, float amount) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    protected void mobTick() { }
}
