/*
 * Drives a lobby arena written by LobbyArena through an ArcadeTestServer and checks what players
 * see and hear. It covers the leave item's delayed and instant exits, the sidebar lines sent as
 * scoreboard team packets, and the title's colour frames. It also checks the countdown that moves
 * the arena into play. Each test builds its server on a fresh temporary data folder and closes it
 * through try-with-resources, while mark and printedSince bracket the output a step produced.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.stream.Collectors;
import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.craftbukkit.v1_16_R3.scoreboard.StandInScoreboard;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J79/J80: the leave item and its delay; the lobby sidebar, the animated waiting title and the countdown titles. */
class LobbyHudTest {
    @TempDir
    Path dataFolder;

    /**
     * Looks the player up in the plugin's player data and reports whether it still counts as in a
     * game; the leave tests use it to see when the exit happened.
     */
    private boolean inGame(ArcadeTestServer test, StandInPlayer player) {
        return test.arcade.getPlayerDataManager().getPlayerByEntity(player).isInGame();
    }

    /**
     * Reads the display name of the objective in the sidebar slot; the casts assume the player's
     * scoreboard is a StandInScoreboard.
     */
    private static String sidebarTitle(StandInPlayer player) {
        StandInScoreboard board = (StandInScoreboard) player.getScoreboard();
        return ((StandInScoreboard.StandInObjective) board.getObjective(DisplaySlot.SIDEBAR)).getDisplayName();
    }

    @Test
    void leaveItemLeavesAfterItsDelayAndAClickCancels() throws Exception {
        LobbyArena.write(dataFolder, "run1");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer alex = test.join("Alex", false);
            test.as(alex, "/trun join run1");
            int mark = test.mark();
            // Slot 8 holds the leave item; the first use starts the three-second, 60-tick leave.
            LobbyArena.use(alex, 8);
            test.tick(20);
            LobbyArena.use(alex, 8);
            // 20 + 60 = 80 ticks have passed since the first click, well past its 60-tick
            // deadline, so a leave that was not cancelled would already have fired.
            test.tick(60);
            assertTrue(inGame(test, alex), "the second click cancelled the leave");
            String said = test.printedSince(mark);
            assertTrue(said.contains("[Alex] Leaving in 3 seconds. Click again to cancel.") && said.contains("[Alex] Leaving cancelled."), said);

            LobbyArena.use(alex, 8);
            // 59 ticks after the click Alex is still in; after two more ticks, 61 in all, Alex is
            // gone, so the leave lands on the 60th tick.
            test.tick(59);
            assertTrue(inGame(test, alex));
            test.tick(2);
            assertFalse(inGame(test, alex), "left three seconds after the click");
        }
    }

    @Test
    void leaveItemLeavesAtOnceWithoutTheDelay() throws Exception {
        LobbyArena.write(dataFolder, "run1");
        // Writes the Game: LeaveDelay: false section into the config before the server starts, so
        // the server reads it when it loads.
        LobbyArena.config(dataFolder, "Game:", "  LeaveDelay: false");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer alex = test.join("Alex", false);
            test.as(alex, "/trun join run1");
            // There is no tick between the click and the check, because with the delay off the
            // leave happens during the click itself.
            LobbyArena.use(alex, 8);
            assertFalse(inGame(test, alex));
        }
    }

    @Test
    void lobbyShowsSidebarAnimatedTitleAndCountdown() throws Exception {
        LobbyArena.write(dataFolder, "run1");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer alex = test.join("Alex", false);
            StandInPlayer steve = test.join("Steve", false);
            test.as(alex, "/trun join run1");
            test.tick(20);
            // The sidebar lines travel as team packets whose prefixes carry the text; colour codes
            // are stripped so the checks can match plain words.
            String sidebar = alex.getSentPackets().stream().map(Object::toString).filter(p -> p.startsWith("PacketPlayOutScoreboardTeam"))
                    .map(ChatColor::stripColor).collect(Collectors.joining("\n"));
            assertTrue(sidebar.contains("prefix=Map: Run One") && sidebar.contains("prefix=Players: 1/4")
                    && sidebar.contains("prefix=Waiting..."), sidebar);

            java.util.Set<String> titles = new java.util.LinkedHashSet<>();
            for (int i = 0; i < 120; i++) {
                test.tick(1);
                // Each sample is the plain title plus its leading two characters, the colour code,
                // so frames that differ only in colour count as distinct; 120 ticks collect all
                // three.
                titles.add(ChatColor.stripColor(sidebarTitle(alex)) + sidebarTitle(alex).substring(0, 2));
            }
            assertEquals(java.util.Set.of("TNT RUN§f", "TNT RUN§c", "TNT RUN§7"), titles, "the waiting title runs through its frames");

            int mark = test.mark();
            test.as(steve, "/trun join run1");
            // Steve's join gives the arena two players and the countdown runs; six seconds cover
            // its chat lines and its last title and leave the arena in IN_GAME.
            test.tick(20 * 6);
            String said = test.printedSince(mark);
            assertTrue(said.contains("[Alex] The game starts in 04 seconds.") && said.contains("[Alex] (title) 01"), said);
            assertEquals(GameState.IN_GAME, test.arcade.getGameByName("TNT Run").getArenas().get("run1").getState());
        }
    }
}
