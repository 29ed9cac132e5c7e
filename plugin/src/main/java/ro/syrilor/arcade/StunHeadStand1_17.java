package ro.syrilor.arcade;

import net.minecraft.core.Vector3f;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.decoration.EntityArmorStand;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_17_R1.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * Invisible, invulnerable 1.17 helper stand that holds a STUN disguise's item in its main hand.
 * It never moves by itself; the parent stand repositions it.
 */
public final class StunHeadStand1_17 extends EntityArmorStand {

    public StunHeadStand1_17(DisguiseStand1_17 parent, Material material) {
        super(EntityTypes.c, parent.t);
        setInvisible(true);
        setInvulnerable(true);
        setSlot(EnumItemSlot.a, CraftItemStack.asNMSCopy(new ItemBuilder(material)));
        moveTo(parent.locX(), parent.locY(), parent.locZ(), parent.getYRot());
        setRightArmPose(new Vector3f(-90F, 0F, 90F));
        t.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    @Override
    public final void recalcPosition() {
        super.recalcPosition();
        // Every position recalculation puts it 1.35 blocks lower.
        setPositionRaw(locX(), locY() - 1.35D, locZ());
    }

    /**
     * Places the stand half a block away along the given yaw.
     */
    public final void moveTo(double x, double y, double z, float yaw) {
        double radians = Math.toRadians(yaw);
        setPosition(x + 0.5D * Math.sin(radians), y, z - 0.5D * Math.cos(radians));
        setYRot(yaw);
        setHeadRotation(yaw);
    }

    /**
     * Left empty, so the stand moves only when moveTo is called.
     */
    public final void movementTick() {
    }
}
