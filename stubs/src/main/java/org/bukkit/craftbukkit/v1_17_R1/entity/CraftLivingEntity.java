// Stand-in for CraftBukkit 1.17 (v1_17_R1) (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityLiving;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    protected CraftLivingEntity(CraftServer server, EntityLiving entity) {
        super(server, entity);
    }

    @Override
    public EntityLiving getHandle() { return (EntityLiving) entity; }

    @Override
    public void damage(double amount) { getHandle().damageEntity(new DamageSource("generic"), (float) amount); }

    /**
     * The source argument is ignored here, unlike CraftBukkit, which credits the damage to that
     * entity.
     */
    @Override
    public void damage(double amount, Entity source) { getHandle().damageEntity(new DamageSource("mob"), (float) amount); }

    @Override
    public double getHealth() { return getHandle().getHealth(); }

    @Override
    public void setHealth(double health) { getHandle().setHealth((float) health); }

    @Override
    public double getEyeHeight() { return getHandle().getHeadHeight(); }

    @Override
    public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }

    /**
     * Gives null in this stub, whereas CraftBukkit returns the entity's equipment.
     */
    @Override
    public EntityEquipment getEquipment() { return null; }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) { return null; }

    /**
     * Effects only go into the local map and never reach the NMS entity, so they change nothing in
     * the game; CraftBukkit applies them to the handle.
     */
    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public boolean addPotionEffects(Collection<PotionEffect> effects) {
        boolean added = true;
        for (PotionEffect effect : effects) added &= addPotionEffect(effect);
        return added;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }

    @Override
    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    @Override
    public Player getKiller() { return null; }

    @Override
    public boolean hasLineOfSight(Entity other) { return other.getWorld() == getWorld(); }

    @Override
    public void setInvisible(boolean invisible) { getHandle().setInvisible(invisible); }

    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        throw new IllegalArgumentException("Projectile not supported: " + projectile.getName());
    }
}
