package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public final class TrailTntFactory1_17R1 implements TntSpawner2 {
    @Override
    public final TNTPrimed spawnTnt(GamePlayer3 kind, Vector motion) {
        // The thrower must be a CraftBukkit player, and its team colour is the trail color.
        return (TNTPrimed) new TrailTnt1_17R1(((CraftPlayer) kind.getPlayer()).getHandle(),
                kind.getTeam().getTeamColor().getColor(), motion).getBukkitEntity();
    }
}
