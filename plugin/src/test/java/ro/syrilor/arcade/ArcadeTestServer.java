package ro.syrilor.arcade;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.bukkit.craftbukkit.v1_16_R3.StandInServer;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.plugin.PluginDescriptionFile;

/** Starts the stand-in server with the plug-in enabled the way the example host does, and records what is printed. */
final class ArcadeTestServer implements AutoCloseable {
    final StandInServer server = new StandInServer();
    final Arcade arcade = newArcade();
    final PluginDescriptionFile description;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream original = System.out;

    ArcadeTestServer(File dataFolder) throws Exception {
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                original.write(b);
                synchronized (printed) { printed.write(b); }
            }
        }, true));
        try (InputStream in = Arcade.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        arcade.init(server, new File(dataFolder, description.getName()), description);
        server.getPluginManager().addPlugin(arcade);
        server.getPluginManager().enablePlugin(arcade);
    }

    /** A server loads each plug-in in its own class loader, so its statics start empty; here the API's one is cleared by hand. */
    private static Arcade newArcade() {
        try {
            java.lang.reflect.Field api = ro.syrilor.arcade.api.ArcadeAPI.class.getDeclaredField("arcade");
            api.setAccessible(true);
            api.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return new Arcade();
    }

    /** Where the printed text is now, to read what comes after it. */
    int mark() {
        synchronized (printed) { return printed.size(); }
    }

    String printedSince(int mark) {
        synchronized (printed) { return new String(printed.toByteArray(), mark, printed.size() - mark, StandardCharsets.UTF_8); }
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

    /** Runs a player's chat line or command and returns what was printed meanwhile. */
    String as(StandInPlayer player, String line) {
        int start = mark();
        player.chat(line);
        return printedSince(start);
    }

    public void close() {
        server.stop();
        System.setOut(original);
    }
}
