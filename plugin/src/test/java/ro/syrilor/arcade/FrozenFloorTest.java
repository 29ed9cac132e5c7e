/*
 * Checks the FrozenFloor party game on the shared two-player setup from PartyGames.live. The test
 * first lets the floor shrink from its edges. It then throws a snowball to check the hit count,
 * the knock-back and the light damage. Last it steps the hit player out of the zone, which ends
 * the round with the thrower ranked first.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ro.syrilor.arcade.PartyGames.*;

import java.nio.file.Path;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Frozen Floor: snowballs knock back, the floor goes from the far edge inwards, leaving the zone is out. */
class FrozenFloorTest {
    @TempDir
    Path dataFolder;

    @Test
    void snowballsAndTheShrinkingFloor() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            World w = test.server.getDefaultWorld();
            StandInPlayer[] p = live(test, "FrozenFloor");
            assertEquals(Material.SNOWBALL, p[0].getInventory().getItem(8).getType());
            // After 15 seconds the corner (1100, 63, 1100) is gone while the centre block (1105,
            // 63, 1105) still stands, which shows the removal working inwards.
            test.tick(15 * 20);
            assertEquals(Material.AIR, w.getBlockAt(1100, 63, 1100).getType(), "the far corners go first");
            assertEquals(Material.DIRT, w.getBlockAt(1105, 63, 1105).getType());
            // Facing yaw -90 (positive x) makes the snowball travel along +x, so the hit player's
            // X velocity must be above 0.5 after the hit.
            p[0].teleport(new Location(w, 1102.5, 64, 1105.5, -90, 0));
            p[0].click(false, null);
            // Five ticks give the snowball time to land before the shot count is read from the
            // round stats.
            test.tick(5);
            assertEquals("1", gp(test, p[0]).getRoundStats().format("%shots%"));
            assertTrue(p[1].getVelocity().getX() > 0.5, "the hit knocks back along the throw");
            assertEquals(20.0, p[1].getHealth(), 0.05, "the hit barely hurts");
            p[1].moveTo(1112.5, 64, 1105.5);
            // The spectator spot for this game is at y 90, so a block Y of 90 shows the player was
            // eliminated rather than just moved.
            assertEquals(90, p[1].getLocation().getBlockY(), "out: sent to the spectator spot");
            assertRanked(test, p[0], p[1]);
        }
    }
}
