// Stand-in for the CraftBukkit 1.16 R2 server internals (no registry serves it): only what the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R2.attribute;

import net.minecraft.server.v1_16_R2.EntityLiving;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

public class CraftAttributeInstance implements AttributeInstance {
    private final EntityLiving entity;
    private final Attribute attribute;
    private double baseValue;

    public CraftAttributeInstance(EntityLiving entity, Attribute attribute) {
        this.entity = entity;
        this.attribute = attribute;
        this.baseValue = attribute == Attribute.GENERIC_MAX_HEALTH ? entity.getMaxHealth() : 0.1;
    }

    @Override
    public Attribute getAttribute() { return attribute; }

    @Override
    public double getBaseValue() {
        return attribute == Attribute.GENERIC_MAX_HEALTH ? entity.getMaxHealth() : baseValue;
    }

    @Override
    public void setBaseValue(double value) {
        this.baseValue = value;
        if (attribute == Attribute.GENERIC_MAX_HEALTH) entity.setMaxHealth((float) value);
    }

    @Override
    public double getValue() { return getBaseValue(); }
}
