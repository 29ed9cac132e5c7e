package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import org.bukkit.craftbukkit.v1_16_R3.StandInServer;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Enables the plug-in on the stand-in server the way the example host does, and asks it for help and its games. */
class ArcadeStartTest {
    private static final List<String> GAMES = List.of("Party Games", "Mini Walls", "Splegg", "Temple Run", "Bomb Lobbers",
            "TNT Run", "Prop Hunt", "Quake", "Block Party", "TNT Tag");

    @TempDir
    Path dataFolder;

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream original;

    @BeforeEach
    void capture() {
        original = System.out;
        PrintStream console = original;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                printed.write(b);
            }
        }, true));
    }

    @AfterEach
    void restore() {
        System.setOut(original);
    }

    private String printedSince(int start) {
        return new String(printed.toByteArray(), StandardCharsets.UTF_8).substring(start);
    }

    private void tick(StandInServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    @Test
    void enablesAnswersAndDisables() throws Exception {
        StandInServer server = new StandInServer();
        PluginDescriptionFile description;
        try (InputStream in = Arcade.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            assertNotNull(in, "plugin.yml is on the class path");
            description = new PluginDescriptionFile(in);
        }
        Arcade arcade = new Arcade();
        arcade.init(server, dataFolder.resolve(description.getName()).toFile(), description);
        server.getPluginManager().addPlugin(arcade);
        server.getPluginManager().enablePlugin(arcade);

        assertTrue(arcade.isEnabled());
        assertTrue(printedSince(0).contains(description.getName() + " has been loaded!"), "the loading lines end with its loaded line");
        assertTrue(dataFolder.resolve(description.getName()).resolve("PlayerData").resolve("database.db").toFile().exists());
        tick(server, 20);

        StandInPlayer steve = server.join("Steve");
        steve.setOp(true);
        tick(server, 2);

        int start = printed.size();
        steve.chat("/arcade help");
        String help = printedSince(start);
        for (String sub : List.of("games", "setlobby", "reload", "quickjoin", "setleaderboard", "setleaderboardtoggler")) {
            assertTrue(help.contains("[Steve] - /arcade " + sub), "help lists " + sub + ":\n" + help);
        }

        start = printed.size();
        steve.chat("/arcade games");
        String games = printedSince(start);
        for (String game : GAMES) assertTrue(games.contains("[Steve] " + game + "\n"), "games lists " + game + ":\n" + games);
        tick(server, 20);

        server.getPluginManager().disablePlugin(arcade);
        assertFalse(arcade.isEnabled());
        assertTrue(printedSince(0).contains(description.getName() + " plugin has been disabled"));
        server.stop();
    }
}
