/*
 * Drives a two-player TNT-throwing arena from setup to the end of a round on an in-process test
 * server. createArena sends the commands an admin would use, and startRound joins two players and
 * ticks past the countdown. Each test then checks one way a round can end. Every test opens its
 * own server on a new temporary data folder, so no arena from one test is seen by another. Results
 * are read from the text printed since a mark and from the arena's player records.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ro.syrilor.arcade.ArcadeTestServer.shown;

import java.nio.file.Path;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Bomb Lobbers: an admin sets an arena up through its commands, two players throw TNT at each other's side. */
class BombLobbersTest {
    /**
     * JUnit makes a new empty directory for each test and deletes it afterwards; it becomes the
     * server's data folder, so each run starts with no saved arenas.
     */
    @TempDir
    Path dataFolder;

    /** Arena "b" for two: a 21 x 11 dirt floor at y 63, red zone x 0..8, blue zone x 12..20. */
    private static String createArena(ArcadeTestServer test, StandInPlayer admin) {
        // Dirt covers exactly x 0..20, z 0..10 at y 63, which is the play zone's footprint, so
        // redBombsBlueOut can check that a floor block under blue is blown and later restored.
        World world = admin.getWorld();
        for (int x = 0; x <= 20; x++) {
            for (int z = 0; z <= 10; z++) world.getBlockAt(x, 63, z).setType(Material.DIRT);
        }
        // Marking before the first command makes the returned text hold only the setup replies,
        // which startRound searches for the completion message.
        int mark = test.mark();
        test.as(admin, "/bl create b Bombs 2 2");
        // Each position command takes the admin's current location, so every moveTo must come just
        // before the command it feeds; here the lobby is set at (0.5, 64, -10.5).
        admin.moveTo(0.5, 64, -10.5);
        test.as(admin, "/arcade setup setlobby");
        // The two clicks mark opposite corners of a selection, (0, 60, 0) and (20, 70, 10), which
        // the next command turns into the play zone.
        admin.click(true, world.getBlockAt(0, 60, 0));
        admin.click(false, world.getBlockAt(20, 70, 10));
        test.as(admin, "/arcade setup setplayzone");
        // The spectator spot is at y 68; leavingOnesZoneEliminates checks that an eliminated
        // player lands at this height.
        admin.moveTo(10.5, 68, 5.5);
        test.as(admin, "/arcade setup setspectator");
        // Red's zone is x 0..8 and blue's is x 12..20, so x 9..11 belongs to neither team yet
        // stays inside the play zone.
        admin.click(true, world.getBlockAt(0, 60, 0));
        admin.click(false, world.getBlockAt(8, 70, 10));
        test.as(admin, "/arcade setup setred");
        // (2.5, 64, 5.5) is the same point redBombsBlueOut later uses for red's throw.
        admin.moveTo(2.5, 64, 5.5);
        test.as(admin, "/arcade setup addred");
        admin.click(true, world.getBlockAt(12, 60, 0));
        admin.click(false, world.getBlockAt(20, 70, 10));
        test.as(admin, "/arcade setup setblue");
        admin.moveTo(18.5, 64, 5.5);
        test.as(admin, "/arcade setup addblue");
        return test.printedSince(mark);
    }

    /**
     * The cast to TntWarsGame gives access to the state and team getters that the tests query.
     */
    private static TntWarsGame arena(ArcadeTestServer test) {
        return (TntWarsGame) test.arcade.getGameByName("Bomb Lobbers").getArenas().get("b");
    }

    /** Two players join "b" and the countdown of a full arena runs out; returns them with the red one first. */
    private static StandInPlayer[] startRound(ArcadeTestServer test) {
        StandInPlayer admin = test.join("Admin", true);
        String setup = createArena(test, admin);
        // Passing the setup text as the message makes a failed setup print every reply it got.
        assertTrue(setup.contains("The BombLobbers setup has been completed!"), setup);
        StandInPlayer a = test.join("Ann", false), b = test.join("Bob", false);
        test.as(a, "/bl join b");
        test.as(b, "/bl join b");
        // 12 seconds at 20 ticks a second lets the countdown of a full arena run out, so the round
        // is IN_GAME before the tests act.
        test.tick(20 * 12);
        TntWarsGame game = arena(test);
        assertEquals(GameState.IN_GAME, game.getState());
        // Teams do not follow join order, so the pair is reordered: if Ann is red the result is
        // {Ann, Bob}, otherwise {Bob, Ann}. Callers rely on index 0 being red.
        return game.getRedTeam().getMembers().containsEntity(a) ? new StandInPlayer[] { a, b } : new StandInPlayer[] { b, a };
    }

