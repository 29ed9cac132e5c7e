/*
 * Builds a ColoredDustTntLegacy from the context player's v1_8_R3 server handle and the team
 * colour, then returns its Bukkit view. Its constructor adds the entity to the world.
 */
package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public final class ColoredDustTntFactoryLegacy implements SqlParams {

    @Override
    public TNTPrimed launchTnt(TntContext context, Vector velocity) {
        return (TNTPrimed) new ColoredDustTntLegacy(((CraftPlayer) context.getPlayer()).getHandle(), context.getTeam().getTeamColor().getColor(), velocity).getBukkitEntity();
    }
}
