// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only the members the plug-in's 1.15 classes compile against; this version does not run here.
package net.minecraft.server.v1_15_R1;

public abstract class EntityLiving extends Entity {
    public float aM;

    protected EntityLiving(EntityTypes<? extends EntityLiving> type, World world) { super(type, world); }

    @Override
    public boolean isAlive() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    public boolean damageEntity(DamageSource source, float amount) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    public void setArrowCount(int count) { }

    public boolean removeAllEffects() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    public ItemStack getEquipment(EnumItemSlot slot) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
    public void setSlot(EnumItemSlot slot, ItemStack item) { }

    public void movementTick() { }
}