    @Test
    void redBombsBlueOut() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer[] p = startRound(test);
            StandInPlayer red = p[0], blue = p[1];
            World world = red.getWorld();
            assertEquals(Material.TNT, red.getInventory().getItem(0).getType());

            // Blue is lifted to y 66, two blocks above standing height, so it is in the air with
            // TNT in hand; toggling flight performs the leap and must take one TNT from slot 0.
            int bombs = blue.getInventory().getItem(0).getAmount();
            blue.moveTo(18.5, 66, 5.5);
            assertTrue(blue.getAllowFlight(), "over the air with a TNT in hand a double jump is armed");
            blue.toggleFlight();
            assertEquals(bombs - 1, blue.getInventory().getItem(0).getAmount(), "the leap spends a TNT");
            // Blue lands back on its spot at x 18.5, right above the floor block (18, 63, 5) that
            // the blast check looks at.
            blue.moveTo(18.5, 64, 5.5);

            int mark = test.mark();
            // A yaw of -90 faces positive x, toward blue's zone, before the empty-handed click
            // throws the TNT.
            red.teleport(new Location(world, 2.5, 64, 5.5, -90, 70));
            red.click(false, null);
            // 61 ticks gives the thrown TNT time to fly and go off before the kill, the titles and
            // red's score of 1 are checked.
            test.tick(61);
            String round = test.printedSince(mark);
            assertTrue(shown(round, red.getName(), Messages3.PLAYER_KILLED_BY_PLAYER), round);
            assertTrue(shown(round, red.getName(), "(title) " + Messages3.WON) && shown(round, blue.getName(), "(title) " + Messages3.LOST), round);
            assertEquals(1, ((GamePlayer3) arena(test).getPlayers().getByEntity(red)).getScore());
            assertEquals(Material.AIR, world.getBlockAt(18, 63, 5).getType(), "the blast on blue's side breaks the floor");

            // A further 25 seconds lets the ending phase finish. The mark is not moved, so the
            // text covers the whole round, including the console result lines and the floor block
            // being put back.
            test.tick(20 * 25);
            String end = test.printedSince(mark);
            assertTrue(end.contains("[CONSOLE] " + red.getName() + " won") && end.contains("[CONSOLE] " + blue.getName() + " took part"), end);
            assertEquals(Material.DIRT, world.getBlockAt(18, 63, 5).getType(), "blown blocks are put back after the round");
        }
    }

    @Test
    void leavingOnesZoneEliminates() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer[] p = startRound(test);
            int mark = test.mark();
            // x 10.5 lies in the gap between the two zones, so red leaves its own zone without
            // leaving the play zone. Blue gets the border-kill message and the win, and red
            // becomes a spectator at y 68.
            p[0].moveTo(10.5, 64, 5.5);
            String out = test.printedSince(mark);
            assertTrue(shown(out, p[1].getName(), Messages3.PLAYER_KILLED_BY_BORDER), out);
            assertTrue(shown(out, p[1].getName(), "(title) " + Messages3.WON), out);
            assertTrue(((GamePlayer3) arena(test).getPlayers().getByEntity(p[0])).isSpectating());
            assertEquals(68, p[0].getLocation().getY(), "sent to the spectator spot");
        }
    }

    @Test
    void drawWhenTimeRunsOut() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer[] p = startRound(test);
            int mark = test.mark();
            // 605 seconds with no action lets the round's time run out, so both players get the
            // draw title.
            test.tick(20 * 605);
            String out = test.printedSince(mark);
            assertTrue(shown(out, p[0].getName(), "(title) " + Messages3.DRAW) && shown(out, p[1].getName(), "(title) " + Messages3.DRAW), out);
        }
    }
}
