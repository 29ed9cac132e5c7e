// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R2;

public class EntityWither extends EntityInsentient {
    public final BossBattleServer bossBattle = new BossBattleServer();
    private int invul;

    public EntityWither(EntityTypes<? extends EntityWither> type, World world) {
        super(type, world);
        setMaxHealth(300.0F);
        setHealth(300.0F);
    }

    public int getInvul() { return invul; }
    public void setInvul(int ticks) { this.invul = ticks; }

    @Override
    public boolean damageEntity(DamageSource source, float amount) {
        if (getInvul() > 0) return false;
        return super.damageEntity(source, amount);
    }

    @Override
    protected void mobTick() {
        if (invul > 0) invul--;
    }
}
