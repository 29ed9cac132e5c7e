// Stand-in for the Minecraft 1.14 R1 server internals (no registry serves it): only the members the plug-in's 1.14 classes compile against; this version does not run here.
package net.minecraft.server.v1_14_R1;

public class EntityWither extends EntityInsentient {
    public BossBattleServer bossBattle;
    private int invul;

    public EntityWither(EntityTypes<? extends EntityWither> type, World world) { super(type, world); }

    public int dV() { return invul; }
    public void r(int ticks) { }

    @Override
    public boolean damageEntity(DamageSource source, float amount) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    protected void mobTick() { }
}
