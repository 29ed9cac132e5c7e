package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.util.Vector;

public final class BossProjectileFactory implements GameEntityFactory
{

    /**
     * The team's wither spawn is the location, and the marker returned is the wither's Bukkit
     * wrapper.
     */
    private static BossWither createWither(GameTeam2 arena)
    {
        return new ArenaWitherEntity(arena, arena.getWitherSpawn()).getBukkitWither();
    }

    @Override
    public final Arrow spawnArrow(ArenaPlayer3 player, Vector step)
    {
        // Arrows are tinted with the shooter's team color.
        return (Arrow) new ColoredArrow(player, ((CraftPlayer) player.getPlayer()).getHandle(), step).getBukkitEntity();
    }

    @Override
    public final GameWither spawn(GameTeam2 team)
    {
        return createWither(team);
    }
}
