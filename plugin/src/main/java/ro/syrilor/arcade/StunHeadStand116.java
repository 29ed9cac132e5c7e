/*
 * Extra invisible, invulnerable v1_16_R2 armor stand that holds a STUN disguise's material in its
 * main hand with the right arm raised. It stands half a block from its GameArmorStand116 along
 * that stand's yaw. The owning stand creates it, moves it through moveTo and kills it in its own
 * die().
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R2.EntityArmorStand;
import net.minecraft.server.v1_16_R2.EntityTypes;
import net.minecraft.server.v1_16_R2.EnumItemSlot;
import net.minecraft.server.v1_16_R2.ItemStack;
import net.minecraft.server.v1_16_R2.Vector3f;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R2.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent;

public final class StunHeadStand116 extends EntityArmorStand {
    
    public StunHeadStand116(GameArmorStand116 believe, Material mat){
        super(EntityTypes.ARMOR_STAND, ((EntityArmorStand)believe).world);
        this.setInvisible(true);
        this.setInvulnerable(true);
        ItemStack temp = CraftItemStack.asNMSCopy(new ItemBuilder(mat));
        this.setSlot(EnumItemSlot.MAINHAND, temp);
        // Reads the owner's position and yaw, so the owner must already be placed when this runs.
        this.moveTo(believe.locX(), believe.locY(), believe.locZ(), ((EntityArmorStand)believe).yaw);
        this.setRightArmPose(new Vector3f(-90F, 0F, 90F));
        this.world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }
    
    protected final boolean playStepSound(){
        return false;
    }
    
    @Override
    public final void recalcPosition(){
        super.recalcPosition();
        // Applies the same 1.35 downward shift that the owning stand applies to itself.
        this.setPositionRaw(this.locX(), this.locY() - 1.35D, this.locZ());
    }
    
    // places the stand half a block away along the given yaw
    public final void moveTo(double x, double y, double z, float yaw){
        double radians = Math.toRadians((double)yaw);
        // At yaw 0, sin is 0 and cos is 1, so the stand sits 0.5 toward negative z; at yaw 90 it
        // sits 0.5 toward positive x. y is unchanged.
        this.setPosition(x + 0.5D * Math.sin(radians), y, z - 0.5D * Math.cos(radians));
        this.lastYaw = yaw;
        super.yaw = yaw;
        this.aL = yaw;
    }
    
    /**
     * Left empty; in this code the stand moves only through moveTo.
     */
    public final void movementTick(){}
    
}
