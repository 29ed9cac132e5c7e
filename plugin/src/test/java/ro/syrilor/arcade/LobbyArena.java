package ro.syrilor.arcade;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInPlayerInventory;

/**
 * TNT Run arenas written into the data folder before the plug-in is enabled: lobby at (100, 70, 100), spawn on a
 * sand-over-TNT floor at (200, 70, 200), spectator point above it, play zone 190..210; waiting 5 s, ending 3 s.
 */
final class LobbyArena {
    private LobbyArena() {
    }

    static void write(Path dataFolder, String... ids) throws IOException {
        List<String> lines = new ArrayList<>(List.of("Games:"));
        for (String id : ids) {
            lines.addAll(List.of("  " + id + ":", "    Min: 2", "    Max: 4", "    Name: Run_One",
                    "    Lobby: world,100.5,70,100.5,0,0", "    Signs: []",
                    "    Settings:", "      Enabled: true", "      Waiting: 5", "      Ending: 3",
                    "    Spawn: world,200.5,70,200.5,0,0", "    Spectator: world,200.5,80,200.5,0,0",
                    "    PlayZone: world,190,60,190,210,75,210"));
        }
        Path game = dataFolder.resolve("Arcade/Games/TNT Run");
        Files.createDirectories(game);
        Files.writeString(game.resolve("database.yml"), String.join("\n", lines) + "\n");
    }

    /** The plug-in's own config.yml, written before enabling (the defaults fill in the rest). */
    static void config(Path dataFolder, String... lines) throws IOException {
        Files.createDirectories(dataFolder.resolve("Arcade"));
        Files.writeString(dataFolder.resolve("Arcade/config.yml"), String.join("\n", lines) + "\n");
    }

    static void floor(World world) {
        for (int x = 195; x <= 205; x++) {
            for (int z = 195; z <= 205; z++) {
                world.getBlockAt(x, 68, z).setType(Material.TNT);
                world.getBlockAt(x, 69, z).setType(Material.SAND);
            }
        }
    }

    /** Joins each player to the arena and ticks until the game has started. */
    static void startGame(ArcadeTestServer test, String id, StandInPlayer... players) {
        for (StandInPlayer player : players) test.as(player, "/trun join " + id);
        test.tick(20 * 11);
    }

    /** The player picks the hotbar slot and right-clicks the air with what it holds. */
    static void use(StandInPlayer player, int slot) {
        ((StandInPlayerInventory) player.getInventory()).setHeldItemSlot(slot);
        player.click(false, null);
    }
}
