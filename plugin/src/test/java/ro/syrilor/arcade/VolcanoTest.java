package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static ro.syrilor.arcade.PartyGames.*;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Volcano: the floor heats up under your feet and vanishes; leaving the zone is out. */
class VolcanoTest {
    @TempDir
    Path dataFolder;

    @Test
    void floorHeatsAndTheLastStandingWins() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            World w = test.server.getDefaultWorld();
            StandInPlayer[] p = live(test, "Volcano");
            test.tick(10);
            assertEquals(Material.YELLOW_WOOL, w.getBlockAt(803, 63, 803).getType(), "the block you stand on heats first");
            // Ticks add up: the block is yellow after 10, red after 100 and air after 150.
            test.tick(90);
            assertEquals(Material.RED_WOOL, w.getBlockAt(803, 63, 803).getType());
            test.tick(50);
            assertEquals(Material.AIR, w.getBlockAt(803, 63, 803).getType());
            p[1].moveTo(803.5, 50, 803.5);
            // Going out moves the player to the spectator spot at y 90 rather than leaving them
            // where they fell.
            assertEquals(90, p[1].getLocation().getBlockY(), "out: sent to the spectator spot");
            assertRanked(test, p[0], p[1]);
        }
    }
}
