package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

    /** Creates arena "w" with min 4, max 4 through /mw create and the setup steps. */
    private static String createArena(ArcadeTestServer test, StandInPlayer admin) {
        World world = admin.getWorld();
        buildMap(world);
        int mark = test.mark();
        test.as(admin, "/mw create w Walls 4 4");
        admin.moveTo(0.5, 64, -10.5);
        setup(test, admin, "setlobby");
        admin.click(true, world.getBlockAt(0, 60, 0));
        admin.click(false, world.getBlockAt(20, 70, 20));
        setup(test, admin, "setplayzone");
        admin.moveTo(10.5, 68, 10.5);
        setup(test, admin, "setspectator");
        admin.click(true, world.getBlockAt(10, 64, 0));
        admin.click(false, world.getBlockAt(10, 66, 20));
        setup(test, admin, "addwall");
        admin.click(true, world.getBlockAt(0, 64, 10));
        admin.click(false, world.getBlockAt(20, 66, 10));
        setup(test, admin, "addwall");
        setup(test, admin, "next");
        int[][] quarters = { { 2, 2 }, { 18, 2 }, { 2, 18 }, { 18, 18 } };
        for (int i = 0; i < 4; i++) {
            int x = quarters[i][0], z = quarters[i][1];
            admin.moveTo(x + 0.5, 64, z + 0.5);
            setup(test, admin, "setspawn");
            admin.moveTo(x + 0.5 + (x < 10 ? 4 : -4), 64, z + 0.5 + (z < 10 ? 4 : -4));
            setup(test, admin, "setwitherspawn");
            setup(test, admin, i < 3 ? "next" : "finish");
        }
        return test.printedSince(mark);
    }

    /** Holds the given hotbar slot and right-clicks the air with it, as a player picks a lobby icon. */
    private static void pick(ArcadeTestServer test, StandInPlayer player, int slot) {
        ((org.bukkit.craftbukkit.v1_16_R3.inventory.StandInPlayerInventory) player.getInventory()).setHeldItemSlot(slot);
        player.click(false, null);
        test.tick(11);
    }

    @Test
    void fourPlayersPlayToTheLastTeam() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            String setup = createArena(test, admin);
            assertTrue(setup.contains("The MiniWalls setup has been completed!"), setup);
            int mark = test.mark();
            StandInPlayer[] players = new StandInPlayer[4];
            for (int i = 0; i < 4; i++) {
                players[i] = test.join("P" + i, false);
                test.as(players[i], "/mw join w");
                pick(test, players[i], 4 + (3 - i));
                pick(test, players[i], i % 3);
            }
            test.tick(20 * 15);
            System.err.println(test.printedSince(mark));
        }
    }
}
