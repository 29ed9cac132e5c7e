/*
 * Second armor stand that a STUN-type FollowArmorStand spawns. It carries a LobbyItem of the
 * configured material in slot a and is kept beside its owner through placeAt. Its l body is empty,
 * so it moves only when placeAt is called.
 */
package ro.syrilor.arcade;

import net.minecraft.core.Vector3f;
import net.minecraft.world.entity.Entity.MovementEmission;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.decoration.EntityArmorStand;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_20_R1.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public final class StunArmorStand extends EntityArmorStand
{
	public StunArmorStand(final FollowArmorStand stand, final Material material) {
		super(EntityTypes.d, stand.dI());
		
		j(true);
		m(true);

		a(EnumItemSlot.a, CraftItemStack.asNMSCopy(new LobbyItem(material)));
		
		placeAt(stand.dn(), stand.dp(), stand.dt(), stand.dy());
		
		d(new Vector3f(-90.0F, 0.0F, 90.0F));
		
		dI().addFreshEntity(this, SpawnReason.CUSTOM);
	}

	protected final MovementEmission aS() {
		return MovementEmission.a;
	}
	
	@Override
    public final void a(final double x, final double y, final double z) {
        super.a(x, y, z);
        p(dn(), dp(), dt());
    }
	
	public final void l()
	{
	    
	}
	
	// Places the stand half a block in front of the given position, facing the yaw
	public final void placeAt(final double x, final double y, final double z, final float yaw) {
		// Worked offsets: yaw 0 gives x+0 and z-0.5, yaw 90 gives x+0.5 and z+0, and yaw 180 gives
		// z+0.5.
		final double radians = Math.toRadians(yaw);
		
		a(x + 0.5D * Math.sin(radians), y, z - 0.5D * Math.cos(radians));
		
        a_(yaw);
	}
	
}
