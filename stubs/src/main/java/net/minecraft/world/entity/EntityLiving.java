// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.World;

public abstract class EntityLiving extends Entity {
    private final List<Object> effects = new ArrayList<>();
    /**
     * Starts at 20 for every type here, with no upper cap, while the real entity starts at its
     * max-health attribute and clamps health to it.
     */
    private float health = 20.0F;
    private int arrowCount;

    protected EntityLiving(EntityTypes<? extends EntityLiving> type, World world) {
        super(type, world);
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, health); }

    public int getArrowCount() { return arrowCount; }
    public void setArrowCount(int arrowCount) { this.arrowCount = arrowCount; }

    public boolean removeAllEffects() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    public boolean damageEntity(DamageSource source, float damage) {
        if (!isAlive() || isInvulnerable() || damage <= 0.0F) return false;
        setHealth(health - damage);
        if (health <= 0.0F) a(RemovalReason.a);
        return true;
    }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0.0F; }
}
