/*
 * Creates a falling block by constructing a FallingBlockEntityLegacy with the location, material
 * and data byte, then returns its Bukkit view.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.FallingBlock;

public final class FallingBlockSpawnerAlt implements SqlParams {

    @Override
    public FallingBlock spawnFallingBlock(Location loc, Material type, byte data) {
        return (FallingBlock) new FallingBlockEntityLegacy(loc, type, data).getBukkitEntity();
    }
}
