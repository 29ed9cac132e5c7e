package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.util.Vector;

public final class BossProjectileFactory implements GameArena
{

    /**
     * The team config is the spawn location, and the marker returned is the wither's Bukkit
     * wrapper.
     */
    private static BossWither createArena(Team arena)
    {
        return new ArenaWitherEntity(arena, arena.getConfig()).getBukkitWither();
    }

    @Override
    public final Arrow spawnArrow(ArenaPlayer2 player, Vector step)
    {
        // Arrows are tinted with the shooter's team color.
        return (Arrow) new ColoredArrow(player, ((CraftPlayer) player.getPlayer()).getHandle(), step).getBukkitEntity();
    }

    @Override
    public final TeamMarker createTeamMarker(Team team)
    {
        return createArena(team);
    }
}
