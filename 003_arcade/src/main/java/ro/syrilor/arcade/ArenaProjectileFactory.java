/*
 * Creates game entities for the arena. spawnArrow builds an ArenaArrow from the player's
 * server-side handle and returns its Bukkit arrow. createTeamMarker builds a team's wither boss
 * through ArenaWitherBuilder with that team's config.
 */
package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.util.Vector;

public final class ArenaProjectileFactory implements GameArena
{

    private static ArenaBoss createArena(Team arena)
    {
        return new ArenaWitherBuilder(arena, arena.getConfig()).build();
    }

    @Override
    public final Arrow spawnArrow(ArenaPlayer2 player, Vector step)
    {
        return (Arrow) new ArenaArrow(player, ((CraftPlayer) player.getPlayer()).getHandle(), step).getBukkitEntity();
    }

    @Override
    public final TeamMarker createTeamMarker(Team team)
    {
        return createArena(team);
    }
}
