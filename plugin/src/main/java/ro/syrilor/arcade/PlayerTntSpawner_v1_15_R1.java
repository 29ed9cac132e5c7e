/*
 * Spawns player TNT on v1_15_R1. It unwraps the CraftPlayer handle and passes it, with the team
 * color and launch velocity, to RedstoneTnt1_15, then returns that entity's Bukkit view.
 */
package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public final class PlayerTntSpawner_v1_15_R1 implements TntSpawner2 {

    @Override
    public final TNTPrimed spawnTnt(final GamePlayer3 p, final Vector vec) {
        final RedstoneTnt1_15 entity = new RedstoneTnt1_15(
                ((CraftPlayer) p.getPlayer()).getHandle(), p.getTeam().getTeamColor().getColor(),
                vec);
        return (TNTPrimed) entity.getBukkitEntity();
    }
}
