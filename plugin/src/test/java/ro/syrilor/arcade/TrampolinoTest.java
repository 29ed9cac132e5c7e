package ro.syrilor.arcade;

import static ro.syrilor.arcade.PartyGames.*;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.craftbukkit.v1_16_R3.StandInWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Trampolino: the floor launches, targets score, first to the score wins. */
class TrampolinoTest {
    @TempDir
    Path dataFolder;

    @Test
    void trampolinoTargetsAndFirstToTheScore() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInWorld w = (StandInWorld) test.server.getDefaultWorld();
            StandInPlayer[] p = live(test, "Trampolino");
            p[1].moveTo(505.5, 64, 500.5);
            // Moving onto the floor at (505.5, 64, 500.5) sets the vertical velocity to exactly
            // 1.27.
            assertEquals(1.27, p[1].getVelocity().getY(), 1e-9, "the floor launches you");
            FallingBlock lime = null;
            // lime ends up as the last "+1" target in the entity list; any one of them will do.
            for (Entity e : w.getEntities()) if ("\u00a7a+1".equals(e.getCustomName())) lime = (FallingBlock) e;
            assertEquals(Material.LIME_WOOL, lime.getBlockData().getMaterial());
            // Moving to the target's own location counts as touching it.
            p[1].moveTo(lime.getLocation().getX(), lime.getLocation().getY(), lime.getLocation().getZ());
            assertEquals(1, gp(test, p[1]).getRoundStats().getScore());
            int limes = 0;
            for (Entity e : w.getEntities()) if ("\u00a7a+1".equals(e.getCustomName())) limes++;
            // The count of "+1" targets stays at 7 after the touch because the touched one is
            // replaced.
            assertEquals(7, limes, "a touched target respawns elsewhere");
            // A +10 in the block p0 already stands in cannot be touched again by a move, so it is skipped.
            for (int i = 0; i < 20 && arena(test).isPlaying(); i++) {
                for (Entity e : w.getEntities()) if ("\u00a7c+10".equals(e.getCustomName()) && !e.isDead()
                        && !e.getLocation().getBlock().equals(p[0].getLocation().getBlock())) {
                    p[0].moveTo(e.getLocation().getX(), e.getLocation().getY(), e.getLocation().getZ());
                    break;
                }
            }
            assertRanked(test, p[0], p[1]);
        }
    }
}
