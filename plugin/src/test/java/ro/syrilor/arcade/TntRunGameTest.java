/*
 * Plays TNT Run on a fresh server in a temporary folder, which tearDown closes after each test.
 * setUp lays sand over a TNT layer and creates arena r1. Each test joins players with play, then
 * moves them and ticks the server. The tests check that blocks under players vanish, along with
 * the TNT beneath, once the grace period ends; that falling out eliminates a player only once; the
 * end rewards and the floor being put back; the feather's jumps; and coins for time alive.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TNT Run (J56) played by stand-in players: the floor vanishes under their steps, falling out eliminates. */
class TntRunGameTest {
    @TempDir
    Path dir;

    private ArcadeTestServer test;
    private World world;
    private StandInPlayer admin;
    private TntRunGame arena;
    private final List<StandInPlayer> players = new ArrayList<>();

    /** A sand floor at y 63 over a TNT layer at y 62; the spawn at 0.5 64 0.5. */
    @BeforeEach
    void setUp() throws Exception {
        test = new ArcadeTestServer(dir.toFile());
        world = test.server.getWorld("world");
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                world.getBlockAt(x, 63, z).setType(Material.SAND);
                world.getBlockAt(x, 62, z).setType(Material.TNT);
            }
        }
        admin = test.createArena("/trun create r1 Run 2 4", 0.5, 0.5);
        // createArena left the admin at x 0.5 z 0.5, so this gives the spawn named in the comment
        // above.
        test.as(admin, "/arcade setup setspawn");
        // The arena is read from index 5 of getGames() and cast to TntRunGame.
        arena = (TntRunGame) test.arcade.getGames()[5].getArenas().get("r1");
    }

    @AfterEach
    void tearDown() throws Exception {
        test.close();
    }

    private void play(String... names) {
        players.addAll(test.play(admin, "trun", "r1", names));
        assertEquals(GameState.IN_GAME, arena.getState());
    }

    private TntRunPlayer runner(StandInPlayer player) { return (TntRunPlayer) arena.getPlayers().getByEntity(player); }

    @Test
    void theLastPlayerAliveWins() {
        play("Alex", "Bo", "Cy");
        StandInPlayer alex = players.get(0), bo = players.get(1), cy = players.get(2);
        // Four seconds outlast the grace period, after which blocks start to vanish.
        test.tick(20 * 4);
        alex.moveTo(10.5, 64, 10.5);
        bo.moveTo(-9.5, 64, 0.5);
        test.tick(20 * 2);
        // x -9.5 stands on block -10, because floor(-9.5) is -10.
        assertEquals(Material.AIR, world.getBlockAt(-10, 63, 0).getType(), "Bo's floor is gone");
        int mark = test.mark();
        bo.moveTo(-9.5, 58, 0.5);
        assertTrue(runner(bo).isSpectating(), "falling out of the zone eliminates");
        assertTrue(test.printedSince(mark).contains("[Cy] " + ChatColor.stripColor(TntRunMessages.playerDied.replace("%name%", "Bo"))));
        mark = test.mark();
        // Leaving after being eliminated must not broadcast the death a second time.
        test.as(bo, "/leave");
        assertFalse(test.printedSince(mark).contains(ChatColor.stripColor(TntRunMessages.playerDied.replace("%name%", "Bo"))), "out already, Bo does not die again");
        // The third player falls, leaving one player, so the round ends.
        cy.moveTo(0.5, 58, 0.5);
        assertEquals(GameState.ENDING, arena.getState());
        mark = test.mark();
        test.tick(20 * 22);
        String end = test.printedSince(mark);
        assertTrue(end.contains("\n[CONSOLE] Alex won"), end);
        assertTrue(end.contains("\n[CONSOLE] Bo took part") && end.contains("\n[CONSOLE] Cy took part"), end);
        assertEquals(Material.SAND, world.getBlockAt(-10, 63, 0).getType(), "the floor is put back");
    }

    @Test
    void theBlockUnderAPlayerVanishesWithItsTntAfterTheGrace() {
        play("Alex", "Bo");
        StandInPlayer alex = players.get(0), bo = players.get(1);
        alex.moveTo(5.5, 64, 5.5);
        test.tick(20);
        // One second in is still inside the grace period.
        assertEquals(Material.SAND, world.getBlockAt(5, 63, 5).getType(), "nothing falls during the grace");
        test.tick(20 * 3);
        alex.moveTo(6.5, 64, 5.5);
        // The block goes between 9 and 11 ticks after the step: it is still sand after 9 and air
        // after 11.
        test.tick(9);
        assertEquals(Material.SAND, world.getBlockAt(6, 63, 5).getType(), "shortly after the step");
        test.tick(2);
        assertEquals(Material.AIR, world.getBlockAt(6, 63, 5).getType());
        assertEquals(Material.AIR, world.getBlockAt(6, 62, 5).getType(), "the TNT beneath goes too");
        // Standing still does not save a block: the second player's spawn block vanishes too.
        assertEquals(Material.AIR, world.getBlockAt(0, 63, 0).getType(), "Bo, standing still at the spawn, loses his block too");
        assertEquals(Material.SAND, world.getBlockAt(-3, 63, -3).getType());
    }

    @Test
    void theFeatherLeapsUpToTheDoubleJumps() {
        play("Alex", "Bo");
        StandInPlayer alex = players.get(0);
        assertEquals(Material.FEATHER, alex.getInventory().getItem(0).getType());
        // Six clicks are enough to use up every jump, leaving none.
        for (int jump = 0; jump < 6; jump++) alex.click(false, null);
        assertEquals(0, runner(alex).getJumpsLeft());
        // The upward speed left by the last leap is 0.4.
        assertEquals(0.4, alex.getVelocity().getY(), 1e-9);
    }

    @Test
    void everyFifteenSecondsAliveGivesCoins() {
        play("Alex", "Bo");
        // 16 seconds pass one 15-second mark, and the test expects 20 coins for it.
        test.tick(20 * 16);
        assertEquals(20, runner(players.get(0)).getCoins());
    }
}
