/*
 * Creates the game's custom entities: spawnArrow builds a trail arrow from the shooter's server
 * handle and returns its Bukkit view, and spawn creates a shielded wither at the team's wither
 * spawn and returns its craft wrapper.
 */
package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_16_R2.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.util.Vector;

public final class ArenaProjectileFactory
implements GameEntityFactory {
    private static CraftShieldedWitherV1_16 buildArena(GameTeam2 team) {
        return new ShieldedWitherV1_16(team, team.getWitherSpawn()).getCraftWither();
    }

    @Override
    public final Arrow spawnArrow(ArenaPlayer3 player, Vector vector) {
        // The cast to CraftPlayer is needed to reach the server-side player entity that the arrow
        // uses as its shooter.
        return (Arrow)new TrailArrowV1_16(player, ((CraftPlayer)player.getPlayer()).getHandle(), vector).getBukkitEntity();
    }

    @Override
    public final GameWither spawn(GameTeam2 team) {
        return new ShieldedWitherV1_16(team, team.getWitherSpawn()).getCraftWither();
    }
}
