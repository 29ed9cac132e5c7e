/*
 * Enables the plug-in on an empty data folder and checks its loaded line and its SQLite database
 * file. Then, as an operator, it checks that the help lists each admin subcommand and that the
 * games list names all ten games. Finally it disables the plug-in and checks the disabled line.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Enables the plug-in on the stand-in server the way the example host does, and asks it for help and its games. */
class ArcadeStartTest {
    /**
     * Each name must appear on its own printed line in the /arcade games answer.
     */
    private static final List<String> GAMES = List.of("Party Games", "Mini Walls", "Splegg", "Temple Run", "Bomb Lobbers",
            "TNT Run", "Prop Hunt", "Quake", "Block Party", "TNT Tag");

    @TempDir
    Path dataFolder;

    @Test
    void enablesAnswersAndDisables() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            Arcade arcade = test.arcade;
            String name = test.description.getName();
            assertTrue(arcade.isEnabled());
            // printedSince(0) reads everything printed since the server was built, including the
            // enable output.
            assertTrue(test.printedSince(0).contains(name + " has been loaded!"), "the loading lines end with its loaded line");
            assertTrue(dataFolder.resolve(name).resolve("PlayerData").resolve("database.db").toFile().exists());
            test.tick(20);

            StandInPlayer steve = test.join("Steve", true);
            String help = test.as(steve, "/arcade help");
            for (String sub : List.of("games", "setlobby", "reload", "quickjoin", "setleaderboard", "setleaderboardtoggler")) {
                assertTrue(help.contains("[Steve] - /arcade " + sub), "help lists " + sub + ":\n" + help);
            }

            String games = test.as(steve, "/arcade games");
            // The trailing newline means the name must end the printed line, not merely start it.
            for (String game : GAMES) assertTrue(games.contains("[Steve] " + game + "\n"), "games lists " + game + ":\n" + games);
            test.tick(20);

            // Disabling through the plugin manager is what prints the disabled line checked below.
            test.server.getPluginManager().disablePlugin(arcade);
            assertFalse(arcade.isEnabled());
            assertTrue(test.printedSince(0).contains(name + " plugin has been disabled"));
        }
    }
}
