/*
 * Checks Jungle Jump on the shared two-player setup: the start barrier is removed, players get a
 * faster walk speed, falling out returns a player to the last checkpoint, and the order in which
 * players reach the finish decides the ranking.
 */
package ro.syrilor.arcade;

import static ro.syrilor.arcade.PartyGames.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jungle Jump: checkpoint, falling out, finish order. */
class JungleJumpTest {
    @TempDir
    Path dataFolder;

    @Test
    void jungleJumpCheckpointAndFinishOrder() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            World w = test.server.getDefaultWorld();
            StandInPlayer[] p = live(test, "JungleJump");
            // (205, 65, 200) holds the start barrier, which must be air once the round begins.
            assertEquals(Material.AIR, w.getBlockAt(205, 65, 200).getType(), "the barrier is removed at the start");
            assertEquals(0.4F, p[0].getWalkSpeed());
            // Passing x 221 sets the checkpoint, so dropping to y 50 counts as falling out and
            // puts p0 back at block x 221.
            p[0].moveTo(221.5, 65, 200.5);
            p[0].moveTo(230.5, 50, 200.5);
            assertEquals(221, p[0].getLocation().getBlockX(), "falling out respawns at the checkpoint");
            // Reaching x 241.5 finishes the course; p1 gets there first and becomes a spectator,
            // so p1 ranks above p0.
            p[1].moveTo(241.5, 65, 200.5);
            assertTrue(gp(test, p[1]).isSpectating(), "a finisher watches the rest");
            p[0].moveTo(241.5, 65, 200.5);
            assertRanked(test, p[1], p[0]);
        }
    }
}
