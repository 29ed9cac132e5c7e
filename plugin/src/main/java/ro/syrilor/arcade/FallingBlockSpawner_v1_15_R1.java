/*
 * Spawns a falling block through the v1_15_R1 custom entity and returns its Bukkit view.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_15_R1.block.data.CraftBlockData;
import org.bukkit.entity.FallingBlock;

public final class FallingBlockSpawner_v1_15_R1 implements FallingBlockFactory {

    @Override
    public final FallingBlock spawnFallingBlock(final Location loc, final BlockData data) {
        // The cast through Object treats data as this version's CraftBlockData and throws
        // ClassCastException for any other implementation.
        final FallingBlockEntity_v1_15_R1 entity = new FallingBlockEntity_v1_15_R1(loc,
                ((CraftBlockData) (Object) data).getState());
        return (FallingBlock) entity.getBukkitEntity();
    }
}
