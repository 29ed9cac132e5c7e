/*
 * Builds arcade entities on the v1_12_R1 server classes. Constructing it registers the mini wither
 * entity class with VersionBridge. spawnWither places a mini wither at the team's wither spawn and
 * returns its Bukkit wrapper, and spawnArrow fires a colored arrow from the player's server-side
 * handle.
 */
package ro.syrilor.arcade;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.util.Vector;

public final class ArcadeEntityFactoryV112 implements Arena2 {
    public ArcadeEntityFactoryV112() {
        try {
            VersionBridge.registerEntity(MiniWitherEntityV112.class, "", 64);
        } catch (Exception ex) {
            // failures are ignored
        }
    }

    private static CustomWitherV112 spawnMiniWither(final TeamSetup game) {
        return new MiniWitherEntityV112(game, game.getWitherSpawn()).getBukkitWither();
    }

    @Override
    public final Arrow spawnArrow(final ArenaPlayer player, final Vector direction) {
        // The cast needs the arena player's Bukkit player to be a v1_12_R1 CraftPlayer.
        return (Arrow) new ColoredArrowV112(player, ((CraftPlayer) player.getPlayer()).getHandle(), direction).getBukkitEntity();
    }

    @Override
    public final CustomWither spawnWither(final TeamSetup arg) {
        return spawnMiniWither(arg);
    }
}
