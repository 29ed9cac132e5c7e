/*
 * Exercises the /pg add and /pg remove commands on one Party Games arena. An unknown arena id and
 * an unknown party game are refused, then Volcano and Avalanche are added. Removing Avalanche
 * twice shows it is gone from the arena and from the saved database.yml, while Volcano stays.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ro.syrilor.arcade.PartyGames.*;

import java.nio.file.Files;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /pg add refuses unknown arenas and party games; /pg remove drops a party game from the arena and its saved section. */
class PartyGamesRemoveTest {
    @TempDir
    Path dataFolder;

    @Test
    void addRefusesAndRemoveDrops() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            createArena(test, admin);
            // No arena has the id nope; createArena made only pg.
            assertTrue(test.as(admin, "/pg add nope Volcano").contains("The ID is not available!"));
            assertTrue(test.as(admin, "/pg add pg Tetris").contains("Not available!"));
            // Each game's blocks are built before its setup words run.
            for (String game : new String[] { "Volcano", "Avalanche" }) {
                build(admin.getWorld(), game);
                setup(test, admin, game, steps(game));
            }
            assertTrue(test.as(admin, "/pg remove pg Avalanche").contains("The party game has been removed!"));
            // The second remove finds nothing left to remove.
            assertTrue(test.as(admin, "/pg remove pg Avalanche").contains("The minigame doesn't exists!"));
            assertEquals(1, arena(test).getGames().size());
            // The arena's saved data lives in Games/Party Games/database.yml under the plugin's
            // data folder.
            String saved = Files.readString(test.arcade.getDataFolder().toPath().resolve("Games/Party Games/database.yml"));
            assertTrue(saved.contains("Volcano") && !saved.contains("Avalanche"), saved);
        }
    }
}
