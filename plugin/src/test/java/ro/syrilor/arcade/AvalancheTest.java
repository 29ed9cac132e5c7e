/*
 * Plays one Avalanche round with two players from PartyGames.live. It finds an oak slab shelter
 * above the floor, stands one player under it and the other under an open spot, and waits for
 * snowballs to appear. It then checks that the uncovered player was sent to spectator height and
 * calls assertRanked in the order covered, uncovered.
 */
package ro.syrilor.arcade;

import static ro.syrilor.arcade.PartyGames.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Snowball;
import org.bukkit.craftbukkit.v1_16_R3.StandInWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Avalanche: safe slabs, the snowball wave, the uncovered are out. */
class AvalancheTest {
    @TempDir
    Path dataFolder;

    @Test
    void avalancheOnlyTheCoveredStay() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer[] p = live(test, "Avalanche");
            test.tick(20);
            World w = test.server.getDefaultWorld();
            Block slab = null;
            // Scans an 11x11 area at y 64 and keeps the last slab found.
            for (int x = 300; x <= 310; x++) for (int z = 300; z <= 310; z++)
                if (w.getBlockAt(x, 64, z).getType() == Material.OAK_SLAB) slab = w.getBlockAt(x, 64, z);
            assertTrue(slab != null, "safe slabs are placed 4 above the floor");
            // At y 61 the player stands three blocks under the slab at y 64.
            p[0].moveTo(slab.getX() + 0.5, 61, slab.getZ() + 0.5);
            int open = 300;
            while (w.getBlockAt(open, 64, 300).getType() == Material.OAK_SLAB) open++;
            // open is the first x from 300 along z 300 that has no slab, so this player has
            // nothing overhead.
            p[1].moveTo(open + 0.5, 61, 300.5);
            int snowballs = 0;
            // This stops at the first tick any snowball exists, and gives up after 200 ticks, 10
            // seconds.
            for (int i = 0; i < 10 * 20 && snowballs == 0; i++) {
                test.tick(1);
                for (Entity e : ((StandInWorld) w).getEntities()) if (e instanceof Snowball) snowballs++;
            }
            assertTrue(snowballs > 0, "snowballs rain from above");
            // Three more seconds let the wave reach the players before the results are checked.
            test.tick(3 * 20);
            assertEquals(90, p[1].getLocation().getBlockY(), "the uncovered one goes to the spectator spot");
            assertRanked(test, p[0], p[1]);
        }
    }
}
