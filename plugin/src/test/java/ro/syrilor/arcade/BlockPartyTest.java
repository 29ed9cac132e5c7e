/*
 * Exercises Block Party on an ArcadeTestServer. setUpArena paints a 5x5 floor, 25 stacked pattern
 * layers and an end floor, then runs the admin setup by chat, and joinAlexAndBea puts two players
 * into the arena. The tests follow the text the server prints, sliced by marks: waitFor ticks
 * until a line appears after the shared mark and then moves the mark past it, so each call sees
 * only what came after the previous one. The checks cover the saved floors, a round's colour and
 * tile removal, the shipped song and the music switch, a power-up marker, and a game's end with
 * podium, fireworks, rollback and stats.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_16_R3.StandInWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInItemMeta;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInPlayerInventory;
import org.bukkit.entity.Firework;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Block Party (J38, J59): an admin sets an arena up, Alex and Bea play it through their moves and clicks. */
class BlockPartyTest {
    /**
     * paint colours tile x, z with COLORS[(x + z) % 4], so tile 0,0 is red and 1,0 is blue.
     */
    private static final Material[] COLORS = { Material.RED_TERRACOTTA, Material.BLUE_TERRACOTTA,
            Material.LIME_TERRACOTTA, Material.YELLOW_TERRACOTTA };

    @TempDir
    Path dataFolder;

    private ArcadeTestServer test;
    private World world;
    /**
     * This is the position in the printed text that waitFor searches from; joinAlexAndBea sets it
     * and waitFor moves it forward.
     */
    private int mark;

    /** A 5×5 layer at (ox, y, oz) in four colours; tile number `marker` (0..24) is white so every layer differs. */
    private void paint(int ox, int y, int oz, int marker) {
        for (int x = 0; x < 5; x++)
            for (int z = 0; z < 5; z++)
                world.getBlockAt(ox + x, y, oz + z).setType(x * 5 + z == marker ? Material.WHITE_TERRACOTTA : COLORS[(x + z) % 4]);
    }

    private void select(StandInPlayer admin, int x1, int y1, int z1, int x2, int y2, int z2) {
        admin.click(true, world.getBlockAt(x1, y1, z1));
        admin.click(false, world.getBlockAt(x2, y2, z2));
    }

    private void setup(StandInPlayer admin, String line) {
        admin.chat("/arcade setup " + line);
    }

    /** The floor zone is x 0..4, z 0..4 at y 64 inside a play zone around it; patterns are stacked at x 100, the end floor at x 200. */
    private String setUpArena() {
        StandInPlayer admin = test.join("Admin", true);
        world = admin.getWorld();
        paint(0, 64, 0, -1);
        // Layer y of the 25, at height 60 + y, gets its white tile at number y, so the 25 patterns
        // at x 100 all differ.
        for (int y = 0; y < 25; y++) paint(100, 60 + y, 0, y);
        // Marker 12 puts white at the end floor's centre, which later shows up at tile 2,2 when
        // the end floor is copied onto the play floor.
        paint(200, 64, 0, 12);
        // The mark taken here lets the method return every reply the setup printed.
        int start = test.mark();
        admin.chat("/bp create party Party 2 2");
        setup(admin, "setlobby");
        // The play zone, x -10..20, y 40..100, z -10..30, holds the floor, the spawns, the
        // spectator point at y 80 and the podium points at y 90.
        select(admin, -10, 40, -10, 20, 100, 30);
        setup(admin, "setplayzone");
        admin.moveTo(1.5, 65, 1.5);
        setup(admin, "addspawn");
        admin.moveTo(3.5, 65, 3.5);
        setup(admin, "addspawn");
        admin.moveTo(2.5, 80, 2.5);
        setup(admin, "setspectator");
        select(admin, 0, 64, 0, 4, 64, 4);
        setup(admin, "setfloorzone");
        // This selection covers layers 60..83, only 24 patterns, so the next that follows is
        // refused with "Not enough floors added!".
        select(admin, 100, 60, 0, 104, 83, 4);
        setup(admin, "addpatterns");
        setup(admin, "next");
        select(admin, 100, 84, 0, 104, 84, 4);
        // Layer 84 brings the count to 25, and the second next is then accepted.
        setup(admin, "addfloors");
        setup(admin, "next");
        select(admin, 200, 64, 0, 204, 64, 4);
        setup(admin, "setendzone");
        List<String> tops = List.of("toplobby", "topfirst", "topsecond", "topthird");
        for (int i = 0; i < 4; i++) {
            // The podium points are x 0.5, 2.5, 4.5 and 6.5 at y 90, the height the end test
            // expects players at.
            admin.moveTo(0.5 + 2 * i, 90, 18.5);
            setup(admin, "set" + tops.get(i));
        }
        return test.printedSince(start);
    }

