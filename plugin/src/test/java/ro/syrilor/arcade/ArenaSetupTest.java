/*
 * Drives each of the ten game types through its admin setup by chat commands, then checks that the
 * arena is registered, survives that game's reload and loads again after a full server restart.
 * The helpers share the test and admin fields: at() stands the admin on the sand floor, select()
 * makes a two-corner selection, and step() sends one setup word and returns the printed reply for
 * checks. A second test gives create and setup bad arguments, out-of-order words and a missing
 * selection, and checks each refusal. It also checks that cancel leaves no arena behind and that a
 * reload does not double the help text.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An admin creates an arena of each of the ten game types and walks through its setup (J23, J29-J39, J07). */
class ArenaSetupTest {
    /**
     * These are Block Party floor colours, picked per block by (x + y + z) % 5; at 30,99,30 the
     * sum 159 gives index 4, white.
     */
    private static final Material[] COLOURS = { Material.RED_TERRACOTTA, Material.BLUE_TERRACOTTA, Material.LIME_TERRACOTTA,
            Material.YELLOW_TERRACOTTA, Material.WHITE_TERRACOTTA };

    @TempDir
    Path dir;

    /**
     * Both fields are assigned at the start of each test, and every helper below reads them, so no
     * helper may run before that.
     */
    private ArcadeTestServer test;
    private StandInPlayer admin;

    /**
     * Returns the reply text printed for this word, which the callers search with contains.
     */
    private String step(String word) { return test.as(admin, "/arcade setup " + word); }

    /**
     * Setup words that record a place use where the admin stands: in the second test, standing at
     * x 40.5 outside the zone makes setspectator fail.
     */
    private void at(double x, double z) { admin.moveTo(x, 64, z); }

    private void select(int x1, int y1, int z1, int x2, int y2, int z2) {
        World world = admin.getWorld();
        // The true flag is a left click, as in the power-up test of BlockPartyTest, so the left
        // click takes the first corner and the right click the second.
        admin.click(true, world.getBlockAt(x1, y1, z1));
        admin.click(false, world.getBlockAt(x2, y2, z2));
    }

    /**
     * This is the play zone used by every type: x and z -20..20 and y 60..90, around the sand
     * floor and every point the setups stand on.
     */
    private void zone() { select(-20, 60, -20, 20, 90, 20); }

