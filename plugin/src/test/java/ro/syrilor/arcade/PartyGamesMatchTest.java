/*
 * Plays one Animal Slaughter round end to end through the shared PartyGames helpers. It runs the
 * setup, then the 5-second party game countdown, then hits on named mobs that score only from the
 * sword slot. After that come the timed end of the round, the podium, the reward commands and the
 * saved WINS and PLAYED counts. The steps depend on tick counts, so the waits run in order: 6, 2,
 * 60, 5 and 25 seconds, then polling for the stats.
 */
package ro.syrilor.arcade;

import static ro.syrilor.arcade.PartyGames.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInPlayerInventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A Party Games match from /pg create to the podium: Animal Slaughter played by two players. */
class PartyGamesMatchTest {
    @TempDir
    Path dataFolder;

    @Test
    void animalSlaughterMatch() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            createArena(test, admin);
            setup(test, admin, "AnimalSlaughter", steps("AnimalSlaughter"));
            StandInPlayer[] p = joinAndStart(test);
            PartyArena arena = arena(test);
            // joinAndStart returns once the arena is IN_GAME, which is during the party game's
            // countdown, so the round is still starting.
            assertTrue(arena.isStarting());
            assertEquals(100, p[0].getLocation().getBlockX(), "placed at the game's spawn during the countdown");
            // Six seconds outlast the five-second countdown.
            test.tick(6 * 20);
            assertTrue(arena.isPlaying());
            assertEquals(Material.WOODEN_SWORD, p[0].getInventory().getItem(0).getType());
            // Waits two more seconds before mob() looks the mobs up by custom name; mob() fails
            // the test if no live mob has that name.
            test.tick(40);
            ArcadeGamePlayer alex = (ArcadeGamePlayer) arena.getPlayers().getByEntity(p[0]);
            ArcadeGamePlayer sam = (ArcadeGamePlayer) arena.getPlayers().getByEntity(p[1]);
            // The mob is found by its custom name, which the test treats as a pig worth 3 points.
            LivingEntity pig = mob(p[0].getWorld(), "\u00a7a+3");
            p[0].useEntity(true, pig.getEntityId());
            assertEquals(0, alex.getRoundStats().getScore(), "a pig takes two hits");
            p[0].useEntity(true, pig.getEntityId());
            assertEquals(3, alex.getRoundStats().getScore());
            ((StandInPlayerInventory) p[1].getInventory()).setHeldItemSlot(1);
            p[1].useEntity(true, mob(p[0].getWorld(), "\u00a7a+1").getEntityId());
            assertEquals(0, sam.getRoundStats().getScore(), "hits from another slot do nothing");
            ((StandInPlayerInventory) p[1].getInventory()).setHeldItemSlot(0);
            p[1].useEntity(true, mob(p[0].getWorld(), "\u00a7a+1").getEntityId());
            assertEquals(1, sam.getRoundStats().getScore());

            int mark = test.mark();
            test.tick(60 * 20);
            // After 60 more seconds the round is over; Alex's 3 round points beat Sam's 1, giving
            // 3 and 2 match points.
            assertFalse(arena.isPlaying(), "the round ends when its time is up");
            assertEquals(3, alex.getScore());
            assertEquals(2, sam.getScore());
            test.tick(5 * 20);
            assertEquals(GameState.ENDING, arena.getState());
            // createArena set Top1 at x 2 and Top2 at x 4.
            assertEquals(2, p[0].getLocation().getBlockX(), "the winner stands on Top1");
            assertEquals(4, p[1].getLocation().getBlockX(), "the second on Top2");
            // Twenty-five more seconds run the end phase until the arena returns to WAITING and
            // the reward lines appear on the console.
            test.tick(25 * 20);
            String out = test.printedSince(mark);
            assertTrue(out.contains("[CONSOLE] Alex came first") && out.contains("[CONSOLE] Sam came second"), "rewards:\n" + out);
            assertEquals(GameState.WAITING, arena.getState());
            String rows = "";
            // Polls up to 100 times, a second of ticks and 20 ms of real time each, until both
            // rows read as expected: Alex with 1 win in 1 game, Sam with 0 wins in 1.
            for (int i = 0; i < 100 && !rows.equals("[1, 1][0, 1]"); i++) {
                test.tick(20);
                Thread.sleep(20);
                rows = "" + ArcadeTestServer.statsRow(dataFolder.toFile(), "SELECT WINS, PLAYED FROM PartyGames WHERE NAME = 'Alex'")
                        + ArcadeTestServer.statsRow(dataFolder.toFile(), "SELECT WINS, PLAYED FROM PartyGames WHERE NAME = 'Sam'");
            }
            assertEquals("[1, 1][0, 1]", rows, "WINS and PLAYED stats of Alex and Sam");
        }
    }
}
