/*
 * Checks what a TNT Run player becomes after being eliminated. LobbyArena writes two arenas, lays
 * the floor and starts run1 with four players, and alexFallsOut then moves Alex to a spot that
 * puts Alex out before each test. The tests use hotbar slots, clicks on players and menu slots,
 * sneaking and ticks. They then read game mode, flight, effects, inventory titles and printed
 * lines.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInInventory;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J77/J78: a TNT Run player who falls out becomes a spectator: camera, settings menu, teleporter, play again. */
class SpectatorTest {
    @TempDir
    Path dataFolder;

    private ArcadeTestServer test;
    private StandInPlayer alex, steve, sam, kai;

    @BeforeEach
    void alexFallsOut() throws Exception {
        // Both arenas are written before the server starts, so they exist when it loads; run2 is
        // the arena play-again joins.
        LobbyArena.write(dataFolder, "run1", "run2");
        test = new ArcadeTestServer(dataFolder.toFile());
        LobbyArena.floor(test.server.getDefaultWorld());
        alex = test.join("Alex", false);
        steve = test.join("Steve", false);
        sam = test.join("Sam", false);
        kai = test.join("Kai", false);
        LobbyArena.startGame(test, "run1", alex, steve, sam, kai);
        // This spot puts Alex out of play; a later test moves Steve to the same spot for the same
        // effect.
        alex.moveTo(230, 70, 200);
    }

    @AfterEach
    void close() {
        test.close();
    }

    private ArenaPlayer game(StandInPlayer player) {
        // Goes from the server player to the plugin's player data and then to its arena player.
        return test.arcade.getPlayerDataManager().getPlayerByEntity(player).getArenaPlayer();
    }

    private String title(StandInPlayer player) {
        return ((StandInInventory) player.getOpenInventory()).getTitle();
    }

    @Test
    void eliminatedPlayerSpectatesWithItsItems() {
        assertTrue(game(alex).isSpectating());
        // Slot 4 opens the settings menu and slot 7 is play-again, both used through
        // LobbyArena.use; slot 8 holds the red bed.
        assertEquals(Material.COMPARATOR, alex.getInventory().getItem(4).getType());
        assertEquals(Material.PAPER, alex.getInventory().getItem(7).getType());
        assertEquals(Material.RED_BED, alex.getInventory().getItem(8).getType());
        assertTrue(alex.getAllowFlight() && alex.isFlying());
        assertTrue(alex.hasPotionEffect(PotionEffectType.INVISIBILITY));
        assertFalse(steve.canSee(alex), "players no longer see the spectator");
        assertEquals(80, alex.getLocation().getY(), 0.01, "put at the spectator point");
    }

    @Test
    void rightClickOnPlayerGivesCameraAndSneakingLeavesIt() {
        int mark = test.mark();
        // A right-click on Steve switches Alex to spectator mode with Steve as the camera target,
        // and a second later the action bar names Steve.
        alex.useEntity(false, steve.getEntityId());
        assertEquals(GameMode.SPECTATOR, alex.getGameMode());
        assertSame(steve, alex.getSpectatorTarget());
        test.tick(20);
        assertTrue(test.printedSince(mark).contains("[Alex] (action bar) Spectating Steve"));

        mark = test.mark();
        // Sneaking leaves the camera: Alex is back in survival and still flying, and a second
        // later the action bar shows the target's distance.
        alex.toggleSneak();
        assertEquals(GameMode.SURVIVAL, alex.getGameMode());
        assertTrue(alex.isFlying());
        assertTrue(test.printedSince(mark).contains("[Alex] (title) You left the camera."));
        test.tick(20);
        assertTrue(test.printedSince(mark).contains("[Alex] (action bar) Target: Steve ("), "away from the camera the distance shows");
    }

    @Test
    void settingsMenuSetsSpeedTrackingNightVisionAndCamera() {
        LobbyArena.use(alex, 4);
        assertEquals("Spectator Settings", title(alex));
        int mark = test.mark();
        // Slot 13 sets fly speed 0.4, announced as Speed II. Slot 21 turns on night vision, slot
        // 22 turns first person off and slot 20 turns on tracking. The menu is reopened from slot
        // 4 before each click because a click closes it.
        alex.clickSlot(alex.getOpenInventory(), 13);
        assertEquals(0.4f, alex.getFlySpeed(), 0.001);
        assertNull(alex.getOpenInventory(), "the menu closes after a click");

        LobbyArena.use(alex, 4);
        alex.clickSlot(alex.getOpenInventory(), 21);
        assertTrue(alex.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        LobbyArena.use(alex, 4);
        alex.clickSlot(alex.getOpenInventory(), 22);
        String said = test.printedSince(mark);
        assertTrue(said.contains("[Alex] You now have Speed II."), said);
        assertTrue(said.contains("[Alex] Night vision enabled."), said);
        assertTrue(said.contains("[Alex] First person disabled."), said);

        LobbyArena.use(alex, 4);
        alex.clickSlot(alex.getOpenInventory(), 20);
        // With tracking on, Alex picks Steve and leaves the camera, and after five seconds of
        // ticks Alex must be at Steve's new Z.
        alex.useEntity(false, steve.getEntityId());
        alex.toggleSneak();
        steve.moveTo(201.5, 70, 203.5);
        test.tick(100);
        assertEquals(steve.getLocation().getZ(), alex.getLocation().getZ(), 0.01, "tracking moves the spectator to its target");
    }

    @Test
    void teleporterListsThePlayingPlayers() {
        alex.useEntity(false, steve.getEntityId());
        // Steve goes to the elimination spot while being watched, so the camera target is out and
        // the next right-click opens the teleporter.
        steve.moveTo(230, 70, 200);
        alex.click(false, null);
        assertEquals("Teleporter", title(alex), "the camera's target is out: the teleporter opens");
        assertEquals(Material.PLAYER_HEAD, alex.getOpenInventory().getItem(1).getType());

        int mark = test.mark();
        // Slot 1 holds the head of a player still playing, and clicking it makes Sam the camera
        // target.
        alex.clickSlot(alex.getOpenInventory(), 1);
        assertSame(sam, alex.getSpectatorTarget());
        assertTrue(test.printedSince(mark).contains("[Alex] (title) Spectating Sam"), test.printedSince(mark));
    }

    @Test
    void spectatorLeavingTheZoneIsPutBack() {
        test.tick(20);
        // After one second, a move outside the spectator zone is reset to x 200.5 at height 80.
        alex.moveTo(250, 80, 250);
        assertEquals(200.5, alex.getLocation().getX(), 0.01);
        assertEquals(80, alex.getLocation().getY(), 0.01);
    }

    @Test
    void playAgainJoinsAnotherArena() {
        // Slot 7 is the play-again paper, and using it moves Alex into run2.
        LobbyArena.use(alex, 7);
        assertEquals("run2", game(alex).getArena().getArenaId());
    }
}
