// Stand-in for the Minecraft 1.15 R1 server internals (no registry serves it): only the members the plug-in's 1.15 classes compile against; this version does not run here.
package org.bukkit.craftbukkit.v1_15_R1.entity;

import java.util.Collection;
import net.minecraft.server.v1_15_R1.EntityLiving;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.craftbukkit.v1_15_R1.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Living-entity layer with the same gaps: getHandle throws here, where CraftBukkit returns the
 * wrapped entity as its living type, and damage, setHealth and removePotionEffect have empty
 * bodies, so calling them changes nothing, unlike CraftBukkit.
 */
public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {
    public CraftLivingEntity(CraftServer server, EntityLiving entity) { super(server, entity); }

    @Override
    public EntityLiving getHandle() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public void damage(double amount) { }

    @Override
    public void damage(double amount, Entity source) { }

    @Override
    public double getHealth() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public void setHealth(double health) { }

    @Override
    public double getEyeHeight() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public Location getEyeLocation() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public EntityEquipment getEquipment() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public boolean addPotionEffect(PotionEffect effect) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public boolean addPotionEffects(Collection<PotionEffect> effects) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public void removePotionEffect(PotionEffectType type) { }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public Player getKiller() { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public boolean hasLineOfSight(Entity other) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }

    @Override
    public void setInvisible(boolean invisible) { }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) { throw new UnsupportedOperationException("only the 1.16 R3 stand-in runs"); }
}
