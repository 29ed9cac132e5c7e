/*
 * Spawns PlayerTntEntity_v1_16_R2 from the player's server handle, team color and velocity. The
 * entity adds itself to the world in its constructor, so only its Bukkit view is returned.
 */
package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_16_R2.entity.CraftPlayer;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public final class PlayerTntSpawner_v1_16_R2 implements TntSpawner2 {

    @Override
    public final TNTPrimed spawnTnt(final GamePlayer3 p, final Vector vec) {
        return (TNTPrimed) new PlayerTntEntity_v1_16_R2(((CraftPlayer) p.getPlayer()).getHandle(),
                p.getTeam().getTeamColor().getColor(), vec).getBukkitEntity();
    }
}
