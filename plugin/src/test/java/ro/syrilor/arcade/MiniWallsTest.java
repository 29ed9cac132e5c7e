/*
 * Builds a four-quarter map and runs an admin through /mw create and the setup steps to make arena
 * "w". Players then join and pick teams and kits from hotbar icons before the game is ticked
 * through its phases. The first test plays a full match: walls that hold and then fall, red
 * killing the blue wither and then blue's player, the death match, falls out of the play zone, and
 * the end titles and reward lines. The other tests check how teams fill when picks go unmet, and
 * how withers shoot players who enter their quarter. The assertions treat team indexes 0 to 3 as
 * red, blue, green and yellow.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ro.syrilor.arcade.ArcadeTestServer.shown;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mini Walls: an admin sets an arena up through its commands, four players pick kits and teams and play it out. */
class MiniWallsTest {
    @TempDir
    Path dataFolder;

    /** A 21 x 21 dirt floor at y 63 split into four quarters by plank walls along x 10 and z 10. */
    private static void buildMap(World world) {
        // Walls stand on every block with x 10 or z 10 from y 64 to 66, three high over the dirt
        // at 63, so they cross at 10, 10.
        for (int x = 0; x <= 20; x++) {
            for (int z = 0; z <= 20; z++) {
                world.getBlockAt(x, 63, z).setType(Material.DIRT);
                for (int y = 64; y <= 66; y++) {
                    if (x == 10 || z == 10) world.getBlockAt(x, y, z).setType(Material.OAK_PLANKS);
                }
            }
        }
    }

    private static void setup(ArcadeTestServer test, StandInPlayer admin, String line) {
        test.as(admin, "/arcade setup " + line);
    }

    /** Creates arena "w" with the given min and max through /mw create and the setup steps. */
    private static String createArena(ArcadeTestServer test, StandInPlayer admin, int min, int max) {
        World world = admin.getWorld();
        buildMap(world);
        int mark = test.mark();
        test.as(admin, "/mw create w Walls " + min + " " + max);
        // The lobby is set at z -10.5, just outside the 0 to 20 map.
        admin.moveTo(0.5, 64, -10.5);
        setup(test, admin, "setlobby");
        // The two clicks select the box from 0, 60, 0 to 20, 70, 20 as the play zone, which takes
        // in the floor and the space above it.
        admin.click(true, world.getBlockAt(0, 60, 0));
        admin.click(false, world.getBlockAt(20, 70, 20));
        setup(test, admin, "setplayzone");
        // The spectator spot is at the centre at y 68, above the three-block walls.
        admin.moveTo(10.5, 68, 10.5);
        setup(test, admin, "setspectator");
        // Each wall is selected as the full line of planks it covers, first along x 10, then along
        // z 10.
        admin.click(true, world.getBlockAt(10, 64, 0));
        admin.click(false, world.getBlockAt(10, 66, 20));
        setup(test, admin, "addwall");
        admin.click(true, world.getBlockAt(0, 64, 10));
        admin.click(false, world.getBlockAt(20, 66, 10));
        setup(test, admin, "addwall");
        // next moves the setup on to the teams; each pass of the loop sets one team's spawn and
        // wither spawn and moves on, and the fourth pass ends the setup with finish.
        setup(test, admin, "next");
        int[][] quarters = { { 2, 2 }, { 18, 2 }, { 2, 18 }, { 18, 18 } };
        for (int i = 0; i < 4; i++) {
            int x = quarters[i][0], z = quarters[i][1];
            admin.moveTo(x + 0.5, 64, z + 0.5);
            setup(test, admin, "setspawn");
            // The wither spawn sits four blocks nearer the centre on both axes: quarter 2, 2 gets
            // 6.5, 64, 6.5 and quarter 18, 2 gets 14.5, 64, 6.5.
            admin.moveTo(x + 0.5 + (x < 10 ? 4 : -4), 64, z + 0.5 + (z < 10 ? 4 : -4));
            setup(test, admin, "setwitherspawn");
            setup(test, admin, i < 3 ? "next" : "finish");
        }
        return test.printedSince(mark);
    }

