// Stand-in for the Minecraft 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.server.v1_16_R3;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Keeps health as a plain field capped by maxHealth, not the server's attribute value.
 * damageEntity takes the amount straight off, with no armor, hurt cooldown or EntityDamageEvent,
 * and a non-player dying here fires EntityDeathEvent with no drops and no experience.
 */
public abstract class EntityLiving extends Entity {
    public float aL;
    protected float maxHealth = 20.0F;
    private float health;
    public EntityHuman killer;
    private int arrowCount;
    private final Map<EnumItemSlot, ItemStack> equipment = new EnumMap<>(EnumItemSlot.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    protected EntityLiving(EntityTypes<? extends EntityLiving> type, World world) {
        super(type, world);
        this.health = getMaxHealth();
    }

    public float getMaxHealth() { return maxHealth; }
    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        if (health > maxHealth) health = maxHealth;
    }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }

    @Override
    public boolean isAlive() { return !dead && health > 0.0F; }

    public boolean damageEntity(DamageSource source, float amount) {
        if (isInvulnerable() || !isAlive()) return false;
        if (source.getEntity() instanceof EntityHuman) killer = (EntityHuman) source.getEntity();
        setHealth(health - amount);
        if (health <= 0.0F && !(this instanceof EntityHuman)) {
            world.getServer().getPluginManager().callEvent(new org.bukkit.event.entity.EntityDeathEvent(
                    (org.bukkit.entity.LivingEntity) getBukkitEntity(), new java.util.ArrayList<>(), 0));
        }
        if (health <= 0.0F) die();
        return true;
    }

    public int getArrowCount() { return arrowCount; }
    public void setArrowCount(int count) { this.arrowCount = count; }

    public Collection<PotionEffect> getEffects() { return effects.values(); }
    public boolean hasEffect(PotionEffectType type) { return effects.containsKey(type); }
    public void addEffect(PotionEffect effect) { effects.put(effect.getType(), effect); }
    public void removeEffect(PotionEffectType type) { effects.remove(type); }

    /** One tick of the effects: each runs down and is gone when its time is up. */
    public void tickPotionEffects() {
        effects.replaceAll((type, effect) -> new PotionEffect(type, effect.getDuration() - 1, effect.getAmplifier()));
        effects.values().removeIf(effect -> effect.getDuration() <= 0);
    }

    public boolean removeAllEffects() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    public ItemStack getEquipment(EnumItemSlot slot) { return equipment.getOrDefault(slot, ItemStack.b); }
    public void setSlot(EnumItemSlot slot, ItemStack item) { equipment.put(slot, item == null ? ItemStack.b : item); }

    @Override
    public void tick() {
        super.tick();
        movementTick();
    }

    public void movementTick() {
        Vec3D mot = getMot();
        if (mot.x != 0 || mot.y != 0 || mot.z != 0) move(EnumMoveType.SELF, mot);
    }
}
