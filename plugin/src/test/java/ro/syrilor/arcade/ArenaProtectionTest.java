/*
 * Checks how a TNT Run arena named run1 guards its players, each test on a fresh ArcadeTestServer
 * over its own folder. Lobby players cannot break blocks, drop the leave item or hurt one another,
 * and a fall into the void outside a game returns the player to the lobby. Joining saves and
 * resets a player's state and /leave brings it back. Blocks removed during a game are put back
 * once it ends.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J86/J87/J89: arena protection, the void, the player's saved state and the rollback of changed blocks. */
class ArenaProtectionTest {
    /**
     * JUnit gives each test a new empty folder, so an arena written in one test and whatever its
     * server saves cannot reach another test.
     */
    @TempDir
    Path dataFolder;

    @Test
    void lobbyPlayersCannotBreakDropOrHurt() throws Exception {
        // The arena is written before the server is created, so run1 already exists when /trun
        // join names it.
        LobbyArena.write(dataFolder, "run1");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            // The true flag joins Alex as an admin, which is what lets the refused break below
            // show that the lobby rule holds even for admins.
            StandInPlayer alex = test.join("Alex", true);
            StandInPlayer steve = test.join("Steve", false);
            test.as(alex, "/trun join run1");
            test.as(steve, "/trun join run1");
            World world = test.server.getDefaultWorld();
            // Dirt is placed first so the break attempt aims at a real block, and a false result
            // then comes from the lobby rule rather than from breaking air.
            world.getBlockAt(101, 69, 100).setType(Material.DIRT);

            assertFalse(alex.breakBlock(world.getBlockAt(101, 69, 100)), "even an admin cannot break blocks in the lobby");
            ((org.bukkit.craftbukkit.v1_16_R3.inventory.StandInPlayerInventory) alex.getInventory()).setHeldItemSlot(8);
            // Slot 8 was just selected and holds the leave item, the red bed checked next, so
            // drop() tries to throw exactly that item.
            assertNull(alex.drop(), "the leave item cannot be dropped");
            assertEquals(Material.RED_BED, alex.getInventory().getItem(8).getType());
            steve.useEntity(true, alex.getEntityId());
            assertEquals(20, alex.getHealth(), 0.01, "players do not hurt each other in the lobby");
        }
    }

    @Test
    void fallingIntoTheVoidOutsideTheGameGoesBackToTheLobby() throws Exception {
        LobbyArena.write(dataFolder, "run1");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer alex = test.join("Alex", false);
            test.as(alex, "/trun join run1");
            // Y -2 is below the world, and the checks expect Alex back at the lobby at z 100.5 and
            // y 70, so the z of 130.5 given here is not kept.
            alex.moveTo(100.5, -2, 130.5);
            assertEquals(100.5, alex.getLocation().getZ(), 0.01);
            assertEquals(70, alex.getLocation().getY(), 0.01);
        }
    }

    @Test
    void playerStateIsSavedOnJoinAndRestoredOnLeave() throws Exception {
        LobbyArena.write(dataFolder, "run1");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer alex = test.join("Alex", false);
            // Each change here, from the offset position to the sword in slot 0, is state that the
            // join must save and clear and that /leave must restore.
            alex.teleport(alex.getLocation().add(7, 0, 7));
            alex.setGameMode(GameMode.CREATIVE);
            alex.setLevel(7);
            alex.getInventory().setItem(0, new ItemStack(Material.DIAMOND_SWORD));

            test.as(alex, "/trun join run1");
            assertEquals(GameMode.ADVENTURE, alex.getGameMode());
            assertEquals(0, alex.getLevel());
            assertNull(alex.getInventory().getItem(0));
            assertEquals(100.5, alex.getLocation().getX(), 0.01);

            test.as(alex, "/leave");
            assertEquals(GameMode.CREATIVE, alex.getGameMode());
            assertEquals(7, alex.getLevel());
            assertEquals(Material.DIAMOND_SWORD, alex.getInventory().getItem(0).getType());
            assertNull(alex.getInventory().getItem(8), "the leave item goes with the game");
            // 7.5 is the login x of 0.5 plus the 7 added before joining, so /leave returns Alex to
            // where they stood at the join, not to the lobby.
            assertEquals(7.5, alex.getLocation().getX(), 0.01);
        }
    }

    @Test
    void blocksTheGameRemovedArePutBackAfterIt() throws Exception {
        LobbyArena.write(dataFolder, "run1");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            World world = test.server.getDefaultWorld();
            // The floor gives the game sand at y 69 over TNT at y 68 under 200,200 to remove, and
            // gives the rollback something to put back.
            LobbyArena.floor(world);
            StandInPlayer alex = test.join("Alex", false);
            StandInPlayer steve = test.join("Steve", false);
            LobbyArena.startGame(test, "run1", alex, steve);
            // 40 ticks, two seconds at 20 ticks a second, are given for the floor under a standing
            // player to fall.
            test.tick(40);
            assertEquals(Material.AIR, world.getBlockAt(200, 69, 200).getType(), "the floor falls under a standing player");
            assertEquals(Material.AIR, world.getBlockAt(200, 68, 200).getType());

            Arena3 arena = test.arcade.getGameByName("TNT Run").getArenas().get("run1");
            // Once Alex moves off to x 230, the next 80 ticks must be enough for the game to end,
            // the removed blocks to return and the arena to go back to WAITING.
            alex.moveTo(230, 70, 200);
            test.tick(20 * 4);
            assertEquals(Material.SAND, world.getBlockAt(200, 69, 200).getType(), "put back after the game");
            assertEquals(Material.TNT, world.getBlockAt(200, 68, 200).getType());
            assertTrue(arena.getBlockRestores().isEmpty());
            assertEquals(GameState.WAITING, arena.getState());
        }
    }
}
