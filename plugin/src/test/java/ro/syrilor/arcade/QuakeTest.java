/*
 * Sets up a two-player Quake arena with admin commands, then plays it through moves, clicks,
 * sneaks and ticks to check the score limit, the rail-gun beam, the dash and the jump pads. setUp
 * and start are shared by every test, and the admin quits before the two players join. The first
 * test reads the stored stats after the server has closed.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Quake set up by an admin and played by players through their moves and clicks. */
class QuakeTest {
    @TempDir
    Path dataFolder;

    /** Admin sets up "qk" (2 players): play zone x/z -20..20, y 60..80, spawns at z 0.5 and z 10.5. */
    static QuakeArena setUp(ArcadeTestServer test, StandInPlayer admin) {
        World world = admin.getWorld();
        test.as(admin, "/qk create qk Quake 2 2");
        test.as(admin, "/arcade setup setlobby");
        admin.click(true, world.getBlockAt(-20, 60, -20));
        admin.click(false, world.getBlockAt(20, 80, 20));
        test.as(admin, "/arcade setup setplayzone");
        // The first spawn is the admin's position at this point; the second is taken after the
        // move.
        test.as(admin, "/arcade setup addspawn");
        admin.moveTo(0.5, 64, 10.5);
        test.as(admin, "/arcade setup addspawn");
        assertTrue(test.as(admin, "/arcade setup finish").contains("The Quake setup has been completed!"));
        return (QuakeArena) test.arcade.getGameByName("Quake").getArenas().get("qk");
    }

    static void start(ArcadeTestServer test, QuakeArena arena, StandInPlayer... players) {
        for (StandInPlayer player : players) test.as(player, "/qk join qk");
        // Runs single ticks for up to 15 seconds for the countdown and stops once the arena is
        // IN_GAME.
        for (int i = 0; i < 20 * 15 && arena.getState() != GameState.IN_GAME; i++) test.tick(1);
        assertEquals(GameState.IN_GAME, arena.getState());
    }

    static GamePlayer5 quaker(QuakeArena arena, StandInPlayer player) {
        return (GamePlayer5) arena.getPlayers().getByObject(player);
    }

    /** Shooter at z 0.5 looking along +z at the target at z 10.5, rail gun in hand; then a right-click. */
    static void shoot(StandInPlayer shooter, StandInPlayer target) {
        // Yaw 0 and pitch 0 face +z, so the beam from z 0.5 passes the target at z 10.5;
        // click(false) is the right-click that fires.
        shooter.moveTo(0.5, 64, 0.5, 0, 0);
        target.moveTo(0.5, 64, 10.5);
        shooter.click(false, null);
    }

    @Test
    void firstToTheScoreWins() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            QuakeArena arena = setUp(test, admin);
            // A ScoreToWin of 3 makes the third kill end the round.
            test.as(admin, "/qk settings qk ScoreToWin 3");
            test.server.quit(admin);
            StandInPlayer alex = test.join("Alex", false), sam = test.join("Sam", false);
            start(test, arena, alex, sam);
            assertEquals(Material.DIAMOND_HOE, alex.getInventory().getItem(0).getType());
            assertTrue(alex.hasPotionEffect(PotionEffectType.SPEED));

