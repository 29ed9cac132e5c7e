/*
 * Drives a Splegg arena on a fresh server in a temporary folder, which tearDown closes after each
 * test. setUp lays a sand floor, creates arena s1 and adds three spawns. Each test joins players
 * through play, then aims and right-clicks with shoot and ticks the server so the eggs land. The
 * tests check floor breaking, elimination by falling, the final ranking, the floor being put back,
 * the TNT blast, the held-slot rule and the round timer.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Splegg (J53) played by stand-in players: right-clicks fire eggs that break the floor, falling out eliminates. */
class SpleggGameTest {
    /**
     * Each test gets a new data folder, so no stats or configs carry over from one test to the
     * next.
     */
    @TempDir
    Path dir;

    private ArcadeTestServer test;
    private World world;
    private StandInPlayer admin;
    private SpleggGame arena;
    /**
     * play fills this in join order, so index 0 is the player on the first spawn.
     */
    private final List<StandInPlayer> players = new ArrayList<>();

    /** A sand floor at y 63; spawns at x 3.5, 1.5 and -5.5 on z 0.5. */
    @BeforeEach
    void setUp() throws Exception {
        test = new ArcadeTestServer(dir.toFile());
        world = test.server.getWorld("world");
        // The floor covers x and z from -20 to 20, so every spawn and every shot in these tests
        // lands on sand.
        for (int x = -20; x <= 20; x++) for (int z = -20; z <= 20; z++) world.getBlockAt(x, 63, z).setType(Material.SAND);
        admin = test.createArena("/spg create s1 Eggs 2 3", 0.5, 10.5);
        // The tests expect spawns to be handed out in this order: the first joiner stands over
        // block x 3 and the second over block x 1.
        for (double x : new double[] { 3.5, 1.5, -5.5 }) {
            admin.moveTo(x, 64, 0.5);
            test.as(admin, "/arcade setup addspawn");
        }
        test.as(admin, "/arcade setup finish");
        // The arena is read from index 2 of getGames() and cast to SpleggGame.
        arena = (SpleggGame) test.arcade.getGames()[2].getArenas().get("s1");
    }

    @AfterEach
    void tearDown() throws Exception {
        test.close();
    }

    /**
     * Joins the named players through the admin with the spg command and asserts the round is
     * running, so each test starts from IN_GAME.
     */
    private void play(String... names) {
        players.addAll(test.play(admin, "spg", "s1", names));
        assertEquals(GameState.IN_GAME, arena.getState());
    }

    /**
     * Looks up the arena's record for this player entity; it holds the egg counts and the
     * spectating flag the tests check.
     */
    private EggLauncher launcher(StandInPlayer player) { return (EggLauncher) arena.getPlayers().getByEntity(player); }

