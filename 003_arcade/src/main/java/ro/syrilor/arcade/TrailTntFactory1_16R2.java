/*
 * Spawns trail TNT thrown by the kind's owner, which must be a CraftPlayer, tints it with the
 * style's trail colour and returns the Bukkit TNTPrimed view.
 */
package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_16_R2.entity.CraftPlayer;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public final class TrailTntFactory1_16R2 implements ArcadeHandler {
    @Override
    public final TNTPrimed spawnTnt(ExplosiveKind kind, Vector motion) {
        return (TNTPrimed) new TrailTnt1_16R2(((CraftPlayer) kind.getOwner()).getHandle(),
                kind.getStyle().getTrail().getColor(), motion).getBukkitEntity();
    }
}