    /** Holds the given hotbar slot and right-clicks the air with it, as a player picks a lobby icon. */
    private static void pick(ArcadeTestServer test, StandInPlayer player, int slot) {
        ((org.bukkit.craftbukkit.v1_16_R3.inventory.StandInPlayerInventory) player.getInventory()).setHeldItemSlot(slot);
        // click(false, null) uses the held item against no block.
        player.click(false, null);
        test.tick(11);
    }

    private static WallsGame arena(ArcadeTestServer test) {
        return (WallsGame) test.arcade.getGameByName("Mini Walls").getArenas().get("w");
    }

    /** Four players join "w" and each picks a team (P0 yellow, P1 green, P2 blue, P3 red) and a kit. */
    private static StandInPlayer[] joinFour(ArcadeTestServer test) {
        StandInPlayer[] players = new StandInPlayer[4];
        for (int i = 0; i < 4; i++) {
            players[i] = test.join("P" + i, false);
            test.as(players[i], "/mw join w");
            // Team icons sit in slots 4 to 7, so P0 takes slot 7 and P3 slot 4; the kit slot is i
            // % 3, giving kits 0, 1, 2, 0.
            pick(test, players[i], 7 - i);
            pick(test, players[i], i % 3);
        }
        return players;
    }

    @Test
    void fourPlayersPlayToTheLastTeam() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            String setup = createArena(test, admin, 4, 4);
            assertTrue(setup.contains("The MiniWalls setup has been completed!"), setup);
            int mark = test.mark();
            StandInPlayer[] p = joinFour(test);
            WallsGame game = arena(test);
            // Twelve seconds take the full arena from the joins to IN_GAME.
            test.tick(20 * 12);
            assertEquals(GameState.IN_GAME, game.getState());
            // P0 to P3 took slots 7 down to 4 and land in teams 3 down to 0, so slot 4 + n picks
            // team n.
            for (int i = 0; i < 4; i++) assertEquals(game.getTeams()[3 - i], ((ArenaPlayer3) game.getPlayers().getByEntity(p[i])).getTeam());
            assertEquals(Material.LEATHER_HELMET, p[0].getInventory().getArmorContents()[3].getType());
            admin.getWorld().getBlockAt(9, 65, 0).setType(Material.DIRT);
            // The block at 9, 65, 0 touches the wall on x 10, and breaking it must fail while the
            // walls stand.
            assertFalse(p[0].breakBlock(admin.getWorld().getBlockAt(9, 65, 0)), "a block beside a wall holds until the walls fall");
            // Sixteen more seconds bring the walls down; 10, 65, 5 was a wall plank.
            test.tick(20 * 16);
            assertEquals(Material.AIR, admin.getWorld().getBlockAt(10, 65, 5).getType(), "the walls have fallen");

