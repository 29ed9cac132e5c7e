/*
 * Checks chat and command handling for players inside a TNT Run arena. Each test writes the arena,
 * and where needed a config.yml, into the data folder before the server is built, so the plug-in
 * reads them when it is enabled. test.as returns everything printed, with each line prefixed by
 * the receiving player's name in brackets. That prefix is how the asserts tell who saw which
 * message.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J84/J85: Game.ChatPrivate keeps chat inside the arena; in a game only the allowed commands run. */
class InGameChatCommandTest {
    @TempDir
    Path dataFolder;

    @Test
    void privateChatStaysInsideTheArena() throws Exception {
        // The arena must exist on disk before the server is built, because it is loaded when the
        // plug-in is enabled.
        LobbyArena.write(dataFolder, "run1");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer alex = test.join("Alex", false);
            StandInPlayer steve = test.join("Steve", false);
            StandInPlayer sam = test.join("Sam", false);
            test.as(alex, "/trun join run1");
            test.as(steve, "/trun join run1");

            String said = test.as(alex, "hello");
            // "[Steve] Alex: hello" means Steve received Alex's line in the game's format, while
            // Sam outside the arena must receive nothing.
            assertTrue(said.contains("[Steve] Alex: hello"), "arena players read it in the game's format:\n" + said);
            assertFalse(said.contains("[Sam]"), said);

            said = test.as(sam, "outside");
            assertFalse(said.contains("[Alex]") || said.contains("[Steve]"), "players in a game do not read outside chat:\n" + said);
        }
    }

    @Test
    void chatIsSharedWhenNotPrivate() throws Exception {
        LobbyArena.write(dataFolder, "run1");
        // The two-space indent nests ChatPrivate under Game; the defaults fill in the other keys.
        LobbyArena.config(dataFolder, "Game:", "  ChatPrivate: false");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer alex = test.join("Alex", false);
            test.join("Sam", false);
            test.as(alex, "/trun join run1");
            // "<Alex> hello" is the server's ordinary chat format, which shows the game's own
            // formatting was not applied.
            assertTrue(test.as(alex, "hello").contains("[Sam] <Alex> hello"), "everyone reads it in the server's format");
        }
    }

    @Test
    void commandsInAGameAreBlockedButTheAllowedOnes() throws Exception {
        LobbyArena.write(dataFolder, "run1");
        // The whitelist holds "say", so only that outside command is let through for players in a
        // game.
        LobbyArena.config(dataFolder, "Game:", "  Whitelist:", "  - say");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer alex = test.join("Alex", false);
            StandInPlayer admin = test.join("Admin", true);
            test.as(alex, "/trun join run1");
            test.as(admin, "/trun join run1");

            assertTrue(test.as(alex, "/op Alex").contains("[Alex] You can't use that command in a game."));
            // The refusal message alone would not prove the command was stopped, so the test also
            // checks that Alex did not become an operator.
            assertFalse(alex.isOp());
            assertTrue(test.as(alex, "/say hi").contains("[Admin] [Alex] hi"),
                    "Game.Whitelist lets /say through");
            assertFalse(test.as(alex, "/trun help").contains("can't use that command"), "the game's own commands run");
            assertTrue(test.as(alex, "/start").contains("can't use that command"), "starting is for staff");

            // Staff bypass the block, and their /start forces the arena into IN_GAME even though
            // the waiting time has not passed.
            test.as(admin, "/start");
            assertEquals(GameState.IN_GAME, test.arcade.getGameByName("TNT Run").getArenas().get("run1").getState(), "staff force the start");
            assertTrue(test.as(admin, "/op Alex").contains("Made Alex a server operator"), "staff run any command");

            test.as(alex, "/leave");
            // /leave is allowed in a game and clears the player's in-game flag.
            assertFalse(test.arcade.getPlayerDataManager().getPlayerByEntity(alex).isInGame());
        }
    }
}
