/*
 * Runs a minimal server loop for the plug-in jars in a plugins folder. main reads each jar's
 * plugin.yml and builds one PluginLoader per jar, all sharing one map of loaders, then add creates
 * and registers each plug-in after its dependencies, and every plug-in is enabled before the loop
 * starts. A daemon thread copies console lines into a queue; the main loop drains that queue
 * through handle, then ticks the server and sleeps to hold a 50 ms period. handle runs
 * server-level verbs and console commands directly, and sends player verbs to the named online
 * player.
 */
package ro.syrilor.arcade.example;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarFile;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.StandInServer;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Does a server's part for the plug-ins in {@code <dir>/plugins}: loads and enables them, ticks 20 times a second and
 * reads console lines. A line is a console command, or one of these verbs for what a player does:
 * join NAME, quit NAME, as NAME LINE (a chat line, or a command with '/'), move NAME X Y Z [YAW PITCH],
 * leftclick|rightclick NAME [air | block X Y Z | entity ID], hit NAME ID, sneak NAME, drop NAME, swap NAME,
 * sign NAME X Y Z LINE|LINE.., break NAME X Y Z, hold NAME SLOT, slot NAME N (a click on slot N of the open inventory),
 * setblock X Y Z MATERIAL, ping (the server list message), stop. With the argument placeholderapi the stand-in
 * PlaceholderAPI plug-in is loaded too.
 */