    /** The steps of each type's setup, from `create` to its last word, in a world with a floor at y 63. */
    private void setUp(String game) {
        // Every case ends in return, so the only shared steps are the paired labels spg/qk and
        // trun/tg.
        switch (game) {
            case "pg":
                // This create passes a single number, the min of 2, while the other types take a
                // min and a max.
                test.as(admin, "/pg create pg1 Party 2");
                for (String word : new String[] { "setlobby", "settop1", "settop2", "settop3" }) step(word);
                // The final reply points to /partygames add, since this setup ends with no games
                // added.
                assertTrue(step("setendlobby").contains("/partygames add <id> <partygame>"));
                return;
            case "mw":
                // A max of 8 passes the divisible-by-4 rule that refuses 6 in the second test.
                test.as(admin, "/mw create mw1 Walls 2 8");
                step("setlobby");
                zone();
                step("setplayzone");
                step("setspectator");
                // The wall is a strip three blocks wide, x -1..1, crossing the whole zone along z.
                select(-1, 64, -20, 1, 70, 20);
                assertTrue(step("addwall").contains("Wall selection added. (1)"));
                step("next");
                for (int team = 0; team < 4; team++) {
                    // For each of the four teams, trying to move on before its spawn is set is
                    // refused; the last team's word is finish instead of next.
                    assertTrue(step(team == 3 ? "finish" : "next").contains("The team spawn has not been set!"));
                    // The team spawns land at x -6.5, -2.5, 1.5 and 5.5, all at z 10.5.
                    at(team * 4 - 6.5, 10.5);
                    step("setspawn");
                    step("setwitherspawn");
                    if (team < 3) step("next");
                }
                step("finish");
                return;
            case "spg":
            case "qk":
                // This builds ids such as spg1 and qk1, the ids the main test looks up.
                test.as(admin, "/" + game + " create " + game + "1 Eggs 2 2");
                step("setlobby");
                zone();
                step("setplayzone");
                if (game.equals("spg")) step("setspectator");
                at(3.5, 0.5);
                step("addspawn");
                at(-3.5, 0.5);
                step("addspawn");
                if (game.equals("spg")) {
                    // Removing one of the two spawns leaves 1 of the 2 required, so a spawn is
                    // added back before finish.
                    assertTrue(step("removespawn").contains("[Admin] Spawn location removed. (1/2)"));
                    step("addspawn");
                }
                step("finish");
                return;
            case "tr":
                test.as(admin, "/tr create tr1 Temple 2 4");
                step("setlobby");
                step("setspawn");
                zone();
                step("setplayzone");
                // The finish zone is a 3x4x3 box standing on the sand.
                select(10, 63, 10, 12, 66, 12);
                step("setfinishzone");
                step("adddrop");
                step("finish");
                return;
            case "bl":
                // Here the max of 2 meets the divisible-by-2 rule that refuses 3 in the second
                // test.
                test.as(admin, "/bl create bl1 Bombs 2 2");
                step("setlobby");
                zone();
                step("setplayzone");
                step("setspectator");
                // The red team takes the zone's half at x -20..-1 and the blue team x 1..20, and
                // each spawn stands inside its own half.
                select(-20, 60, -20, -1, 90, 20);
                step("setred");
                at(-5.5, 0.5);
                step("addred");
                select(1, 60, -20, 20, 90, 20);
                step("setblue");
                at(5.5, 0.5);
                step("addblue");
                // There is no finish word here: the main test expects the setup to be closed once
                // addblue succeeds, and the same holds for trun and tg below.
                return;
            case "trun":
            case "tg":
                test.as(admin, "/" + game + " create " + game + "1 Run 2 4");
                step("setlobby");
                zone();
                step("setplayzone");
                step("setspectator");
                step("setspawn");
                return;
            case "ph":
                test.as(admin, "/ph create ph1 Props 2 4");
                step("setlobby");
                zone();
                step("setplayzone");
                step("setspawn");
                step("setseekerspawn");
                step("additem");
                step("next");
                step("addblock");
                step("finish");
                return;
            case "bp":
                test.as(admin, "/bp create bp1 Party 2 2");
                step("setlobby");
                zone();
                step("setplayzone");
                step("addspawn");
                step("addspawn");
                step("setspectator");
                // The floor zone is a 3x3 patch of the sand layer at y 63.
                select(-1, 63, -1, 1, 63, 1);
                step("setfloorzone");
                // Layers y 100..126 of the terracotta column become floors, leaving layer 99 for
                // the end zone.
                select(30, 100, 30, 32, 126, 32);
                step("addfloors");
                step("next");
                select(-1, 63, -1, 1, 63, 1);
                // The sand patch is refused because it is not terracotta; the next selection,
                // layer 99 of the column, is accepted.
                assertTrue(step("setendzone").contains("[Admin] The floor must be made out of terracota"));
                select(30, 99, 30, 32, 99, 32);
                step("setendzone");
                for (String word : new String[] { "settoplobby", "settopfirst", "settopsecond", "settopthird" }) step(word);
                return;
            default:
                throw new IllegalArgumentException(game);
        }
    }

    private void layOut(World world) {
        // Lays a 41x41 sand floor at y 63 that covers the whole play zone.
        for (int x = -20; x <= 20; x++) for (int z = -20; z <= 20; z++) world.getBlockAt(x, 63, z).setType(Material.SAND);
        // the Block Party floors: a 3x3 column of terracotta, one floor per layer
        for (int y = 99; y <= 126; y++) {
            for (int x = 30; x <= 32; x++) for (int z = 30; z <= 32; z++) world.getBlockAt(x, y, z).setType(COLOURS[(x + y + z) % COLOURS.length]);
        }
    }

