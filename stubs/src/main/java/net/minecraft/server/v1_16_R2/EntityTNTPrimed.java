// Stand-in for the Minecraft 1.16 R2 server internals (no registry serves it): only the members the plug-in's 1.16 R2 classes compile against; this version does not run here.
package net.minecraft.server.v1_16_R2;

public class EntityTNTPrimed extends Entity {
    private int fuseTicks = 80;

    public EntityTNTPrimed(EntityTypes<? extends EntityTNTPrimed> type, World world) { super(type, world); }

    public int getFuseTicks() { return fuseTicks; }
    public void setFuseTicks(int fuseTicks) { }
    public EntityLiving getSource() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public void tick() { }
}
