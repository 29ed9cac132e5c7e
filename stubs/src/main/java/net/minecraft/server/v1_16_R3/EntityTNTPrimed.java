// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

import org.bukkit.event.entity.ExplosionPrimeEvent;

/**
 * Ticks primed TNT with gravity and a fuse, but getSource always gives null here, unlike the
 * server, which gives whoever lit it.
 */
public class EntityTNTPrimed extends Entity {
    private int fuseTicks = 80;
    public float yield = 4.0F;

    public EntityTNTPrimed(EntityTypes<? extends EntityTNTPrimed> type, World world) {
        super(type, world);
    }

    public int getFuseTicks() { return fuseTicks; }
    public void setFuseTicks(int fuseTicks) { this.fuseTicks = fuseTicks; }
    public EntityLiving getSource() { return null; }

    @Override
    public void tick() {
        super.tick();
        if (!isNoGravity()) setMot(getMot().add(0.0, -0.04, 0.0));
        move(EnumMoveType.SELF, getMot());
        setMot(getMot().a(0.98));
        if (onGround) setMot(new Vec3D(getMot().x * 0.7, getMot().y * -0.5, getMot().z * 0.7));
        if (--fuseTicks > 0) return;
        die();
        ExplosionPrimeEvent event = new ExplosionPrimeEvent(getBukkitEntity());
        world.getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) world.createExplosion(this, locX(), locY() + getHeight() / 16.0, locZ(), yield);
    }
}
