package ro.syrilor.arcade;

import net.minecraft.server.v1_12_R1.EntityArmorStand;
import net.minecraft.server.v1_12_R1.EnumItemSlot;
import net.minecraft.server.v1_12_R1.Vector3f;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * Invisible second stand that holds a STUN kind's item in its right hand beside the disguise stand
 * that created it.
 */
public final class StunArmorStandV112 extends EntityArmorStand {

	public StunArmorStandV112(DisguiseArmorStandV112 disguiseStand, Material m) {
		super(disguiseStand.world);

		this.setInvisible(true);
		this.setInvulnerable(true);

		// The item goes in the main hand as an NMS copy of a fresh stack.
		this.setSlot(EnumItemSlot.MAINHAND, CraftItemStack.asNMSCopy(new ItemBuilder(m, 0)));
		this.followPosition(disguiseStand.locX, disguiseStand.locY, disguiseStand.locZ, disguiseStand.yaw);
		this.setRightArmPose(new Vector3f(-90.0F, 0.0F, 90.0F));
		// The stand is added to the world only after its item, position and pose are set.
		this.world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
	}

	/*
	 * The stand makes no step sounds.
	 */
	protected final boolean playStepSound() {
		return false;
	}

	// Ignores travel so the stand does not move on its own
	public final void a(float f1, float f2, float f3) {
	}

	/*
	 * Keeps the stand 1.3 blocks below its computed position.
	 */
	@Override
	public final void recalcPosition() {
		super.recalcPosition();
		locY -= 1.3;
	}

	public final void followPosition(double x, double y, double z, float yaw) {
		// Offsets the stand half a block from the given position based on the yaw.
		double radians = Math.toRadians(yaw);

		// Moves the stand 0.5 blocks along the yaw. At yaw 0 the offset is x+0, z-0.5; at yaw 90
		// it is x+0.5, z+0.
		setPosition(x + 0.5 * Math.sin(radians), y, z - 0.5 * Math.cos(radians));

		this.lastYaw = yaw;
		this.yaw = yaw;
		// All three rotation fields get the same yaw so they stay equal.
		this.aM = yaw;
	}
}