    private ArcadeTestServer start() throws Exception {
        // The field is set as well, so that the data folder can still be reached after
        // try-with-resources closes the server.
        return test = new ArcadeTestServer(dataFolder.toFile());
    }

    private void tickUntil(BooleanSupplier done, int maxTicks, String what) {
        for (int i = 0; i < maxTicks; i++) {
            // The check runs before each tick, so a condition that is already true returns without
            // ticking, and fail is reached only after maxTicks ticks.
            if (done.getAsBoolean()) return;
            test.tick(1);
        }
        fail("not within " + maxTicks + " ticks: " + what);
    }

    /** Ticks until the text is printed after the last mark, then marks the end of the printed text. */
    private String waitFor(String text, int maxTicks) {
        tickUntil(() -> test.printedSince(mark).contains(text), maxTicks, text);
        String printed = test.printedSince(mark);
        mark = test.mark();
        return printed;
    }

    private StandInPlayer[] joinAlexAndBea() {
        StandInPlayer alex = test.join("Alex", false), bea = test.join("Bea", false);
        // The mark is set after both logins, so only text from the joins onward is searched.
        mark = test.mark();
        alex.chat("/bp join party");
        bea.chat("/bp join party");
        return new StandInPlayer[] { alex, bea };
    }

    private Material tile(int x, int z) {
        // Floor tiles lie at y 64, where paint laid the play floor.
        return world.getBlockAt(x, 64, z).getType();
    }

