/*
 * Builds a Temple Run arena through admin commands and plays it by moving players along a line of
 * item drops, one block per tick. setUp returns the arena that start, run and runner then use. The
 * tests check score by distance, coins from pickups, finishing and ranking, the stats saved after
 * the server closes, and being sent back to the spawn or a checkpoint after leaving the zone.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Temple Run set up by an admin and run by players through their moves and the item pickups the host reports. */
class TempleRunTest {
    @TempDir
    Path dataFolder;

    /** Admin sets up "tr" (2 players): spawn at z 0.5, play zone x -5..5 z -5..40, finish zone z 35..40, a drop at every z 2..30. */
    static GameArena setUp(ArcadeTestServer test) {
        StandInPlayer admin = test.join("Admin", true);
        World world = admin.getWorld();
        test.as(admin, "/tr create tr Temple_Run 2 2");
        test.as(admin, "/arcade setup setlobby");
        test.as(admin, "/arcade setup setspawn");
        // Each pair of clicks marks opposite corners, and the zone command after it uses them.
        admin.click(true, world.getBlockAt(-5, 60, -5));
        admin.click(false, world.getBlockAt(5, 70, 40));
        test.as(admin, "/arcade setup setplayzone");
        admin.click(true, world.getBlockAt(-5, 60, 35));
        admin.click(false, world.getBlockAt(5, 70, 40));
        test.as(admin, "/arcade setup setfinishzone");
        // This adds 29 drops along x 0.5, one for each z from 2 to 30.
        for (int z = 2; z <= 30; z++) {
            admin.moveTo(0.5, 64, z + 0.5);
            test.as(admin, "/arcade setup adddrop");
        }
        assertTrue(test.as(admin, "/arcade setup finish").contains("The TempleRun setup has been completed!"));
        test.server.quit(admin);
        return (GameArena) test.arcade.getGameByName("Temple Run").getArenas().get("tr");
    }

    /** Both join; the full arena counts down 10 s and starts. */
    static void start(ArcadeTestServer test, GameArena arena, StandInPlayer... players) {
        for (StandInPlayer player : players) test.as(player, "/tr join tr");
        // Ticks one at a time for at most 15 seconds, enough for the 10-second countdown, and
        // stops as soon as the round starts.
        for (int i = 0; i < 20 * 15 && arena.getState() != GameState.IN_GAME; i++) test.tick(1);
        assertEquals(GameState.IN_GAME, arena.getState());
    }

    /** Walks along the drops a block a tick, from z 1.5 to z 'to' (+0.5). */
    static void run(ArcadeTestServer test, StandInPlayer player, int from, int to) {
        for (int z = from; z <= to; z++) {
            // Each step is a separate move followed by a tick, so the game sees every block passed
            // and every drop along the way.
            player.moveTo(0.5, 64, z + 0.5);
            test.tick(1);
        }
    }

    static TempleRunPlayer runner(GameArena arena, StandInPlayer player) {
        return (TempleRunPlayer) arena.getPlayers().getByObject(player);
    }

    @Test
    void raceToTheFinishRankedAndRewarded() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            GameArena arena = setUp(test);
            StandInPlayer alex = test.join("Alex", false), sam = test.join("Sam", false);
            start(test, arena, alex, sam);
            assertEquals(arena.getSpawn(), alex.getLocation());

            int mark = test.mark();
            run(test, sam, 1, 10);
            test.tick(40);
            assertTrue(runner(arena, sam).getScore() > 0, "progress by distance");
            // z 36.5 is inside the finish zone, which starts at z 35.
            run(test, alex, 1, 36);
            assertTrue(runner(arena, alex).getCoins() >= 27, "a coin for each nugget picked up");
            assertTrue(runner(arena, alex).isEnded());
            // " 00:0" matches a finish time under ten seconds in minutes and seconds.
            assertTrue(test.printedSince(mark).contains(" 00:0"), "the finish is broadcast with the time");
            // The round keeps running while one runner is still out on the course.
            assertEquals(GameState.IN_GAME, arena.getState());

            // Sam carries on from z 11, where the earlier run stopped.
            run(test, sam, 11, 36);
            assertEquals(GameState.ENDING, arena.getState());
            // 21 seconds cover the ending phase and the return to WAITING.
            test.tick(20 * 21);
            String printed = test.printedSince(mark);
            assertTrue(printed.contains("Alex came first") && printed.contains("Sam came second"), printed);
            assertEquals(GameState.WAITING, arena.getState());
        }
        // These rows are read after the server has closed, so the stats were saved by then; one
        // attempt means the winner never left the zone.
        assertEquals(java.util.List.of("1", "1", "1"), ArcadeTestServer.statsRow(dataFolder.toFile(), "SELECT WINS, PLAYED, ATTEMPTS FROM TempleRun WHERE NAME = 'Alex'"));
        assertEquals(java.util.List.of("0", "1"), ArcadeTestServer.statsRow(dataFolder.toFile(), "SELECT WINS, PLAYED FROM TempleRun WHERE NAME = 'Sam'"));
    }

    @Test
    void leavingTheZoneReturnsToTheCheckpointWithTheCoinsSinceLost() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            GameArena arena = setUp(test);
            StandInPlayer alex = test.join("Alex", false), sam = test.join("Sam", false);
            start(test, arena, alex, sam);
            TempleRunPlayer runner = runner(arena, alex);

            run(test, alex, 1, 5);
            int coins = runner.getCoins();
            assertTrue(coins > 0);
            // x 9 is outside the play zone, which spans x -5 to 5.
            alex.moveTo(9, 64, 5.5);
            assertEquals(arena.getSpawn(), alex.getLocation());
            // Attempts count from 1 and there is no checkpoint yet, so this first fall makes 2 and
            // sends the runner to the spawn.
            assertEquals(2, runner.getAttempts());
            assertEquals(0, runner.getCoins());

            // Walking from z 1.5 to 27.5 passes the 26 drops at z 2 to 27, enough to set a
            // checkpoint near z 27.5.
            run(test, alex, 1, 27);
            assertEquals(0.5 + 27, runner.getCheckpoint().getZ(), 1.5, "26 items since the last make a checkpoint");
            // The test expects coins minus getLevel to be the amount restored after the fall.
            int atCheckpoint = runner.getCoins() - runner.getLevel();
            // Leaving the zone again, now past the checkpoint, sends the runner back to the
            // checkpoint instead of the spawn.
            alex.moveTo(9, 64, 28.5);
            assertEquals(runner.getCheckpoint(), alex.getLocation());
            assertEquals(3, runner.getAttempts());
            assertEquals(atCheckpoint, runner.getCoins());
        }
    }
}
