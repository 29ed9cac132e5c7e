/*
 * Registers all eleven party games on one arena and checks the skip command end to end. A second
 * add of a game is refused, and so is a skip before a match runs. During the match each skip moves
 * on until the arena reaches ENDING with its two winners on the podium spots. The statically
 * imported helpers run in a fixed order: createArena first, then build and setup for each game,
 * then joinAndStart.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ro.syrilor.arcade.PartyGames.*;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** All eleven party games added to one arena; /pg skip goes through a match of at most eight to the podium. */
class PartyGamesSkipTest {
    /**
     * Each game name appears once, so the later size check expects exactly eleven games on the
     * arena.
     */
    static final String[] ALL = { "AnimalSlaughter", "JungleJump", "TheFloorIsLava", "Avalanche", "HoeHoeHoe", "Trampolino",
            "PigFishing", "PunchTheBats", "MinecartRacing", "Volcano", "FrozenFloor" };

    @TempDir
    Path dataFolder;

    @Test
    void skipsThroughEightOfTheEleven() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            createArena(test, admin);
            for (String game : ALL) {
                build(admin.getWorld(), game);
                setup(test, admin, game, steps(game));
            }
            // Volcano was already added in the loop, so adding it again must be refused.
            assertTrue(test.as(admin, "/pg add pg Volcano").contains("You can't set the same minigame!"));
            // No match is running yet, so a skip is refused here.
            assertTrue(test.as(admin, "/pg skip pg").contains("You can only skip the games!"));
            assertEquals(11, arena(test).getGames().size());
            StandInPlayer[] p = joinAndStart(test);
            PartyArena arena = arena(test);
            // A set counts a game once even if it is seen on more than one loop turn, and
            // insertion order keeps the played sequence readable in the failure message.
            Set<PartyGameType> played = new LinkedHashSet<>();
            while (arena.getState() == GameState.IN_GAME) {
                played.add(arena.getCurrentGame().getType());
                assertTrue(test.as(admin, "/pg skip pg").contains("The Party Game has been skipped!"));
                // Twenty ticks let the skip's switch to the next game, or to the podium, happen
                // before the state is read again.
                test.tick(20);
            }
            assertEquals(8, played.size(), "at most eight of the shuffled games are played: " + played);
            assertEquals(GameState.ENDING, arena.getState());
            // The winners are told apart by block X: 2 for the first-place spot and 4 for the
            // second.
            assertEquals(2, arena.getWinners()[0].getPlayer().getLocation().getBlockX(), "the winner on Top1");
            assertEquals(4, arena.getWinners()[1].getPlayer().getLocation().getBlockX(), "the second on Top2");
        }
    }
}
