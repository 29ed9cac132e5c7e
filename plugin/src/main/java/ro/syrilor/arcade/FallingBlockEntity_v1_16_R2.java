package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R2.EntityFallingBlock;
import net.minecraft.server.v1_16_R2.IBlockData;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R2.CraftWorld;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * A falling block that stays where it is spawned: it has no gravity, drops no item and does
 * nothing per tick. It adds itself to the world in the constructor.
 */
public final class FallingBlockEntity_v1_16_R2 extends EntityFallingBlock {

    public FallingBlockEntity_v1_16_R2(final Location location, final IBlockData data) {
        super(((CraftWorld) location.getWorld()).getHandle(), location.getX(), location.getY(), location.getZ(), data);
        ticksLived = 1;
        dropItem = false;
        setNoGravity(true);
        world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    @Override
    public final void tick() {
    }
}
