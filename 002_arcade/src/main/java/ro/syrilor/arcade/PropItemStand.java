/*
 * Second armor stand that carries a STUN prop's item for a PropEntity. It is built in the same
 * world and spawned at once. moveInFront puts it half a block ahead of a point along a yaw.
 * PropEntity calls moveInFront while following, and the empty w_() leaves all movement to those
 * calls.
 */
package ro.syrilor.arcade;

import net.minecraft.core.Vector3f;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.decoration.EntityArmorStand;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public final class PropItemStand extends EntityArmorStand {

	/**
	 * Placement reads the PropEntity's current dg(), di(), dm() and dr(), so that entity must
	 * already be positioned when this is built.
	 */
	public PropItemStand(final PropEntity propEntity, final Material material) {
		super(EntityTypes.d, propEntity.s);
		j(true);
		m(true);
		
		a(EnumItemSlot.a, CraftItemStack.asNMSCopy(new MenuItem(material)));

		this.moveInFront(propEntity.dg(), propEntity.di(), propEntity.dm(), propEntity.dr());
		d(new Vector3f(-90F, 0F, 90F));

		s.addFreshEntity(this, SpawnReason.CUSTOM);
	}
	
	protected final Entity.MovementEmission aO() {
		return Entity.MovementEmission.a;
	}
	
	@Override
	public final void a(final double x, final double y, final double z) {
		super.a(x, y, z);
		o(dg(), di(), dm());
	}
	
	// Places the held item half a block in front of the given position, facing the yaw
	public final void moveInFront(final double x, final double y, final double z, final float yaw) {
	    // Example: yaw 0 gives sin 0 and cos 1, so the item goes to (x, y, z - 0.5); yaw 90 gives
	    // (x + 0.5, y, about z). The y value is never changed.
	    double yawInRadians = Math.toRadians(yaw);
	    a(x + .5D * Math.sin(yawInRadians), y, z - .5D * Math.cos(yawInRadians));
	    o(yaw);
	}
	
	/**
	 * Empty body, so this stand does nothing of its own here; only moveInFront moves it.
	 */
	public final void w_() {}
	
}