            int mark = test.mark();
            assertFalse(sam.toggleSneak(), "sneaking is blocked");
            // y 50 is below the zone's y 60 floor, so Sam is respawned inside. getPoints counts
            // deaths here: 1 after the fall, then 4 after three kills.
            sam.moveTo(0.5, 50, 10.5);
            assertTrue(arena.getRegion().containsLocation(sam.getLocation()), "falling out respawns");
            assertEquals(1, quaker(arena, sam).getPoints());
            for (int kill = 1; kill <= 3; kill++) {
                // Each kill waits 101 ticks first, longer than the 31 after which the second test
                // can fire again.
                test.tick(101);
                shoot(alex, sam);
                assertEquals(kill, quaker(arena, alex).getScore());
            }
            assertEquals(4, quaker(arena, sam).getPoints());
            assertEquals(GameState.ENDING, arena.getState());
            test.tick(20 * 21);
            String printed = test.printedSince(mark);
            assertTrue(printed.contains("Alex came first") && printed.contains("Sam came second"), printed);
            assertEquals(GameState.WAITING, arena.getState());
        }
        // Read after the try block has closed the server: Alex has 1 win, 3 kills and 0 deaths,
        // and Sam has 0, 0 and 4, the fall plus three kills.
        assertEquals(java.util.List.of("1", "3", "0"), ArcadeTestServer.statsRow(dataFolder.toFile(), "SELECT WINS, KILLS, DEATHS FROM Quake WHERE NAME = 'Alex'"));
        assertEquals(java.util.List.of("0", "0", "4"), ArcadeTestServer.statsRow(dataFolder.toFile(), "SELECT WINS, KILLS, DEATHS FROM Quake WHERE NAME = 'Sam'"));
    }

    @Test
    void theBeamKillsTheFirstPlayerInLineAndStopsAtWalls() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            QuakeArena arena = setUp(test, admin);
            test.server.quit(admin);
            StandInPlayer alex = test.join("Alex", false), sam = test.join("Sam", false);
            start(test, arena, alex, sam);
            World world = alex.getWorld();

            // Sand at 0, 65, 5 sits on the line between the two players, halfway from z 0.5 to
            // 10.5, at their eye height, so the beam stops there.
            world.getBlockAt(0, 65, 5).setType(Material.SAND);
            shoot(alex, sam);
            assertEquals(0, quaker(arena, alex).getScore(), "the wall stops the beam");
            assertEquals(10.5, sam.getLocation().getZ());

            // Thirty-one ticks pass before the wall is removed and the shot is repeated.
            test.tick(31);
            world.getBlockAt(0, 65, 5).setType(Material.AIR);
            shoot(alex, sam);
            assertEquals(1, quaker(arena, alex).getScore());
            assertEquals(1, quaker(arena, sam).getPoints());
            assertTrue(sam.hasPotionEffect(PotionEffectType.INVISIBILITY), "respawned invisible");
            shoot(alex, sam);
            assertEquals(1, quaker(arena, alex).getScore(), "no second shot during the cooldown");
        }
    }

    @Test
    void leftClickDashesOncePerCooldown() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            QuakeArena arena = setUp(test, admin);
            test.server.quit(admin);
            StandInPlayer alex = test.join("Alex", false), sam = test.join("Sam", false);
            start(test, arena, alex, sam);

            // Facing +z, a left click dashes at 1.5 along z and 0.4 up. After zeroing, a second
            // click in the cooldown adds nothing, and 61 ticks later it works again.
            alex.moveTo(0.5, 64, 0.5, 0, 0);
            alex.click(true, null);
            assertEquals(1.5, alex.getVelocity().getZ(), 1e-9);
            assertEquals(0.4, alex.getVelocity().getY(), 1e-9);
            alex.setVelocity(new org.bukkit.util.Vector(0, 0, 0));
            alex.click(true, null);
            assertEquals(0, alex.getVelocity().getZ(), "no second dash during the cooldown");
            test.tick(61);
            alex.click(true, null);
            assertEquals(1.5, alex.getVelocity().getZ(), 1e-9);
        }
    }

    @Test
    void jumpPadsLaunchOverRedstoneAndLapis() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            QuakeArena arena = setUp(test, admin);
            test.server.quit(admin);
            World world = test.server.getDefaultWorld();
            // Each pad is a stone pressure plate on a colored block. Stepping on the redstone one
            // with yaw 0 pushes 2.0 along z and 0.7 up, and the lapis one lifts at 1.5.
            world.getBlockAt(5, 63, 0).setType(Material.REDSTONE_BLOCK);
            world.getBlockAt(5, 64, 0).setType(Material.STONE_PRESSURE_PLATE);
            world.getBlockAt(7, 63, 0).setType(Material.LAPIS_BLOCK);
            world.getBlockAt(7, 64, 0).setType(Material.STONE_PRESSURE_PLATE);
            StandInPlayer alex = test.join("Alex", false), sam = test.join("Sam", false);
            start(test, arena, alex, sam);

            alex.moveTo(5.5, 64, 0.5, 0, 0);
            assertEquals(2.0, alex.getVelocity().getZ(), 1e-9, "redstone pushes forward");
            assertEquals(0.7, alex.getVelocity().getY(), 1e-9);
            alex.moveTo(7.5, 64, 0.5, 0, 0);
            assertEquals(1.5, alex.getVelocity().getY(), 1e-9, "lapis lifts");
        }
    }
}