    @Test
    void eachTypeIsSetUpSavedAndLoadedAgain() throws Exception {
        // The order must match arcade.getGames(), because game i is looked up as getGames()[i];
        // the second test relies on index 9 being tg.
        String[] games = { "pg", "mw", "spg", "tr", "bl", "trun", "ph", "qk", "bp", "tg" };
        try (ArcadeTestServer started = new ArcadeTestServer(dir.toFile())) {
            test = started;
            layOut(test.server.getWorld("world"));
            admin = test.join("Admin", true);
            for (int i = 0; i < games.length; i++) {
                // Each setup starts from 0.5, 0.5 because the previous one left the admin
                // elsewhere.
                at(0.5, 0.5);
                setUp(games[i]);
                GamePlayer2 player = test.arcade.getPlayerDataManager().getPlayerByEntity(admin);
                // A setup still open would also block the next create, since only one setup may
                // run at a time.
                assertFalse(player.hasSetup(), games[i] + " setup finished");
                assertNotNull(test.arcade.getGames()[i].getArenas().get(games[i] + "1"), games[i] + " arena registered");
                String reload = test.as(admin, "/" + games[i] + " reload");
                // The reload reply is the assertion message, so a failure shows what was printed.
                assertFalse(reload.contains("has failed to load"), reload);
                assertNotNull(test.arcade.getGames()[i].getArenas().get(games[i] + "1"), games[i] + " arena reloaded");
            }
        }
        // The first server is closed by now, so this one finds the arenas only through what was
        // saved in the same folder.
        try (ArcadeTestServer restarted = new ArcadeTestServer(dir.toFile())) {
            for (int i = 0; i < games.length; i++) {
                Arena3 arena = restarted.arcade.getGames()[i].getArenas().get(games[i] + "1");
                assertNotNull(arena, games[i] + " arena loaded after a restart");
                // Every create above passed 2 as the min, so the saved min must come back as 2.
                assertEquals(2, arena.getMinPlayers());
            }
        }
    }

    @Test
    void createAndSetupCheckWhatTheyAreGiven() throws Exception {
        try (ArcadeTestServer started = new ArcadeTestServer(dir.toFile())) {
            test = started;
            layOut(test.server.getWorld("world"));
            admin = test.join("Admin", true);
            at(0.5, 0.5);
            // With no max given, the reply is the usage line, not a number check.
            assertTrue(test.as(admin, "/spg create s1 Eggs 2").contains("Invalid arguments! Please use /spg create <id> <name> <min> <max>"));
            assertTrue(test.as(admin, "/spg create s1 Eggs two 4").contains("[Admin] The min must be a number!"));
            assertTrue(test.as(admin, "/tg create t3 Bad 2 x").contains("[Admin] The max must be a number!"));
            // A min of 1 is refused, since the min must be at least 2.
            assertTrue(test.as(admin, "/spg create s1 Eggs 1 4").contains("[Admin] The min must be 2 or greater!"));
            assertTrue(test.as(admin, "/spg create s1 Eggs 3 2").contains("[Admin] The max must be greater than min"));
            assertTrue(test.as(admin, "/mw create m1 Walls 2 6").contains("[Admin] The max must be divisible by 4"));
            assertTrue(test.as(admin, "/bl create b1 Bombs 2 3").contains("[Admin] The max must be divisible by 2"));

            // This opens a tg setup, so the spg create that follows is refused.
            test.as(admin, "/tg create t1 Tag 2 4");
            assertTrue(test.as(admin, "/spg create s1 Eggs 2 4").contains("[Admin] You can only create a setup at a time!"));
            // setplayzone is not the current word before setlobby, so it is refused outright.
            assertTrue(step("setplayzone").contains("[Admin] Invalid argument!"), "only the current step's word");
            step("setlobby");
            // Once setplayzone is the current word, it is refused only for want of a selection.
            assertTrue(step("setplayzone").contains("[Admin] Please make a selection first!"));
            zone();
            step("setplayzone");
            // x 40.5 is outside the zone's x range of -20..20.
            at(40.5, 0.5);
            assertTrue(step("setspectator").contains("[Admin] Must be inside the PlayZone!"));
            assertTrue(step("cancel").contains("[Admin] The setup has been cancelled!"));
            // Index 9 is tg, and cancel left no t1 arena behind.
            assertNull(test.arcade.getGames()[9].getArenas().get("t1"));

            at(0.5, 0.5);
            setUp("tg");
            // tg1 now exists from setUp, so creating it again is refused.
            assertTrue(test.as(admin, "/tg create tg1 Tag 2 4").contains("[Admin] The ID is not available!"));
            String help = test.as(admin, "/tg help");
            test.as(admin, "/tg reload");
            assertEquals(help, test.as(admin, "/tg help"), "reload adds no sub-command twice");
        }
    }
}
