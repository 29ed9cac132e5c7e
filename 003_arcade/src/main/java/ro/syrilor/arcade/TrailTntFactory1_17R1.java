package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public final class TrailTntFactory1_17R1 implements ArcadeHandler {
    @Override
    public final TNTPrimed spawnTnt(ExplosiveKind kind, Vector motion) {
        // The owner must be a CraftBukkit player, and its style supplies the trail color.
        return (TNTPrimed) new TrailTnt1_17R1(((CraftPlayer) kind.getOwner()).getHandle(),
                kind.getStyle().getTrail().getColor(), motion).getBukkitEntity();
    }
}
