/*
 * Plays one Pig Fishing round for two players and checks, in order, the countdown freeze, the zone
 * limit, scoring a pig, the Super Bacon piston effect and the final ranking. Time passes only
 * through test.tick, so every wait is a tick count at 20 ticks a second.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ro.syrilor.arcade.PartyGames.*;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R3.StandInWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.entity.Entity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Pig Fishing: frozen during the countdown, own zone, pigs in your hole, Super Bacon fires the others' pistons. */
class PigFishingTest {
    @TempDir
    Path dataFolder;

    @Test
    void pigsInYourHoleScore() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInWorld w = (StandInWorld) test.server.getDefaultWorld();
            StandInPlayer admin = test.join("Admin", true);
            createArena(test, admin);
            build(w, "PigFishing");
            setup(test, admin, "PigFishing", steps("PigFishing"));
            StandInPlayer[] p = joinAndStart(test);
            // The move is tried during the countdown, and the X staying at block 904 shows it was
            // undone.
            p[0].moveTo(905.5, 61, 903.5);
            assertEquals(904, p[0].getLocation().getBlockX(), "frozen during the countdown");
            // Six seconds of ticks outlast the countdown, after which the rod is in the first
            // hotbar slot.
            test.tick(6 * 20);
            assertEquals(Material.FISHING_ROD, p[0].getInventory().getItem(0).getType());
            // A move ten blocks along X leaves the player's zone and is reset back to block 904.
            p[0].moveTo(915.5, 61, 903.5);
            assertEquals(904, p[0].getLocation().getBlockX(), "leaving your zone sends you back");
            org.bukkit.entity.Pig pig = null;
            // Pigs appear over time, so up to 400 single ticks are run, and each scan keeps the
            // last pig it finds in the world.
            for (int i = 0; i < 400 && pig == null; i++) {
                test.tick(1);
                for (Entity e : w.getEntities()) if (e instanceof org.bukkit.entity.Pig) pig = (org.bukkit.entity.Pig) e;
            }
            // With the Super Bacon name and dropped motionless at a spot in p[0]'s hole, this pig
            // should score one point, die and trigger the other player's pistons.
            pig.setCustomName(PlaceholderText.pigFishingSuperBacon);
            pig.teleport(new org.bukkit.Location(w, 904.5, 60, 906.5));
            pig.setVelocity(new org.bukkit.util.Vector(0, 0, 0));
            test.tick(20);
            assertEquals(1, gp(test, p[0]).getRoundStats().getScore(), "a pig in your hole");
            assertTrue(pig.isDead());
            // The redstone block at this spot shows the pistons were fired, and ten seconds later
            // it must be wool again.
            assertEquals(Material.REDSTONE_BLOCK, w.getBlockAt(914, 60, 906).getType(), "Super Bacon fires the others' pistons");
            test.tick(10 * 20);
            assertEquals(Material.WHITE_WOOL, w.getBlockAt(914, 60, 906).getType(), "for 10 s");
            // Fifty more seconds end the round, so the ranking can be checked with p[0] ahead of
            // p[1].
            test.tick(50 * 20);
            assertRanked(test, p[0], p[1]);
        }
    }
}
