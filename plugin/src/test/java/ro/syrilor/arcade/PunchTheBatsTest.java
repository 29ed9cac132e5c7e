/*
 * Starts a Punch The Bats round with live, has p[0] punch 21 bats one at a time, and checks the
 * score, the bat refill, the play-zone limit and the final ranking.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ro.syrilor.arcade.PartyGames.*;

import java.nio.file.Path;
import org.bukkit.craftbukkit.v1_16_R3.StandInWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.entity.Entity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Punch The Bats: one punch kills, bonus bats, the refill when few are left. */
class PunchTheBatsTest {
    @TempDir
    Path dataFolder;

    @Test
    void punchedBatsScoreAndRefill() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInWorld w = (StandInWorld) test.server.getDefaultWorld();
            StandInPlayer[] p = live(test, "PunchTheBats");
            int expected = 0;
            // Each turn takes the last living bat in the world and adds 1 to the expected score
            // for the plain bat name, or 5 for any other name, a bonus bat.
            for (int i = 0; i < 21; i++) {
                Entity bat = null;
                for (Entity e : w.getEntities()) if (e.getType() == org.bukkit.entity.EntityType.BAT && !e.isDead()) bat = e;
                expected += PlaceholderText.punchTheBatsBat.equals(bat.getCustomName()) ? 1 : 5;
                p[0].useEntity(true, bat.getEntityId());
                assertTrue(bat.isDead(), "one punch kills");
            }
            assertEquals(expected, gp(test, p[0]).getRoundStats().getScore(), "+1 a bat, +5 a bonus bat");
            int alive = 0;
            for (Entity e : w.getEntities()) if (e.getType() == org.bukkit.entity.EntityType.BAT) alive++;
            // The count of 99 after 21 kills includes the 60 added when the count dropped to 40.
            assertEquals(99, alive, "60 more come when 40 are left");
            p[1].moveTo(700.5, 64, 700.5);
            // The second move heads 20 blocks east, and the player must stay short of x 716,
            // inside the zone.
            p[1].moveTo(720.5, 64, 700.5);
            assertTrue(p[1].getLocation().getX() < 716, "kept inside the play zone");
            // Sixty-one seconds end the round, so p[0], who scored, ranks above p[1].
            test.tick(61 * 20);
            assertRanked(test, p[0], p[1]);
        }
    }
}
