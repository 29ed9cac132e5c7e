/*
 * Creates a falling block by constructing a FallingBlockEntity with the location, material and
 * data byte, then returns its Bukkit view.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.FallingBlock;

public final class FallingBlockSpawner implements SqlParams {

    @Override
    public FallingBlock spawnFallingBlock(Location loc, Material type, byte data) {
        return (FallingBlock) new FallingBlockEntity(loc, type, data).getBukkitEntity();
    }
}