    @Test
    void setupNeedsTwentyFiveFloorsAndSavesThem() throws Exception {
        try (ArcadeTestServer started = start()) {
            String printed = setUpArena();
            assertTrue(printed.contains("The floors have been added! (24)"), printed);
            assertTrue(printed.contains("Not enough floors added!"), "24 floors are too few");
            assertTrue(printed.contains("The floors have been added! (25)"), printed);
            assertTrue(printed.contains("The Block Party setup has been completed!"), printed);
        }
        // The saved file is read after the server has closed.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(Files.newBufferedReader(
                new File(test.arcade.getDataFolder(), "Games/Block Party/database.yml").toPath()));
        List<String> floors = saved.getStringList("Games.party.Floors");
        // 25 different strings mean no layer was saved twice or merged.
        assertEquals(25, new HashSet<>(floors).size(), "every layer of the selections is one floor: " + floors);
        assertTrue(floors.get(0).startsWith("5,5,true;0,"), "the bottom layer comes first, its first tile white: " + floors.get(0));
        assertTrue(floors.get(24).startsWith("5,5,false;"), floors.get(24));
        assertEquals(2, saved.getStringList("Games.party.Spawns").size());
        for (String key : List.of("EndFloor", "TopLobby", "TopFirst", "TopSecond", "TopThird", "Floor", "PlayZone", "Spectator"))
            assertTrue(saved.isString("Games.party." + key), key);
    }

    @Test
    void roundShowsAColourAndRemovesEveryOtherTile() throws Exception {
        try (ArcadeTestServer started = start()) {
            setUpArena();
            StandInPlayer alex = joinAlexAndBea()[0];
            waitFor("(title) BLOCK PARTY / Stand on the right colour!", 20 * 20);
            // The colour to stand on is handed out in slot 4, and its material is what the floor
            // check compares against.
            tickUntil(() -> alex.getInventory().getItem(4) != null, 20 * 10, "the colour item");
            Material colour = alex.getInventory().getItem(4).getType();
            String round1 = waitFor("[Alex] (action bar) STOP!", 20 * 10);
            int removed = 0;
            for (int x = 0; x < 5; x++)
                for (int z = 0; z < 5; z++) {
                    // Every tile must be the shown colour or air, so no other colour survives the
                    // STOP.
                    assertTrue(tile(x, z) == colour || tile(x, z) == Material.AIR, x + "," + z + " is " + tile(x, z));
                    if (tile(x, z) == Material.AIR) removed++;
                }
            // Four colours spread over 25 tiles, so some tiles must vanish and some stay.
            assertTrue(removed > 0 && removed < 25, "other colours vanish, the shown one stays: " + removed);

            String between = waitFor("[Bea] +1 point for surviving the round", 20 * 5);
            assertTrue(between.contains("[Alex] +1 point for surviving the round"), between);
            assertTrue(FloorColor.fromMaterial(tile(0, 0)) != null, "the next floor is built");
            // This round's slice starts where the previous waitFor left the mark, so the bars of
            // round 1 are not counted again.
            String round2 = waitFor("[Alex] (action bar) STOP!", 20 * 10);
            assertEquals(12, bars(round1), "round 1 counts 6 s in half seconds");
            assertEquals(11, bars(round2), "round 2 is half a second shorter");
        }
    }

    /** The colour countdown steps Alex saw in the action bar. */
    private static int bars(String printed) {
        // A countdown step is a line for Alex's action bar that holds the full block character.
        return (int) printed.lines().filter(l -> l.startsWith("[Alex] (action bar) ") && l.contains("\u2588")).count();
    }

    @Test
    void shippedSongIsUnpackedAndPlaysForWhoKeepsMusicOn() throws Exception {
        try (ArcadeTestServer started = start()) {
            File song = new File(test.arcade.getDataFolder(), "Games/Block Party/Song/Arcade Arpeggio.nbs");
            assertTrue(song.isFile(), "songs.zip is unpacked into the data folder");
            setUpArena();
            StandInPlayer[] players = joinAlexAndBea();
            StandInPlayer bea = players[1];
            ((StandInPlayerInventory) bea.getInventory()).setHeldItemSlot(7);
            // Slot 7, selected just above, holds the music switch; its name shows the setting, and
            // the right click with no block flips it.
            assertTrue(music(bea).contains("Music: On"));
            bea.click(false, null);
            assertTrue(music(bea).contains("Music: Off"));
            waitFor("[Alex] (action bar) STOP!", 20 * 40);
            // Song notes are told apart by the BLOCK_NOTE_BLOCK_ prefix together with the " 0.2 "
            // field of the recorded sound.
            assertTrue(players[0].getHeardSounds().stream().anyMatch(s -> s.startsWith("BLOCK_NOTE_BLOCK_") && s.contains(" 0.2 ")),
                    "Alex hears the song's notes: " + players[0].getHeardSounds());
            assertFalse(bea.getHeardSounds().stream().anyMatch(s -> s.contains(" 0.2 ")), "Bea turned the music off");
        }
    }

    private static String music(StandInPlayer player) {
        return ((StandInItemMeta) player.getInventory().getItem(7).getItemMeta()).getDisplayName();
    }

    /** The power-up marker, a jukebox on the floor, or null. */
    private Block marker() {
        // Markers sit at y 65, one above the floor tiles.
        for (int x = 0; x < 5; x++)
            for (int z = 0; z < 5; z++)
                if (world.getBlockAt(x, 65, z).getType() == Material.JUKEBOX) return world.getBlockAt(x, 65, z);
        return null;
    }

    @Test
    void leftClickingAPowerUpMarkerGivesItsEffect() throws Exception {
        try (ArcadeTestServer started = start()) {
            setUpArena();
            StandInPlayer[] players = joinAlexAndBea();
            // a marker shows on about 30 % of the floors while the countdown is 2 s or more (17 a game): play up to three games
            for (int game = 1; marker() == null && game <= 3; game++) {
                // From the second game on, this waits for the last game's end, gives five seconds,
                // and joins both players again.
                if (game > 1) {
                    waitFor("[CONSOLE] Bea won", 20 * 60);
                    test.tick(20 * 5);
                    for (StandInPlayer player : players) player.chat("/bp join party");
                }
                // Each game is watched until a marker shows or its GAME OVER title is printed, for
                // up to 300 seconds.
                tickUntil(() -> marker() != null || test.printedSince(mark).contains("[Alex] (title) GAME OVER"), 20 * 300, "marker or end");
            }
            Block marker = marker();
            mark = test.mark();
            // The left click on the marker is what takes the power-up.
            players[0].click(true, marker);
            String printed = test.printedSince(mark);
            assertEquals(Material.AIR, marker.getType(), "the marker is taken");
            // Which of the two lines is printed depends on the kind of power-up taken.
            assertTrue(printed.contains("[Bea] Alex picked up a powerup!") || printed.contains("[Bea] Alex used a colour bomb!"), printed);
        }
    }

    @Test
    void whoFallsThroughIsOutAndTheLastOneWinsOnThePodium() throws Exception {
        try (ArcadeTestServer started = start()) {
            // This first server only sets the arena up and saves it.
            setUpArena();
        }
        // the saved arena is loaded on the next start; the world of this stand-in is new, so the floor is laid again
        Path messages = dataFolder.resolve("Arcade/Games/Block Party/messages.yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(Files.newBufferedReader(messages));
        // This replaces the Top lines, which lets the podium text be matched below as "Alex is
        // first" and "Alex: 1 points out".
        yaml.set("MessagesList.Top", List.of("%first% is first", "%player%: %points% points <SPECTATOR=out#in>"));
        Files.writeString(messages, yaml.saveToString());
        try (ArcadeTestServer started = start()) {
            StandInPlayer admin = test.join("Admin", true);
            world = admin.getWorld();
            // The play floor is painted again, since the saved arena needs its tiles in this
            // server's world.
            paint(0, 64, 0, -1);
            StandInPlayer[] players = joinAlexAndBea();
            StandInPlayer alex = players[0], bea = players[1];
            waitFor("[Alex] (action bar) STOP!", 20 * 40);
            // y 60 is below the floor at 64, so Bea falls through and is eliminated, leaving Alex
            // the winner.
            bea.moveTo(2.5, 60, 2.5);
            String end = waitFor("GAME OVER", 20 * 5);
            assertTrue(end.contains("[Alex] Bea was eliminated!"), end);
            assertTrue(end.contains("[Alex] +1 point for surviving the round"), end);
            assertTrue(end.contains("[Bea] (title) GAME OVER / Winner: Alex"), end);
            assertEquals(Material.WHITE_TERRACOTTA, tile(2, 2), "the end floor is built");

            String top = waitFor("[Bea] Alex is first", 20 * 10);
            assertTrue(top.contains("[Alex] Alex: 1 points out"), top);
            assertTrue(top.contains("[Bea] Bea: 0 points out"), top);
            assertEquals(90, (int) alex.getLocation().getY(), "everyone is sent to the top lobby");
            // The top players are shown on the podium through named-entity spawn packets sent to
            // Alex.
            assertTrue(alex.getSentPackets().stream().anyMatch(p -> p.getClass().getSimpleName().equals("PacketPlayOutNamedEntitySpawn")),
                    "the podium shows the top players");
            tickUntil(() -> ((StandInWorld) world).getEntities().stream().anyMatch(e -> e instanceof Firework), 20 * 3, "fireworks");

            String stop = waitFor("[CONSOLE] Bea took part", 20 * 30);
            assertTrue(stop.contains("[CONSOLE] Alex won"), stop);
            // After the rollback, tiles 0,0 and 2,2 both have (x + z) % 4 equal to 0, so both must
            // be red again, and the white end-floor centre is gone.
            tickUntil(() -> tile(0, 0) == COLORS[0] && tile(2, 2) == COLORS[0], 20 * 10, "the floor rolled back");
        }
        // Stats are read after the server has closed, and each row gives wins, games played and
        // points.
        assertEquals(List.of("1", "1", "1"), ArcadeTestServer.statsRow(dataFolder.toFile(), "SELECT WINS, PLAYED, POINTS FROM BlockParty WHERE NAME = 'Alex'"));
        assertEquals(List.of("0", "1", "0"), ArcadeTestServer.statsRow(dataFolder.toFile(), "SELECT WINS, PLAYED, POINTS FROM BlockParty WHERE NAME = 'Bea'"));
    }
}
