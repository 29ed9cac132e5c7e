package ro.syrilor.arcade;

import net.minecraft.world.entity.item.EntityFallingBlock;
import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * A falling block that stays where it is spawned: it has no gravity and does nothing per tick. It
 * adds itself to the world in the constructor.
 */
public final class FallingBlockEntity_v1_17_R1 extends EntityFallingBlock {

    public FallingBlockEntity_v1_17_R1(final Location location, final IBlockData data) {
        super(((CraftWorld) location.getWorld()).getHandle(), location.getX(), location.getY(), location.getZ(), data);
        setNoGravity(true);
        t.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    @Override
    public final void tick() {
    }
}
