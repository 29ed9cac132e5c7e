/*
 * Checks that writing "[TNT Run]" and an arena id on a wall sign turns it into a join sign. The
 * sign's lines are read straight from the server's sign block entity, and its saved location is
 * read from the game's database.yml. The tests cover a working sign, signs that are refused, and
 * an admin breaking the sign. Each test places its sign at a different x, so no two signs share a
 * block.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import net.minecraft.server.v1_16_R3.BlockPosition;
import net.minecraft.server.v1_16_R3.IChatBaseComponent;
import net.minecraft.server.v1_16_R3.TileEntitySign;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J75: an admin writes a wall sign "[TNT Run]" / "run1"; it becomes the arena's join sign. */
class JoinSignTest {
    @TempDir
    Path dataFolder;

    /**
     * Places the sign block at (x, 65, 10) in the default world; the type chosen decides whether
     * it is a wall or standing sign.
     */
    private Block sign(ArcadeTestServer test, int x, Material type) {
        Block block = test.server.getDefaultWorld().getBlockAt(x, 65, 10);
        block.setType(type);
        return block;
    }

    /**
     * Reads the text from the sign's block entity through the server internals and strips colour
     * codes, so the asserts compare plain text.
     */
    private static String[] lines(Block block) {
        TileEntitySign tile = (TileEntitySign) ((CraftWorld) block.getWorld()).getHandle()
                .getTileEntity(new BlockPosition(block.getX(), block.getY(), block.getZ()));
        return Arrays.stream(tile.lines).map(IChatBaseComponent::getText).map(ChatColor::stripColor).toArray(String[]::new);
    }

    /**
     * Re-reads the file on each call, so every check sees the latest save.
     */
    private String database() throws Exception {
        return Files.readString(dataFolder.resolve("Arcade/Games/TNT Run/database.yml"));
    }

    @Test
    void wallSignBecomesJoinSignAndClickingItJoins() throws Exception {
        LobbyArena.write(dataFolder, "run1");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            StandInPlayer alex = test.join("Alex", false);
            Block block = sign(test, 10, Material.OAK_WALL_SIGN);

            int mark = test.mark();
            admin.writeSign(block, "[TNT Run]", "run1");
            assertTrue(test.printedSince(mark).contains("[Admin] The sign has been added!"));
            // The lines show the arena's display name "Run One" (saved as Run_One), its state, and
            // 0 of the arena's Max of 4 players.
            assertEquals(Arrays.asList("TNT Run", "Run One", "Waiting", "0/4"), Arrays.asList(lines(block)));
            // The sign's block position is saved with two decimals as "world,x,y,z".
            assertTrue(database().contains("world,10.00,65.00,10.00"), database());

            String joined = test.printedSince(test.mark());
            mark = test.mark();
            alex.click(false, block);
            // Clicking the sign joins Alex, who is now 1 of 4.
            assertTrue(test.printedSince(mark).contains("[Alex] Alex joined (1/4)."), joined);
            assertTrue(test.arcade.getPlayerDataManager().getPlayerByEntity(alex).isInGame());
            // After 20 ticks, one second, the count line has been refreshed to show Alex.
            test.tick(20);
            assertEquals("1/4", lines(block)[3], "the sign's lines are refreshed every second");
        }
    }

    @Test
    void signsThatCannotJoinAreRefused() throws Exception {
        LobbyArena.write(dataFolder, "run1");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            StandInPlayer alex = test.join("Alex", false);

            // A standing sign is refused, and its first line stays as written instead of being
            // replaced.
            Block standing = sign(test, 11, Material.OAK_SIGN);
            int mark = test.mark();
            admin.writeSign(standing, "[TNT Run]", "run1");
            assertTrue(test.printedSince(mark).contains("[Admin] Only wall signs are allowed!"));
            assertEquals("[TNT Run]", lines(standing)[0], "a refused sign keeps what was written");

            mark = test.mark();
            // "nope" names no arena of the game, so no join sign is made.
            admin.writeSign(sign(test, 12, Material.OAK_WALL_SIGN), "[TNT Run]", "nope");
            assertTrue(test.printedSince(mark).contains("[Admin] The game doesn't exists."));

            Block byPlayer = sign(test, 13, Material.OAK_WALL_SIGN);
            mark = test.mark();
            // A non-admin's sign gets no reply, keeps its text, and no position with y 65 is
            // saved.
            alex.writeSign(byPlayer, "[TNT Run]", "run1");
            assertEquals("", test.printedSince(mark), "only admins make join signs");
            assertEquals("[TNT Run]", lines(byPlayer)[0]);
            assertFalse(database().contains("65.00"), database());
        }
    }

    @Test
    void adminBreakingJoinSignRemovesIt() throws Exception {
        LobbyArena.write(dataFolder, "run1");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            Block block = sign(test, 10, Material.OAK_WALL_SIGN);
            admin.writeSign(block, "[TNT Run]", "run1");

            int mark = test.mark();
            // breakBlock returning true means the break went through; the admin is told the sign
            // was removed and its entry is gone from database.yml.
            assertTrue(admin.breakBlock(block));
            assertTrue(test.printedSince(mark).contains("[Admin] The sign has been removed!"));
            assertFalse(database().contains("world,10.00,65.00,10.00"), database());
        }
    }
}