            GameWither blue = game.getTeams()[1].getWither();
            // P3 hits the blue wither every 31 ticks, at most 200 times, until it dies.
            for (int i = 0; i < 200 && blue.isAlive(); i++) {
                p[3].useEntity(true, blue.getEntityId());
                test.tick(31);
            }
            assertFalse(blue.isAlive());
            // After P2 hits P1, P3 hits P2 twenty times; with its wither dead, blue's player goes
            // to spectating instead of respawning.
            p[2].useEntity(true, p[1].getEntityId());
            for (int i = 0; i < 20; i++) p[3].useEntity(true, p[2].getEntityId());
            assertTrue(((ArenaPlayer3) game.getPlayers().getByEntity(p[2])).isSpectating(), "blue without its wither is out");
            while (game.getPhase() != GamePhase.DEATH_MATCH) test.tick(20);
            assertTrue(java.util.Arrays.stream(p[0].getInventory().getContents()).anyMatch(i -> i != null && i.getType() == Material.COMPASS));
            int end = test.mark();
            // y 59 lies below the dirt at 63 and below the play zone's floor at y 60, so P0 and P1
            // fall out, which leaves red as the winning team.
            p[0].moveTo(18.5, 59, 18.5);
            p[1].moveTo(2.5, 59, 18.5);
            test.tick(20 * 25);
            String ending = test.printedSince(end);
            assertTrue(shown(ending, "P1", Messages2.playerFellYou) && shown(ending, "P3", Messages2.playerFell), ending);
            assertTrue(shown(ending, "P3", "(title) " + Messages2.endWin) && shown(ending, "P0", "(title) " + Messages2.endLose), ending);
            assertTrue(ending.contains("[CONSOLE] P3 won") && ending.contains("[CONSOLE] P2 took part"), ending);
            String play = test.printedSince(mark);
            // Reads from the mark set before the joins, so messages from the wither fight are
            // included.
            assertTrue(shown(play, "P3", Messages2.witherKilledByYou) && shown(play, "P2", "(title) " + Messages2.witherDiedTitle), "the blue wither falls to red's blows");
            assertTrue(shown(play, "P3", Messages2.playerKilledByYou), "red's final kill on blue");
        }
    }

    @Test
    void teamsFillInOrderAndPicksSwapIn() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            // With min 2 and max 8, three players are enough for the admin's /mw start below.
            createArena(test, admin, 2, 8);
            WallsGame game = arena(test);
            StandInPlayer[] p = new StandInPlayer[3];
            for (int i = 0; i < 3; i++) {
                p[i] = test.join("P" + i, false);
                test.as(p[i], "/mw join w");
            }
            // P0 picks blue with slot 5 and P1 green with slot 6; P2 picks nothing.
            pick(test, p[0], 5);
            pick(test, p[1], 6);
            test.as(admin, "/mw start w");
            test.tick(20);
            GameTeam2[] teams = game.getTeams();
            // P0 gets its blue pick, P2 fills red, and P1 ends up in red as well instead of green.
            assertEquals(teams[1], ((ArenaPlayer3) game.getPlayers().getByEntity(p[0])).getTeam(), "P0 swaps into blue");
            assertEquals(teams[0], ((ArenaPlayer3) game.getPlayers().getByEntity(p[2])).getTeam(), "P2 takes P0's place in red");
            assertEquals(teams[0], ((ArenaPlayer3) game.getPlayers().getByEntity(p[1])).getTeam(), "green is empty, so P1's pick is not honoured");
            assertFalse(teams[2].getWither().isAlive(), "an empty team's wither is removed at once");
        }
    }

    @Test
    void withersShootTheNearestEnemyInSight() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            createArena(test, admin, 4, 4);
            StandInPlayer[] p = joinFour(test);
            WallsGame game = arena(test);
            // 12 + 16 seconds take the game past the start and the wall drop, as in the first
            // test.
            test.tick(20 * 12 + 20 * 16);
            StandInPlayer red = p[3];
            // 11.5, 64, 3.5 is in the quarter of the second spawn, 18, 2, whose wither spawn is
            // 14.5, 64, 6.5; the messages below credit P2, on blue, with the kill.
            red.moveTo(11.5, 64, 3.5);
            int mark = test.mark();
            test.tick(40);
            assertTrue(red.getHealth() < 20, "the blue wither's skull hurt red");
            assertTrue(game.getTeams()[1].getWither().getHealth() < 100, "withers lose health over time");
            // Ticks two seconds at a time, at most ten times, until red is out.
            for (int i = 0; i < 10 && !((ArenaPlayer3) game.getPlayers().getByEntity(red)).isSpectating(); i++) test.tick(40);
            assertTrue(shown(test.printedSince(mark), "P2", Messages2.witherKilledPlayer), "the skulls kill red");
            assertTrue(((ArenaPlayer3) game.getPlayers().getByEntity(red)).isSpectating(), "red waits to respawn");
            // Thirteen seconds cover red's respawn wait.
            test.tick(20 * 13);
            assertFalse(((ArenaPlayer3) game.getPlayers().getByEntity(red)).isSpectating(), "red's wither lives, so red respawns");
            // Red comes back at x 2.5, the spawn set for the first quarter at 2, 2.
            assertEquals(2.5, red.getLocation().getX());
        }
    }
}
