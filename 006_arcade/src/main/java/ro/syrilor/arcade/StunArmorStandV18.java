package ro.syrilor.arcade;

import net.minecraft.server.v1_8_R3.EntityArmorStand;
import net.minecraft.server.v1_8_R3.Vector3f;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Invisible 1.8 stand that holds a STUN kind's item beside its disguise stand.
 */
public final class StunArmorStandV18 extends EntityArmorStand {

	public StunArmorStandV18(DisguiseArmorStandV18 disguiseStand, Material m) {
		super(disguiseStand.world);

		this.setInvisible(true);

		// Equipment slot 0 is the held item in this version.
		this.setEquipment(0, CraftItemStack.asNMSCopy(new ItemStack(m)));
		this.followPosition(disguiseStand.locX, disguiseStand.locY, disguiseStand.locZ, disguiseStand.yaw);
		this.setRightArmPose(new Vector3f(-90.0F, 0.0F, 90.0F));
		this.world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
	}

	// Ignores movement so the stand does not move on its own
	public final void move(double x, double y, double z) {
	}

	public final void followPosition(double x, double y, double z, float yaw) {
		// Offsets the stand half a block from the given position based on the yaw.
		double radians = Math.toRadians(yaw);

		// Moves the stand 0.5 blocks along the yaw. At yaw 0 the offset is z-0.5; at yaw 90 it is
		// x+0.5.
		setPosition(x + 0.5 * Math.sin(radians), y, z - 0.5 * Math.cos(radians));

		this.lastYaw = yaw;
		this.yaw = yaw;
		// All three rotation fields get the same yaw.
		this.aM = yaw;
	}
}