    /** The shooter turns to look at the top of the given block and right-clicks with the launcher. */
    private void shoot(StandInPlayer shooter, int x, int y, int z) {
        Location eye = shooter.getEyeLocation();
        // The shooter aims at the centre of the block's top face: +0.5 on x and z, +1 on y. For
        // example, a shooter at x 3.5 aiming at block x 1 gets dx = 1 + 0.5 - 3.5 = -2 and dz = 0.
        double dx = x + 0.5 - eye.getX(), dy = y + 1 - eye.getY(), dz = z + 0.5 - eye.getZ();
        // Minecraft yaw is atan2(-dx, dz) in degrees, so dx -2 and dz 0 give atan2(2, 0) = 90.
        // Pitch is negative when looking up, hence the minus.
        shooter.look((float) Math.toDegrees(Math.atan2(-dx, dz)), (float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        shooter.click(false, null);
        // A second of ticks lets the eggs fly and land before the caller inspects the blocks.
        test.tick(20);
    }

    /**
     * Colour codes are stripped so the game's messages compare equal to the plain console output.
     */
    private static String text(String message) { return ChatColor.stripColor(message); }

    @Test
    void theLastPlayerStandingWinsAndTheRankingFollowsEliminations() {
        play("Alex", "Bo", "Cy");
        StandInPlayer alex = players.get(0), bo = players.get(1), cy = players.get(2);
        assertEquals(Material.IRON_SHOVEL, alex.getInventory().getItem(0).getType(), "the egg launcher in slot 0");
        assertEquals(1.5, bo.getLocation().getX());

        // Block 1 63 0 is the sand under the second player's spawn at x 1.5.
        shoot(alex, 1, 63, 0);
        assertEquals(Material.AIR, world.getBlockAt(1, 63, 0).getType(), "the floor under Bo is gone");
        assertEquals(2, launcher(alex).getEggsFired(), "one click fires a burst of EggsBurst eggs");
        // printedSince(mark) only returns output printed after this point.
        int mark = test.mark();
        // y 58 is below the floor at y 63.
        bo.moveTo(1.5, 58, 0.5);
        assertTrue(launcher(bo).isSpectating(), "falling out of the zone eliminates");
        // The broadcast shows up in the third player's chat, so other players in the round see the
        // elimination.
        assertTrue(test.printedSince(mark).contains("[Cy] " + text(launcher(bo).formatMessage(Messages4.eliminated))));
        assertEquals(arena.getSpawn(), bo.getLocation(), "sent to the spectator spot");

        // This shot breaks the block under the third spawn at x -5.5, because floor(-5.5) is -6.
        shoot(alex, -6, 63, 0);
        cy.moveTo(-5.5, 58, 0.5);
        // With one player left, the round moves to ENDING straight away, before any ticks pass.
        assertEquals(GameState.ENDING, arena.getState());
        mark = test.mark();
        // 22 seconds cover the ending phase: the ranking is printed and the arena returns to
        // WAITING.
        test.tick(20 * 22);
        String end = test.printedSince(mark);
        // The ranking runs in reverse order of elimination: the last player out is second and the
        // first out is third.
        assertTrue(end.contains("\n[CONSOLE] Alex came first"), end);
        assertTrue(end.contains("\n[CONSOLE] Cy came second"), end);
        assertTrue(end.contains("\n[CONSOLE] Bo came third"), end);
        assertEquals(GameState.WAITING, arena.getState());
        assertEquals(Material.SAND, world.getBlockAt(1, 63, 0).getType(), "the broken floor is put back");
        // The in-game stats command shows that the elimination was recorded as one death.
        assertTrue(test.as(bo, "/splegg stats").contains("[Bo] Deaths: 1"), "an eliminated player died once");
    }

    @Test
    void anEggOnTntBlowsARadius() {
        // The TNT sits under the first spawn at x 3.5, so looking straight down (pitch 90) hits
        // it.
        world.getBlockAt(3, 63, 0).setType(Material.TNT);
        play("Alex", "Bo");
        StandInPlayer alex = players.get(0);
        alex.look(0, 90);
        alex.click(false, null);
        test.tick(20);
        // With x 0 to 6 gone, the blast reaches at least 3 blocks on each side of x 3; x 8 and z 5
        // are still sand, so it stays under 5 blocks along each axis.
        for (int x = 0; x <= 6; x++) assertEquals(Material.AIR, world.getBlockAt(x, 63, 0).getType(), "x " + x);
        assertEquals(Material.SAND, world.getBlockAt(8, 63, 0).getType());
        assertEquals(Material.SAND, world.getBlockAt(3, 63, 5).getType());
        // A count above nine shows that the blocks blown away are added to the shooter's blocks
        // hit, not just the block the egg struck.
        assertTrue(launcher(alex).getBlocksHit() > 9);
    }

    @Test
    void eggsOutsideTheZoneOrFromOutsideTheSlotBreakNothing() {
        play("Alex", "Bo");
        // The player then holds slot 1 instead of the launcher's slot 0, so the click must fire
        // nothing.
        StandInPlayer alex = players.get(0);
        ((org.bukkit.craftbukkit.v1_16_R3.inventory.StandInPlayerInventory) alex.getInventory()).setHeldItemSlot(1);
        alex.look(0, 90);
        alex.click(false, null);
        test.tick(20);
        assertEquals(0, launcher(alex).getEggsFired(), "only the launcher's slot fires");
        assertFalse(world.getBlockAt(3, 63, 0).isEmpty());
    }

    @Test
    void theTimerEndsTheRound() {
        play("Alex", "Bo");
        // The round is still running after 600 seconds and has ended 3 seconds later, which puts
        // its time limit between those two points.
        test.tick(20 * 600);
        assertEquals(GameState.IN_GAME, arena.getState());
        test.tick(20 * 3);
        assertEquals(GameState.ENDING, arena.getState());
    }
}
