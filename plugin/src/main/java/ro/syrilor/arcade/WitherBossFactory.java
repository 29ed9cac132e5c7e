/*
 * Creates the arena's custom wither for a team and custom arrow for a player, returning the
 * Bukkit-side view of each server entity it builds.
 */
package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public final class WitherBossFactory implements GameEntityFactory {

    private static ArenaWither createWither(GameTeam2 team) {
        // The WitherBoss constructor already adds the entity to the world, so only its handle
        // needs returning.
        final WitherBoss wither = new WitherBoss(team, team.getWitherSpawn());
        return wither.getBossHandle();
    }

    @Override
    public final Arrow spawnArrow(ArenaPlayer3 player, Vector direction) {
        Player shooter = player.getPlayer();
        ParticleTippedArrow arrow = new ParticleTippedArrow(player, ((CraftPlayer) shooter).getHandle(), direction);

        return (Arrow) arrow.getBukkitEntity();
    }

    @Override
    public final GameWither spawn(GameTeam2 team) {
        return WitherBossFactory.createWither(team);
    }
}
