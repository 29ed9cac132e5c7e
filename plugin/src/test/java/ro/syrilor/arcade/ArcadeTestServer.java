package ro.syrilor.arcade;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import org.bukkit.craftbukkit.v1_16_R3.StandInServer;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.plugin.PluginDescriptionFile;
import ro.syrilor.arcade.api.ArcadeAPI;

/** Starts the stand-in server with the plug-in enabled the way the example host does, and records what is printed. */
final class ArcadeTestServer implements AutoCloseable {
    final StandInServer server = new StandInServer();
    final Arcade arcade;
    final PluginDescriptionFile description;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream original = System.out;

    ArcadeTestServer(File dataFolder) throws Exception {
        this(dataFolder, false);
    }

    /** With placeholderApi, the stand-in PlaceholderAPI plug-in is on the server before the plug-in starts. */
    ArcadeTestServer(File dataFolder, boolean placeholderApi) throws Exception {
        // A server loads each plug-in with a fresh class loader; these tests share one, so the API lets go of the last run's plug-in.
        Field api = ArcadeAPI.class.getDeclaredField("arcade");
        api.setAccessible(true);
        api.set(null, null);
        arcade = new Arcade();
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                original.write(b);
                synchronized (printed) { printed.write(b); }
            }
        }, true, StandardCharsets.UTF_8));
        try (InputStream in = Arcade.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        if (placeholderApi) server.getPluginManager().enablePlugin(PlaceholderAPIPlugin.install(server, dataFolder));
        arcade.init(server, new File(dataFolder, description.getName()), description);
        server.getPluginManager().addPlugin(arcade);
        server.getPluginManager().enablePlugin(arcade);
    }

    /** Where the printed text is now, to read what comes after it. */
    int mark() {
        synchronized (printed) { return printed.size(); }
    }

    String printedSince(int mark) {
        synchronized (printed) {
            byte[] bytes = printed.toByteArray();
            return new String(bytes, mark, bytes.length - mark, StandardCharsets.UTF_8);
        }
    }

    /** Whether the printed text shows the player the message (up to its first placeholder, colours stripped). */
    static boolean shown(String printed, String player, String message) {
        return printed.contains("[" + player + "] " + org.bukkit.ChatColor.stripColor(message).split("%", 2)[0]);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    StandInPlayer join(String name, boolean op) {
        StandInPlayer player = server.join(name);
        player.setOp(op);
        tick(1);
        return player;
    }

    /**
     * An admin standing at (x, 64, z) runs the create line, then sets the lobby there, the play zone from (-20, 60, -20)
     * to (20, 90, 20) and the spectator spot there.
     */
    StandInPlayer createArena(String createLine, double x, double z) {
        StandInPlayer admin = join("Admin", true);
        admin.moveTo(x, 64, z);
        as(admin, createLine);
        as(admin, "/arcade setup setlobby");
        admin.click(true, server.getDefaultWorld().getBlockAt(-20, 60, -20));
        admin.click(false, server.getDefaultWorld().getBlockAt(20, 90, 20));
        as(admin, "/arcade setup setplayzone");
        as(admin, "/arcade setup setspectator");
        return admin;
    }

    /** Each named player joins the arena with the game's command, then the admin starts it. */
    java.util.List<StandInPlayer> play(StandInPlayer admin, String game, String id, String... names) {
        java.util.List<StandInPlayer> joined = new java.util.ArrayList<>();
        for (String name : names) {
            StandInPlayer player = join(name, false);
            as(player, "/" + game + " join " + id);
            joined.add(player);
        }
        as(admin, "/" + game + " start " + id);
        return joined;
    }

    /** Runs a player's chat line or command and returns what was printed meanwhile. */
    String as(StandInPlayer player, String line) {
        int start = mark();
        player.chat(line);
        return printedSince(start);
    }

    /** The first row the query finds in the plug-in's SQLite stats, as text per column. */
    static java.util.List<String> statsRow(File dataFolder, String query) throws Exception {
        File db = new File(dataFolder, "Arcade/PlayerData/database.db");
        try (java.sql.Connection connection = java.sql.DriverManager.getConnection("jdbc:sqlite:" + db);
             java.sql.ResultSet row = connection.createStatement().executeQuery(query)) {
            java.util.List<String> values = new java.util.ArrayList<>();
            if (row.next()) for (int i = 1; i <= row.getMetaData().getColumnCount(); i++) values.add(row.getString(i));
            return values;
        }
    }

    public void close() {
        server.stop();
        System.setOut(original);
    }
}
