/*
 * The first player steps into liquid at x 210 and is sent back to x 200; the second moves on to x
 * 216 and stays there. After 91 seconds the second player must rank ahead of the first.
 */
package ro.syrilor.arcade;

import static ro.syrilor.arcade.PartyGames.*;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Floor Is Lava: liquid sends back, the time runs out, ranked by distance. */
class TheFloorIsLavaTest {
    @TempDir
    Path dataFolder;

    @Test
    void theFloorIsLavaLiquidRespawnsAndTimeRunsOut() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            World w = test.server.getDefaultWorld();
            StandInPlayer[] p = live(test, "TheFloorIsLava");
            p[0].moveTo(210.5, 65, 200.5);
            assertEquals(200, p[0].getLocation().getBlockX(), "lava sends back to the spawn");
            p[1].moveTo(215.5, 65, 200.5);
            p[1].moveTo(216.5, 65, 200.5);
            // 91 seconds outlast the round, so the ranking comes from the distance each player
            // reached.
            test.tick(91 * 20);
            assertRanked(test, p[1], p[0]);
        }
    }
}
