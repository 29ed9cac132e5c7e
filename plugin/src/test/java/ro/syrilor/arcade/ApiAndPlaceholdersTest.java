/*
 * Checks what another plug-in sees: the ArcadeAPI join, leave and status calls, the four Arcade
 * events, and the %arcade_…% placeholders. start writes a TNT Run database.yml holding one arena,
 * "a", before building the server, because enabling the plug-in inside the ArcadeTestServer
 * constructor is when that file is read. Watcher records each event as text in the order it fires.
 * The first test compares that record with a whole join, refuse, start and stop run. The second
 * parses placeholders from the console and reads the printed line.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ro.syrilor.arcade.api.ArcadeAPI;
import ro.syrilor.arcade.api.event.ArcadeJoinEvent;
import ro.syrilor.arcade.api.event.ArcadeLeaveEvent;
import ro.syrilor.arcade.api.event.ArcadeStartEvent;
import ro.syrilor.arcade.api.event.ArcadeStopEvent;
import ro.syrilor.arcade.api.game.GameStatus;

/** What other plug-ins see: the API calls, the four events, and the %arcade_…% placeholders. */
class ApiAndPlaceholdersTest {
    @TempDir
    Path dir;

    /**
     * Each call builds its own server over the temporary folder, and placeholderApi decides
     * whether the PlaceholderAPI plug-in is enabled first.
     */
    private ArcadeTestServer start(boolean placeholderApi) throws Exception {
        Path games = Files.createDirectories(dir.resolve("Arcade").resolve("Games").resolve("TNT Run"));
        // Arena "a" has Min 2, Max 4 and Name Alpha, and these are the numbers the status and
        // placeholder assertions expect.
        Files.writeString(games.resolve("database.yml"), "Games:\n  a:\n    Min: 2\n    Max: 4\n    Name: Alpha\n"
                + "    Lobby: world,0.50,65.00,0.50,0.00,0.00\n    Signs: []\n    Settings:\n      Enabled: false\n"
                + "    Spawn: world,0.50,65.00,0.50,0.00,0.00\n    Spectator: world,0.50,70.00,0.50,0.00,0.00\n"
                + "    PlayZone: world,-10,60,-10,10,70,10\n");
        return new ArcadeTestServer(dir.toFile(), placeholderApi);
    }

    /** Another plug-in's listener: records the events and cancels joins while told to. */
    public static final class Watcher implements Listener {
        /**
         * Events are appended in firing order, so the equality check below also checks their
         * order.
         */
        final List<String> seen = new ArrayList<>();
        boolean refuseJoins;

        @EventHandler
        public void onJoin(ArcadeJoinEvent event) {
            seen.add("join " + event.getPlayer().getName() + " " + event.getStatus().getID());
            // While refuseJoins is true every join is cancelled, and the event is still recorded
            // before the cancel.
            event.setCancelled(refuseJoins);
        }

        @EventHandler
        public void onLeave(ArcadeLeaveEvent event) { seen.add("leave " + event.getPlayer().getName()); }

        @EventHandler
        public void onStart(ArcadeStartEvent event) { seen.add("start " + event.getStatus().getID()); }

        @EventHandler
        public void onStop(ArcadeStopEvent event) { seen.add("stop " + event.getStatus().getID()); }
    }

    @Test
    void anotherPluginJoinsWatchesAndLeaves() throws Exception {
        try (ArcadeTestServer test = start(false)) {
            Watcher watcher = new Watcher();
            test.server.getPluginManager().registerEvents(watcher, test.arcade);
            // Alex is an operator because he runs /start and /stop below.
            StandInPlayer alex = test.join("Alex", true);
            StandInPlayer bea = test.join("Bea", false);

            watcher.refuseJoins = true;
            // This refused join still leaves "join Bea a" as the first recorded entry.
            ArcadeAPI.joinGame(bea, "TNT Run", "a");
            assertFalse(ArcadeAPI.isPlaying(bea), "a cancelled join event stops the join");
            watcher.refuseJoins = false;

            ArcadeAPI.joinGame(alex, "TNT Run", "a");
            ArcadeAPI.joinGame(bea, "TNT Run", "a");
            assertTrue(ArcadeAPI.isPlaying(alex));
            GameStatus status = ArcadeAPI.getStatus("TNT Run", "a");
            assertEquals("Alpha", status.getDisplayName());
            assertEquals(2, status.getPlayerSize());
            assertEquals(4, status.getMax());

            test.as(alex, "/start");
            // Ticks one at a time, for at most 400 ticks, and stops as soon as the status reports
            // the game started.
            for (int i = 0; i < 400 && !status.isStarted(); i++) test.tick(1);
            assertTrue(status.isStarted());
            test.as(alex, "/stop");
            assertFalse(ArcadeAPI.isPlaying(alex), "a stopped game lets its players go");
            // leaveGame returns false for a player who is in no game.
            assertFalse(ArcadeAPI.leaveGame(alex), "leaving needs a game");
            // The record holds no leave entries for Alex or Bea, so stopping the game fires only
            // the stop event for its players.
            assertEquals(List.of("join Bea a", "join Alex a", "join Bea a", "start a", "stop a"), watcher.seen);

            ArcadeAPI.joinGame(alex, "TNT Run", "a");
            assertTrue(ArcadeAPI.leaveGame(alex));
            assertEquals("leave Alex", watcher.seen.get(watcher.seen.size() - 1));
        }
    }

    @Test
    void placeholdersAnswerWithTheArenasNumbers() throws Exception {
        try (ArcadeTestServer test = start(true)) {
            StandInPlayer alex = test.join("Alex", false);
            // Joining by command gives the arena one player, which the 1/4 and player counts below
            // reflect.
            test.as(alex, "/tntrun join a");
            // Marks the output first, so only what papi parse prints is read.
            int mark = test.mark();
            test.server.dispatchCommand(test.server.getConsoleSender(), "papi parse Alex %arcade_tntrun_a_name% %arcade_tntrun_a_status% "
                    + "%arcade_tntrun_a_players%/%arcade_tntrun_a_max_players% %arcade_tntrun_players% %arcade_allplayers% "
                    + "%arcade_tntrun_wins% %arcade_totalwins% %arcade_ongoing% %arcade_nothing%");
            String parsed = test.printedSince(mark);
            // In placeholder order: name Alpha, the waiting state's name, 1 of 4 players, 1 TNT
            // Run player, 1 player overall, 0 game wins, 0 total wins, 0 ongoing games. The
            // unknown %arcade_nothing% is left as written.
            assertTrue(parsed.contains("Alpha " + GameState.WAITING.getName() + " 1/4 1 1 0 0 0 %arcade_nothing%"), parsed);
        }
    }
}
