// Stand-in for the CraftBukkit 1.16 R3 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.server.v1_16_R3.BlockPosition;
import net.minecraft.server.v1_16_R3.DamageSource;
import net.minecraft.server.v1_16_R3.EntityLiving;
import net.minecraft.server.v1_16_R3.EntityTippedArrow;
import net.minecraft.server.v1_16_R3.IProjectile;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.attribute.CraftAttributeInstance;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftEntityEquipment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private CraftEntityEquipment equipment;

    public CraftLivingEntity(CraftServer server, EntityLiving entity) {
        super(server, entity);
    }

    @Override
    public EntityLiving getHandle() { return (EntityLiving) entity; }

    @Override
    public void damage(double amount) { getHandle().damageEntity(DamageSource.GENERIC, (float) amount); }

    @Override
    public void damage(double amount, Entity source) {
        // Unlike CraftBukkit, which picks a player-attack or mob-attack source by the kind of
        // source entity, this stub wraps the source in a plain "generic" damage source.
        getHandle().damageEntity(new DamageSource("generic", source == null ? null : ((CraftEntity) source).getHandle()), (float) amount);
    }

    @Override
    public double getHealth() { return getHandle().getHealth(); }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > getHandle().getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getHandle().getMaxHealth() + "(" + health + ")");
        }
        getHandle().setHealth((float) health);
        // This stub calls die() at zero health for any living entity, while CraftBukkit does so
        // only for players.
        if (health == 0) getHandle().die();
    }

    @Override
    public double getEyeHeight() { return getHandle().getHeadHeight(); }

    @Override
    public Location getEyeLocation() { return getLocation().add(0.0, getEyeHeight(), 0.0); }

    @Override
    public EntityEquipment getEquipment() {
        if (equipment == null) equipment = new CraftEntityEquipment(this);
        return equipment;
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new CraftAttributeInstance(getHandle(), a));
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        getHandle().addEffect(effect);
        return true;
    }

    @Override
    public boolean addPotionEffects(Collection<PotionEffect> effects) {
        boolean added = true;
        for (PotionEffect effect : effects) added &= addPotionEffect(effect);
        return added;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) { return getHandle().hasEffect(type); }

    @Override
    public void removePotionEffect(PotionEffectType type) { getHandle().removeEffect(type); }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(getHandle().getEffects()); }

    @Override
    public Player getKiller() {
        return getHandle().killer == null ? null : (Player) getHandle().killer.getBukkitEntity();
    }

    @Override
    public boolean hasLineOfSight(Entity other) {
        if (other.getWorld() != getWorld()) return false;
        Location from = getEyeLocation();
        Location to = other instanceof LivingEntity ? ((LivingEntity) other).getEyeLocation() : other.getLocation();
        double dx = to.getX() - from.getX(), dy = to.getY() - from.getY(), dz = to.getZ() - from.getZ();
        // The check samples about four points per block between the two eye positions, while
        // CraftBukkit uses the server's own line-of-sight check; for example, entities 2 blocks
        // apart give 8 steps and 7 tested points.
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 4);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            BlockPosition position = new BlockPosition(from.getX() + dx * t, from.getY() + dy * t, from.getZ() + dz * t);
            if (!entity.world.getType(position).getShape(entity.world, position).isEmpty()) return false;
        }
        return true;
    }

    @Override
    public void setInvisible(boolean invisible) { entity.setInvisible(invisible); }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        IProjectile arrow;
        // Only arrows and snowballs can be launched in this stub, while CraftBukkit also launches
        // eggs, ender pearls, fireballs and more.
        if (Arrow.class.isAssignableFrom(projectile)) arrow = new EntityTippedArrow(entity.world, getHandle());
        else if (org.bukkit.entity.Snowball.class.isAssignableFrom(projectile)) arrow = new net.minecraft.server.v1_16_R3.EntitySnowball(entity.world, getHandle());
        else throw new IllegalArgumentException("Cannot launch " + projectile.getName());
        arrow.a(entity, entity.pitch, entity.yaw, 0.0F, arrow instanceof EntityTippedArrow ? 3.0F : 1.5F, 1.0F);
        entity.world.addEntity(arrow);
        return (T) arrow.getBukkitEntity();
    }
}
