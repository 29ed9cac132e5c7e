// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;

public class EntityWitherSkull extends EntityFireball {
    public EntityWitherSkull(World world, EntityLiving shooter, double dx, double dy, double dz) {
        super(EntityTypes.WITHER_SKULL, shooter, dx, dy, dz, world);
    }

    @Override
    protected void a(MovingObjectPositionEntity hit) {
        world.hurt(this, (EntityLiving) hit.getEntity(), EntityDamageEvent.DamageCause.PROJECTILE, "witherSkull", 8.0F);
    }

    /** The hit, then the explosion the skull primes (power 1), unless ExplosionPrimeEvent is cancelled. */
    @Override
    protected void a(MovingObjectPosition hit) {
        super.a(hit);
        ExplosionPrimeEvent event = new ExplosionPrimeEvent(getBukkitEntity());
        world.getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) world.createExplosion(this, locX(), locY(), locZ(), 1.0F);
        die();
    }
}
