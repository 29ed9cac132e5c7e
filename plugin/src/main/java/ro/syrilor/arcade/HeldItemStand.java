package ro.syrilor.arcade;

import net.minecraft.server.v1_14_R1.EntityArmorStand;
import net.minecraft.server.v1_14_R1.EntityTypes;
import net.minecraft.server.v1_14_R1.EnumItemSlot;
import net.minecraft.server.v1_14_R1.Vector3f;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_14_R1.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * An invisible marker stand that shows a STUN prop item in its right hand, next to the disguise
 * stand.
 */
public final class HeldItemStand extends EntityArmorStand {
	
	/**
	 * Constructor for HeldItemStand.
	 * 
	 * @param owner DisguiseStand2
	 * @param material Material
	 */
	public HeldItemStand(DisguiseStand2 owner, Material material)
	{
		// The owner's position must already be set, because moveTo below reads owner.locX, locY,
		// locZ and yaw.
		super(EntityTypes.ARMOR_STAND, owner.world);
		this.setMarker(true);
		this.setInvisible(true);
		this.setInvulnerable(true);
		this.setSlot(EnumItemSlot.MAINHAND, CraftItemStack.asNMSCopy(new ItemBuilder(material)));
		this.moveTo(owner.locX, owner.locY, owner.locZ, owner.yaw);
		// Raises the right arm so the held item is shown pointed out from the stand.
		this.setRightArmPose(new Vector3f(-90.0F, 0.0F, 90.0F));
		this.world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
	}
	
	/**
	 * Suppresses the step sounds of the stand.
	 */
	protected final boolean playStepSound() {
		return false;
	}
	
	/**
	 * @see Entity#recalcPosition()
	 */
	@Override
	public final void recalcPosition() {
		super.recalcPosition();
		// Every position recalculation lowers the stand by 1.3 below the computed Y.
		this.locY -= 1.3;
	}
	
	/**
	 * Does nothing, so the stand only moves when placed by its owner.
	 */
	public final void movementTick() {}
	
	/**
	 * Method moveTo.
	 * 
	 * @param x double
	 * @param y double
	 * @param z double
	 * @param lastYaw float
	 */
	public final void moveTo(double x, double y, double z, float lastYaw)
	{
		// Offsets the stand 0.5 blocks along the yaw: yaw 0 gives (x, z - 0.5), and yaw 90 gives
		// (x + 0.5, z).
		double radians = Math.toRadians(lastYaw);
		this.setPosition(x + 0.5 * Math.sin(radians), y, z - 0.5 * Math.cos(radians));
		// All three rotation fields get the same yaw.
		this.lastYaw = lastYaw;
		this.yaw = lastYaw;
		this.aM = lastYaw;
	}
	
}
