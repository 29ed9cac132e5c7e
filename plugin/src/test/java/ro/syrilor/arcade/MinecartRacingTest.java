/*
 * Sets a Minecart Racing round live through PartyGames and plays it. The first player is seated in
 * a cart with a bow, and the arrow breaks the red wool in the break zone, raising that player's
 * speed to 0.3. Ticking until the round stops brings the cart into the finish zone and ranks the
 * two players.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ro.syrilor.arcade.PartyGames.*;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Minecart Racing: seated in carts, a shot wool block speeds up its colour's owner, the first cart in the finish zone ends it. */
class MinecartRacingTest {
    @TempDir
    Path dataFolder;

    @Test
    void shotWoolSpeedsUpAndTheFirstCartFinishes() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            World w = test.server.getDefaultWorld();
            StandInPlayer[] p = live(test, "MinecartRacing");
            // The first player spawns at x 1200, above the first wool colour that build laid at y
            // 60, which the test expects to be red.
            assertEquals(WoolColor.RED, gp(test, p[0]).getColor(), "the colour of the wool under your spawn");
            assertTrue(p[0].isInsideVehicle(), "seated in a cart");
            assertEquals(Material.BOW, p[0].getInventory().getItem(0).getType());
            p[0].launchProjectile(org.bukkit.entity.Arrow.class);
            test.tick(5);
            // The block at 1200, 62, 1210 is the red wool that build placed inside the break zone
            // running from z 1208 to 1212.
            assertEquals(Material.AIR, w.getBlockAt(1200, 62, 1210).getType(), "the shot wool breaks");
            MinecartVehicle alex = (MinecartVehicle) gp(test, p[0]).getRoundStats();
            assertEquals(0.3, alex.getSpeed(), 1e-9, "its owner goes faster");
            // Ticks for up to 60 seconds, stopping as soon as the round is over.
            for (int i = 0; i < 60 * 20 && arena(test).isPlaying(); i++) test.tick(1);
            // The finish zone spans z 1260 to 1262, so a cart past z 1259 has entered it.
            assertTrue(p[0].getLocation().getZ() > 1259, "Alex's cart reached the finish");
            assertRanked(test, p[0], p[1]);
        }
    }
}
