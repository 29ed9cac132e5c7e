/*
 * Builds a ColoredDustTnt from the context player's v1_12_R1 server handle and the team colour,
 * then returns its Bukkit view. The constructor has already added the entity to the world.
 */
package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public final class ColoredDustTntFactory implements SqlParams {

    @Override
    public TNTPrimed launchTnt(TntContext context, Vector velocity) {
        return (TNTPrimed) new ColoredDustTnt(((CraftPlayer) context.getPlayer()).getHandle(), context.getTeam().getTeamColor().getColor(), velocity).getBukkitEntity();
    }
}
