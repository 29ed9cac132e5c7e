// Stand-in for Minecraft 1.17's server internals (no registry serves it): only what the plug-in calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Vector3f;
import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.World;

public class EntityArmorStand extends EntityLiving {
    private final ItemStack[] handItems = new ItemStack[2];
    private final ItemStack[] armorItems = new ItemStack[4];
    private Vector3f rightArmPose = new Vector3f(-15.0F, 0.0F, 10.0F);
    private boolean small;
    private boolean marker;

    public EntityArmorStand(EntityTypes<? extends EntityArmorStand> type, World world) {
        super(type, world);
    }

    /**
     * An unset slot gives null in this stub, where the server returns its empty item stack
     * instead.
     */
    public ItemStack getEquipment(EnumItemSlot slot) {
        return slot.a() == EnumItemSlot.Function.a ? handItems[slot.b()] : armorItems[slot.b()];
    }

    public void setSlot(EnumItemSlot slot, ItemStack item) {
        if (slot.a() == EnumItemSlot.Function.a) {
            handItems[slot.b()] = item;
        } else {
            armorItems[slot.b()] = item;
        }
    }

    public Vector3f getRightArmPose() { return rightArmPose; }
    public void setRightArmPose(Vector3f pose) { this.rightArmPose = pose; }
    public boolean isSmall() { return small; }
    public void setSmall(boolean small) { this.small = small; }
    public boolean isMarker() { return marker; }
    public void setMarker(boolean marker) { this.marker = marker; }
}