public final class ExampleServer {
    public static void main(String[] args) throws Exception {
        File pluginsDir = new File(args.length > 0 ? args[0] : ".", "plugins");
        StandInServer server = new StandInServer();
        File[] jars = pluginsDir.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null || jars.length == 0) System.out.println("No plug-in jars in " + pluginsDir.getAbsolutePath());
        else Arrays.sort(jars);
        Map<String, PluginLoader> loaders = new LinkedHashMap<>();
        for (File jar : jars == null ? new File[0] : jars) {
            PluginDescriptionFile description;
            try (JarFile file = new JarFile(jar)) {
                // A jar without plugin.yml is skipped and gets no loader.
                if (file.getEntry("plugin.yml") == null) continue;
                try (InputStream in = file.getInputStream(file.getEntry("plugin.yml"))) {
                    description = new PluginDescriptionFile(in);
                }
            }
            // values() is a live view, so each loader can also search jars that are added after
            // it. A later jar with the same plug-in name replaces the earlier map entry.
            loaders.put(description.getName(), new PluginLoader(jar, description, loaders.values()));
        }
        // Shared across the recursive add calls, so each plug-in is created once, even when
        // several others depend on it or dependencies form a cycle.
        Set<String> added = new HashSet<>();
        for (PluginLoader loader : loaders.values()) add(server, pluginsDir, loader, loaders, added);
        if (Arrays.asList(args).contains("placeholderapi")) PlaceholderAPIPlugin.install(server, pluginsDir);
        for (org.bukkit.plugin.Plugin plugin : server.getPluginManager().getPlugins()) server.getPluginManager().enablePlugin(plugin);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                // readLine returns null at end of input. The loop then ends and "stop" is queued,
                // so closing standard input shuts the server down.
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        }, "Console reader");
        // Daemon, so a thread still blocked in readLine does not keep the JVM alive after the loop
        // exits.
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.nanoTime();
        while (server.isRunning()) {
            // isRunning is checked before each poll, so lines queued after a stop are left
            // unhandled.
            for (String line; server.isRunning() && (line = lines.poll()) != null; ) {
                try {
                    handle(server, line.trim());
                } catch (RuntimeException e) {
                    System.out.println("Could not run \"" + line + "\": " + e);
                }
            }
            if (!server.isRunning()) break;
            server.tick();
            // The deadline advances by a fixed 50,000,000 ns, not from the current time, so a late
            // tick leaves a negative wait and the next ticks run back to back to catch up. For
            // example, a wait of 12,345,678 ns sleeps 12 ms plus 345,678 ns.
            nextTick += 50_000_000L;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
        server.stop();
    }

    /** Adds the plug-in after those it names under depend and softdepend, so that they are enabled before it and disabled after it. */
    private static void add(StandInServer server, File pluginsDir, PluginLoader loader, Map<String, PluginLoader> loaders, Set<String> added) throws Exception {
        PluginDescriptionFile description = loader.description;
        if (!added.add(description.getName())) return;
        List<String> dependencies = new ArrayList<>(description.getDepend());
        dependencies.addAll(description.getSoftDepend());
        // Names that match no loaded jar are ignored, so a missing soft or hard dependency does
        // not stop loading.
        for (String dependency : dependencies) if (loaders.containsKey(dependency)) add(server, pluginsDir, loaders.get(dependency), loaders, added);
        // The main class is resolved through this jar's loader and needs a no-argument
        // constructor.
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, new File(pluginsDir, description.getName()), description);
        server.getPluginManager().addPlugin(plugin);
    }

    /** A plug-in jar's class loader, as a server's: classes from its own jar, else from the other plug-ins' jars; resources from its own jar. */
    private static final class PluginLoader extends URLClassLoader {
        final PluginDescriptionFile description;
        private final Collection<PluginLoader> all;

        PluginLoader(File jar, PluginDescriptionFile description, Collection<PluginLoader> all) throws IOException {
            // With the application loader as parent, loadClass tries the parent first, so
            // findClass only runs for classes the parent cannot supply.
            super(new URL[] { jar.toURI().toURL() }, ExampleServer.class.getClassLoader());
            this.description = description;
            this.all = all;
        }

        private Class<?> own(String name) throws ClassNotFoundException {
            // Other loaders call own as well, so the per-name lock and the findLoadedClass check
            // keep a class from being defined twice.
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : super.findClass(name);
            }
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            try {
                return own(name);
            } catch (ClassNotFoundException e) {
                for (PluginLoader other : all) {
                    try {
                        // The jar's own loader is skipped because it was already searched by the
                        // own call above.
                        if (other != this) return other.own(name);
                    } catch (ClassNotFoundException notThere) {
                    }
                }
                // When no jar has the class, the first lookup's exception is rethrown.
                throw e;
            }
        }
    }

    private static void handle(StandInServer server, String line) {
        // The line is already trimmed, so an empty line splits to a single empty word and hits the
        // first case.
        String[] w = line.split("\\s+");
        World world = server.getDefaultWorld();
        switch (w[0]) {
            case "":
                return;
            case "stop":
                server.shutdown();
                return;
            case "join":
                server.join(w[1]);
                return;
            case "ping":
                System.out.println("Server list: " + server.ping().getMotd());
                return;
            case "setblock":
                world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])).setType(Material.valueOf(w[4].toUpperCase()));
                return;
            // These verbs fall through to the player lookup, with w[1] as the player's name.
            case "quit": case "as": case "move": case "leftclick": case "rightclick": case "hit": case "sneak": case "drop": case "swap":
            case "hold": case "look": case "shoot": case "fly": case "sign": case "break": case "slot":
                break;
            default:
                // Any other line is a console command, with one leading slash removed: "/say hi"
                // runs "say hi".
                server.dispatchCommand(server.getConsoleSender(), line.startsWith("/") ? line.substring(1) : line);
                return;
        }
        StandInPlayer player = (StandInPlayer) server.getPlayer(w[1]);
        if (player == null) throw new IllegalArgumentException(w[1] + " is not online");
        switch (w[0]) {
            case "quit":
                server.quit(player);
                break;
            case "as":
                // The limit of 3 keeps the message's own spaces: "as Alice hello there" chats
                // "hello there".
                player.chat(line.split("\\s+", 3)[2]);
                break;
            case "move":
                // Yaw and pitch are used only when both are given, which means at least seven
                // words.
                if (w.length > 6) player.moveTo(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Float.parseFloat(w[5]), Float.parseFloat(w[6]));
                else player.moveTo(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                break;
            case "look":
                player.look(Float.parseFloat(w[2]), Float.parseFloat(w[3]));
                break;
            case "hit":
                player.useEntity(true, Integer.parseInt(w[2]));
                break;
            case "sneak":
                player.toggleSneak();
                break;
            case "drop":
                player.drop();
                break;
            case "swap":
                player.swapHands();
                break;
            case "hold":
                ((org.bukkit.craftbukkit.v1_16_R3.inventory.StandInPlayerInventory) player.getInventory()).setHeldItemSlot(Integer.parseInt(w[2]));
                break;
            case "shoot":
                player.shootBow(w.length > 2 ? Float.parseFloat(w[2]) : 1.0F);
                break;
            case "fly":
                player.toggleFlight();
                break;
            case "sign":
                player.writeSign(world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])),
                        line.split("\\s+", 6)[5].split("\\|"));
                break;
            case "break":
                player.breakBlock(world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
                break;
            case "slot":
                // A click lands in the open inventory when there is one, else in the player's own
                // inventory.
                player.clickSlot(player.getOpenInventory() != null ? player.getOpenInventory() : player.getInventory(), Integer.parseInt(w[2]));
                break;
            default:
                // Only leftclick and rightclick reach this case, so any value other than leftclick
                // counts as a right click.
                boolean left = w[0].equals("leftclick");
                String target = w.length > 2 ? w[2] : "air";
                if (target.equals("entity")) player.useEntity(left, Integer.parseInt(w[3]));
                else if (target.equals("block")) player.click(left, world.getBlockAt(Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5])));
                else player.click(left, null);
        }
    }
}
