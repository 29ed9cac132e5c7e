/*
 * Checks HoeHoeHoe scoring on the shared two-player setup: a player's first painted block may be
 * anywhere, each later one must touch their own colour, and wool already painted cannot be taken.
 */
package ro.syrilor.arcade;

import static ro.syrilor.arcade.PartyGames.*;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HoeHoeHoe: painting connected blocks of your colour. */
class HoeHoeHoeTest {
    @TempDir
    Path dataFolder;

    @Test
    void hoeHoeHoePaintsConnectedBlocks() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            World w = test.server.getDefaultWorld();
            StandInPlayer[] p = live(test, "HoeHoeHoe");
            assertEquals(Material.DIAMOND_HOE, p[0].getInventory().getItem(0).getType());
            // Traced: 400 scores as p0's first block, 402 is refused because it touches no p0
            // block, and 401 scores because it sits next to 400, so p0 has 2.
            p[0].click(false, w.getBlockAt(400, 63, 400));
            p[0].click(false, w.getBlockAt(402, 63, 400));
            p[0].click(false, w.getBlockAt(401, 63, 400));
            // p1 is refused on 401, which is already painted, and scores 408 as its first block,
            // giving 1.
            p[1].click(false, w.getBlockAt(401, 63, 400));
            p[1].click(false, w.getBlockAt(408, 63, 408));
            assertEquals(2, gp(test, p[0]).getRoundStats().getScore(), "after the first block only next to your own colour");
            assertEquals(1, gp(test, p[1]).getRoundStats().getScore(), "painted wool can't be taken");
            assertEquals(gp(test, p[0]).getColor().getWool(), w.getBlockAt(401, 63, 400).getType());
            // 61 seconds of ticks end the round, and p0 with the higher score ranks first.
            test.tick(61 * 20);
            assertRanked(test, p[0], p[1]);
        }
    }
}
