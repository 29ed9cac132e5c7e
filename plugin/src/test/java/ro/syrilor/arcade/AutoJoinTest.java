/*
 * Runs auto-join end to end. start() writes a config.yml that turns AutoJoin on with the given
 * switches and a hub server, writes two TNT Run arenas, a and b, that hold exactly two players,
 * and then starts a server on that folder. Each test logs players in, finds their arena through
 * the player data manager and plays a game out with playAndStop. It then checks where the players
 * end up: on the hub through a BungeeCord message, in the other arena, or, at login, in the
 * fullest arena that can still take them.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Auto-join as a server runs it: logins go into an arena, players go to a hub over BungeeCord after the game. */
class AutoJoinTest {
    @TempDir
    Path dir;

    /** Two TNT Run arenas of two players each, and auto-join with the given switches. */
    private ArcadeTestServer start(String switches) throws Exception {
        // createDirectories returns the TNT Run folder, and the two getParent calls walk back to
        // the Arcade folder that holds config.yml and Games.
        Path data = Files.createDirectories(dir.resolve("Arcade").resolve("Games").resolve("TNT Run")).getParent().getParent();
        // Each switch line must start with two spaces to sit under AutoJoin, which is how the
        // callers pass them.
        Files.writeString(data.resolve("config.yml"), "AutoJoin:\n  Enabled: true\n" + switches + "  HubServers:\n  - hub\n");
        StringBuilder arenas = new StringBuilder("Games:\n");
        for (String id : new String[] { "a", "b" }) {
            // Min and Max are both 2, so two logins fill an arena and a third must go elsewhere or
            // be refused.
            arenas.append("  ").append(id).append(":\n    Min: 2\n    Max: 2\n    Name: ").append(id)
                    .append("\n    Lobby: world,0.50,65.00,0.50,0.00,0.00\n    Signs: []\n    Settings:\n      Enabled: false\n")
                    .append("    Spawn: world,0.50,65.00,0.50,0.00,0.00\n    Spectator: world,0.50,70.00,0.50,0.00,0.00\n")
                    .append("    PlayZone: world,-10,60,-10,10,70,10\n");
        }
        Files.writeString(data.resolve("Games").resolve("TNT Run").resolve("database.yml"), arenas.toString());
        return new ArcadeTestServer(dir.toFile());
    }

    private Arena3 arenaOf(ArcadeTestServer test, StandInPlayer player) {
        GamePlayer2 gamePlayer = test.arcade.getPlayerDataManager().getPlayerByEntity(player);
        // Returns null for a player outside any game, which the mixed-mode and auto-scale checks
        // test for.
        return gamePlayer.isInGame() ? gamePlayer.getArenaPlayer().getArena() : null;
    }

    /**
     * A BungeeCord Connect message is two writeUTF strings, the subchannel and the target server,
     * so this checks the first and returns the second.
     */
    private static String connectTarget(byte[] message) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        assertEquals("Connect", in.readUTF());
        return in.readUTF();
    }

    /** The staff player starts the game and stops it, as the in-game /start and /stop do. */
    private void playAndStop(ArcadeTestServer test, StandInPlayer staff) {
        test.as(staff, "/start");
        // This polls one tick at a time for up to 400 ticks, 20 seconds, and stops as soon as the
        // game counts as started.
        for (int i = 0; i < 400 && !arenaOf(test, staff).getState().isStarted(); i++) test.tick(1);
        assertTrue(arenaOf(test, staff).getState().isStarted());
        test.as(staff, "/stop");
        // This gives the server one tick after /stop before the callers look at messages or
        // arenas.
        test.tick(1);
    }

    @Test
    void rotationPutsLoginsInTheArenaAndSendsThemToTheHubAfterTheGame() throws Exception {
        try (ArcadeTestServer test = start("  ShutdownAtEnd: true\n  KickPlayer: true\n")) {
            StandInPlayer alex = test.join("Alex", true);
            StandInPlayer bea = test.join("Bea", false);
            // A tick after the logins gives auto-join time to place both players before the
            // checks.
            test.tick(1);
            Arena3 current = arenaOf(test, alex);
            assertEquals(current.getState().getDisplayName(), test.server.ping().getMotd(), "the server list shows the arena's state");
            assertSame(current, arenaOf(test, bea), "both logins went into the current arena");
            // Cid would be a third player in an arena whose Max is 2, so server.join returns null
            // for the refused login.
            assertNull(test.server.join("Cid"), "a full arena refuses the login");

            playAndStop(test, alex);
            // The first plugin message each player received must be the Connect to hub.
            assertEquals("hub", connectTarget(alex.getPluginMessages().get(0)));
            assertEquals("hub", connectTarget(bea.getPluginMessages().get(0)));
            // After 40 ticks the player is kicked, and the server stops within the next 20.
            test.tick(40);
            assertFalse(alex.isOnline(), "KickPlayer kicks after the send");
            test.tick(20);
            assertFalse(test.server.isRunning(), "ShutdownAtEnd stops the server");
        }
    }

    @Test
    void mixedModeMovesEveryoneOnToTheNextArena() throws Exception {
        try (ArcadeTestServer test = start("  MixedMode: true\n")) {
            StandInPlayer alex = test.join("Alex", true);
            StandInPlayer bea = test.join("Bea", false);
            test.tick(1);
            Arena3 first = arenaOf(test, alex);
            playAndStop(test, alex);
            Arena3 next = arenaOf(test, alex);
            assertTrue(next != null && next != first, "moved on to the other arena");
            assertSame(next, arenaOf(test, bea));
            // In mixed mode players move on inside this server, so no hub message is sent.
            assertTrue(alex.getPluginMessages().isEmpty());
        }
    }

    @Test
    void autoScalePutsEachLoginIntoTheFullestJoinableArena() throws Exception {
        try (ArcadeTestServer test = start("  AutoScale: true\n")) {
            StandInPlayer alex = test.join("Alex", false);
            // A tick after each login lets it be placed before the next one arrives, so the
            // fullest-arena choice sees the earlier placement.
            test.tick(1);
            StandInPlayer bea = test.join("Bea", false);
            test.tick(1);
            assertSame(arenaOf(test, alex), arenaOf(test, bea), "the second login fills the first one's arena");
            StandInPlayer cid = test.join("Cid", false);
            test.tick(1);
            // Alex's arena already holds two, its Max, so Cid must go to the other arena.
            assertTrue(arenaOf(test, cid) != null && arenaOf(test, cid) != arenaOf(test, alex), "a full arena sends the next login to another");
        }
    }
}
