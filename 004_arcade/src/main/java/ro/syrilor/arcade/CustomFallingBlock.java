/*
 * Creates a falling-block entity at a Bukkit location with a given block state and adds it to the
 * world at once; FallingBlockFactory returns its Bukkit view.
 */
package ro.syrilor.arcade;

import java.lang.reflect.Field;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.EntityFallingBlock;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.phys.Vec3D;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_20_R1.CraftWorld;
import org.bukkit.event.entity.CreatureSpawnEvent;

public final class CustomFallingBlock extends EntityFallingBlock
{

	/**
	 * Cached per instance; the field lookup runs on the first setBlockData call.
	 */
	private Field blockDataField;
	
	public CustomFallingBlock(final Location location, final IBlockData data) {
		super(EntityTypes.L, ((CraftWorld) location.getWorld()).getHandle());
		
		setBlockData(data);
		
		H = true;
		e(location.getX(), location.getY(), location.getZ());
		f(Vec3D.b);
		
		J = location.getX();
		K = location.getY();
		L = location.getZ();

		a(dd());
		
		e(true);
		b = 1;
		
		dI().addFreshEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
	}
	
	// The block state field is private in EntityFallingBlock, so it is set via reflection
	private void setBlockData(final IBlockData data) {
		try {
			if (this.blockDataField == null) {
				this.blockDataField = EntityFallingBlock.class.getDeclaredField("g");
				this.blockDataField.setAccessible(true);
			}
			
			// If the lookup or the write fails, the error is printed and construction goes on with
			// the superclass's own block state.
			this.blockDataField.set(this, data);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The body is empty, so none of the superclass's l logic runs for this block.
	 */
	@Override
	public final void l() {
	}
	
}
