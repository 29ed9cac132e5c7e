package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_16_R2.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.util.Vector;

/**
 * Builds the arena's wither for a team and the trail arrows for players.
 */
public final class ArenaProjectileFactory
implements GameEntityFactory {
    /**
     * Builds the wither the same way as spawn.
     */
    private static CraftShieldedWitherV1_16 buildArena(GameTeam2 game2) {
        return new ShieldedWitherV1_16(game2, game2.getWitherSpawn()).getCraftWither();
    }

    @Override
    public final Arrow spawnArrow(ArenaPlayer3 ArenaPlayer3, Vector vector) {
        // Built from the player's server handle so that the arrow has a shooter.
        return (Arrow)new TrailArrowV1_16(ArenaPlayer3, ((CraftPlayer)ArenaPlayer3.getPlayer()).getHandle(), vector).getBukkitEntity();
    }

    @Override
    public final GameWither spawn(GameTeam2 game2) {
        return new ShieldedWitherV1_16(game2, game2.getWitherSpawn()).getCraftWither();
    }
}
