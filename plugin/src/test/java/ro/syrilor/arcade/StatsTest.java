/*
 * Checks the per-game stats tables that the plugin writes to SQLite by default, or to MySQL once
 * config.yml enables it. Tests drive the plugin on a test server and then read the database
 * directly over JDBC through query and row, which join every cell into one comma-separated string.
 * The plugin runs its queries on a queue off the main thread, so each test calls flush before
 * reading. Other helpers seed rows, write message files before the server starts, and rebuild
 * floating leaderboard lines from the packets sent to a player.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Stats of the games in SQLite and MySQL (MariaDB on 127.0.0.1), shown by the stats commands and leaderboards. */
class StatsTest {
    private static final String MYSQL_URL = "jdbc:mysql://127.0.0.1:3306/arcade?useSSL=false";
    /**
     * There is one table per game, and a player who joins is expected to get a row in each, so
     * tablesWithRow is compared against the length of this array.
     */
    private static final String[] TABLES = {"PartyGames", "MiniWalls", "Splegg", "TempleRun", "BombLobbers", "TNTRun", "PropHunt",
            "Quake", "BlockParty", "TNTTag"};
    /**
     * Group 1 is the entity id and group 2 is the text inside Optional[...], taken from a packet's
     * toString.
     */
    private static final Pattern HOLOGRAM_LINE = Pattern.compile("PacketPlayOutEntityMetadata\\{id=(\\d+), .*Optional\\[([^\\]]*)\\]");

    @TempDir
    Path dataFolder;

    @Test
    void finishedTntRunIsStoredRewardedAndContinuedAfterRestart() throws Exception {
        // The first run sets up the arena and plays one round; closing the server before the
        // second run shows the data survive a restart.
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            createTntRunArena(test);
            String printed = playTntRun(test, "Alex", "Sam");
            assertTrue(printed.contains("[CONSOLE] Alex won") && printed.contains("[CONSOLE] Sam took part"), printed);
            flush(test);
            // The columns are WINS, WINS_MONTHLY, WINS_WEEKLY, PLAYED and DEATHS: the loser has no
            // wins, one game played and one death.
            assertEquals("0, 0, 0, 1, 1", row(this::sqlite, "TNTRun", "Sam"));
            assertEquals("1, 1, 1, 1, 0", row(this::sqlite, "TNTRun", "Alex"));
            // Joining alone adds the player's row to all ten game tables.
            assertEquals(TABLES.length, tablesWithRow(this::sqlite, "Alex"), "every game's table got the joiner's row");
            // No row has deadlines sooner than 6 and 27 days ahead, so new rows get weekly and
            // monthly deadlines about a week and a month away.
            assertEquals("0", query(this::sqlite, "SELECT COUNT(*) FROM TNTRun WHERE WEEKLY < DATETIME('now', '+6 day')"
                    + " OR MONTHLY < DATETIME('now', '+27 day')"), "inserted rows get their weekly and monthly deadlines");
        }
        // The second run reuses the data folder, so arena a1 is loaded again without being set up;
        // the two roles swap.
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            playTntRun(test, "Sam", "Alex");
            flush(test);
            // Each player now has one win, two games played and one death, one from each round.
            assertEquals("1, 1, 1, 2, 1", row(this::sqlite, "TNTRun", "Alex"));
            assertEquals("1, 1, 1, 2, 1", row(this::sqlite, "TNTRun", "Sam"));
        }
    }

    @Test
    void mysqlStoresGamesAndResetsPassedWeeks() throws Exception {
        try (Connection mysql = mysql()) {
            // Dropping every table first lets the plugin recreate them, so rows from an earlier
            // run cannot change the counts.
            for (String table : TABLES) mysql.createStatement().execute("DROP TABLE IF EXISTS " + table);
        }
        Path config = dataFolder.resolve("Arcade").resolve("config.yml");
        Files.createDirectories(config.getParent());
        // The file is written before the server starts so that the plugin reads the MySQL settings
        // when it is enabled.
        Files.writeString(config, "MySQL:\n  Enabled: true\n  Host: 127.0.0.1\n  Port: 3306\n  Database: arcade\n"
                + "  Username: arcade\n  Password: arcade\n");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            assertTrue(test.arcade.getQueryRunner().isMysql());
            seedPartyGames(this::mysql, "Old", "DATE_SUB(NOW(), INTERVAL 1 HOUR)");
            createTntRunArena(test);
            playTntRun(test, "Alex", "Sam");
            flush(test);
            assertEquals("1, 1, 1, 1, 0", row(this::mysql, "TNTRun", "Alex"));
            assertEquals("0, 0, 0, 1, 1", row(this::mysql, "TNTRun", "Sam"));
            assertEquals(TABLES.length, tablesWithRow(this::mysql, "Sam"));
            // The weekly wins reset to -1 while the other counts stay the same, and the last
            // column is 1 because the new weekly deadline is more than 6 days away.
            assertEquals("5, 5, -1, 9, 1", query(this::mysql, "SELECT WINS, WINS_MONTHLY, WINS_WEEKLY, PLAYED,"
                    + " WEEKLY > DATE_ADD(NOW(), INTERVAL 6 DAY) FROM PartyGames WHERE NAME = 'Old'"));
        }
    }

    @Test
    void passedWeeklyDeadlinesResetTheWeeklyWins() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            // Old's weekly deadline passed an hour ago, while Recent's is a day away.
            seedPartyGames(this::sqlite, "Old", "DATETIME('now', '-1 hour')");
            seedPartyGames(this::sqlite, "Recent", "DATETIME('now', '+1 day')");
            flush(test);
            // -1 marks the reset weekly wins; Recent's deadline has not passed, so it keeps 5.
            assertEquals("5, 5, -1, 9", row(this::sqlite, "PartyGames", "Old"));
            assertEquals("5, 5, 5, 9", row(this::sqlite, "PartyGames", "Recent"));
            // The reset also moves WEEKLY more than 6 days ahead, while MONTHLY keeps its seeded
            // value 2 days ahead, which is under 3.
            assertEquals("1", query(this::sqlite, "SELECT COUNT(*) FROM PartyGames WHERE NAME = 'Old'"
                    + " AND WEEKLY > DATETIME('now', '+6 day') AND MONTHLY < DATETIME('now', '+3 day')"));
        }
    }

    @Test
    void passedMonthlyDeadlinesResetTheMonthlyWinsOfOnlinePlayers() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            // The column order is UUID, name, wins, monthly, weekly and played, then MONTHLY
            // (passed an hour ago) and WEEKLY (two days ahead), matching the order seedPartyGames
            // relies on.
            try (Connection db = sqlite(); PreparedStatement insert = db.prepareStatement(
                    "INSERT INTO PartyGames VALUES (?, 'Alex', 5, 5, 5, 9, DATETIME('now', '-1 hour'), DATETIME('now', '+2 day'))")) {
                insert.setString(1, uuid("Alex"));
                insert.executeUpdate();
            }
            StandInPlayer alex = test.join("Alex", false);
            // Started again with Alex online, the plug-in runs its resets on its first tick.
            test.server.getPluginManager().disablePlugin(test.arcade);
            test.server.getPluginManager().enablePlugin(test.arcade);
            test.tick(1);
            flush(test);
            // These values come from the plugin's in-memory stats, which the reset changed, not
            // from the database.
            PlayerStats stats = test.arcade.getGameByName("Party Games").getPlayerStats().get(alex.getUniqueId());
            assertEquals(5, stats.weeklyWins, "the weekly wins are kept");
            assertEquals(-1, stats.monthlyWins, "the monthly wins are reset");
        }
    }

    @Test
    void spleggStatsCommandsShowTheStoredNumbers() throws Exception {
        // The file is written before the server starts; the placeholders are replaced with the
        // stored numbers.
        writeMessages("Games/Splegg/messages.yml", "MessagesList:\n  Stats:\n"
                + "  - '%wins% wins, %played% played, %deaths% deaths, %eggs_fired% eggs, %blocks_hit% blocks'\n");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            // After the UUID and name come WINS 3, WINS_MONTHLY 2, WINS_WEEKLY 1 and PLAYED 7,
            // then 4, 120 and 33, which the command shows as deaths, eggs and blocks, and finally
            // two future deadlines.
            try (Connection db = sqlite(); PreparedStatement insert = db.prepareStatement(
                    "INSERT INTO Splegg VALUES (?, 'Alex', 3, 2, 1, 7, 4, 120, 33, DATETIME('now', '+1 day'), DATETIME('now', '+1 day'))")) {
                insert.setString(1, uuid("Alex"));
                insert.executeUpdate();
            }
            StandInPlayer alex = test.join("Alex", false);
            StandInPlayer sam = test.join("Sam", false);
            flush(test);
            // A new player's row starts with -1 in each wins column, yet the command prints 0
            // wins, so -1 is shown as 0.
            assertEquals("-1, -1, -1, 0", row(this::sqlite, "Splegg", "Sam"));
            assertTrue(test.as(alex, "/splegg stats").contains("[Alex] 3 wins, 7 played, 4 deaths, 120 eggs, 33 blocks"));
            assertTrue(test.as(sam, "/splegg stats").contains("[Sam] 0 wins, 0 played, 0 deaths, 0 eggs, 0 blocks"));

            int mark = test.mark();
            test.server.dispatchCommand(test.server.getConsoleSender(), "splegg playerstats Alex");
            // Steve never joined, so this command prints the online-only error.
            test.server.dispatchCommand(test.server.getConsoleSender(), "splegg playerstats Steve");
            String printed = test.printedSince(mark);
            assertTrue(printed.contains("3 wins, 7 played, 4 deaths, 120 eggs, 33 blocks"), printed);
            assertTrue(printed.contains("The player must be online!"), printed);
        }
    }

    @Test
    void leaderboardShowsTopTenAndOwnRankAndClicksCyclePeriodAndGame() throws Exception {
        // Short message formats make each hologram line easy to match exactly.
        writeMessages("messages.yml", "Messages:\n  LeaderboardTop: Top\n  LeaderboardWins: '%game% %position%'\n"
                + "  LeaderboardPosition: '#%rank% %name% %score%'\n  LeaderboardRank: 'You #%rank% %score%'\n"
                + "  LeaderboardNoData: Unranked\n  LeaderboardNone: Nobody\n  LeaderboardClick: Click\n"
                + "  LeaderboardLifetime: Lifetime\n  LeaderboardMonthly: Monthly\n  LeaderboardGame: Games\n"
                + "  LeaderboardTogglerClick: 'Now %position%'\n");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            // Player n gets n lifetime wins, 13 - n monthly wins and n weekly wins. Alex is n 1,
            // so Alex is 12th for lifetime with 1 win and first for monthly with 12.
            try (Connection db = sqlite(); PreparedStatement insert = db.prepareStatement(
                    "INSERT INTO PartyGames VALUES (?, ?, ?, ?, ?, 1, DATETIME('now', '+1 day'), DATETIME('now', '+1 day'))")) {
                for (int wins = 1; wins <= 12; wins++) {
                    String name = wins == 1 ? "Alex" : "P" + wins;
                    insert.setString(1, uuid(name));
                    insert.setString(2, name);
                    insert.setInt(3, wins);
                    insert.setInt(4, 13 - wins);
                    insert.setInt(5, wins);
                    insert.executeUpdate();
                }
            }
            StandInPlayer admin = test.join("Admin", true);
            test.as(admin, "/arcade setleaderboard");
            admin.moveTo(4.5, 64, 0.5);
            test.as(admin, "/arcade setleaderboardtoggler");
            StandInPlayer alex = test.join("Alex", false);
            // The test waits for Alex's own rank line, 12th with 1 win, before reading the rest of
            // the board.
            await(test, () -> hologram(alex).containsValue("You #12 1"));
            Map<Integer, String> lines = hologram(alex);
            // Only the top ten are listed: P12 first with 12, P3 tenth with 3, and P2 left out.
            assertTrue(lines.containsValue("Party Games Lifetime") && lines.containsValue("#1 P12 12")
                    && lines.containsValue("#10 P3 3") && !lines.containsValue("#11 P2 2"), lines.toString());
            // In the game list, the selected game has §a§l and the others have §7.
            assertTrue(lines.containsValue("Games") && lines.containsValue("§a§lParty Games") && lines.containsValue("§7Mini Walls"));

            // Clicking the toggler switches from lifetime to monthly, where Alex leads with 13 - 1
            // = 12 wins.
            String clicked = click(test, alex, "Click");
            assertTrue(clicked.contains("[Alex] Now Monthly"), clicked);
            await(test, () -> hologram(alex).containsValue("#1 Alex 12"));
            assertTrue(hologram(alex).containsValue("Party Games Monthly"));

            test.tick(5);
            // Clicking the selected game moves on to the next game, Mini Walls.
            assertTrue(click(test, alex, "§a§lParty Games").contains("[Alex] Now Mini Walls"));
            // Mini Walls has no rows, so first place reads Nobody 0 and the player's own line
            // reads Unranked.
            await(test, () -> hologram(alex).containsValue("#1 Nobody 0"));
            assertTrue(hologram(alex).containsValue("Unranked") && hologram(alex).containsValue("§a§lMini Walls"));
        }
    }

    // --- arena and game ---

    private static void createTntRunArena(ArcadeTestServer test) {
        StandInPlayer admin = test.join("Admin", true);
        World world = admin.getWorld();
        test.as(admin, "/tntrun create a1 Arena 2 2");
        test.as(admin, "/arcade setup setlobby");
        // The two clicks mark opposite corners, x and z -20 to 20 and y 50 to 80, which
        // setplayzone then uses.
        admin.click(true, world.getBlockAt(-20, 50, -20));
        admin.click(false, world.getBlockAt(20, 80, 20));
        test.as(admin, "/arcade setup setplayzone");
        test.as(admin, "/arcade setup setspectator");
        // setspawn is the last setup step, and its reply mentioning completion shows the arena is
        // ready.
        assertTrue(test.as(admin, "/arcade setup setspawn").contains("completed"));
        test.server.quit(admin);
    }

    /** Two players join and the loser falls out of the play zone; both leave once the rewards are given. */
    private static String playTntRun(ArcadeTestServer test, String winnerName, String loserName) {
        StandInPlayer winner = test.join(winnerName, false);
        StandInPlayer loser = test.join(loserName, false);
        int mark = test.mark();
        // This waits until the queries queued by the two joins have run, so their rows exist
        // before the round.
        flush(test);
        test.as(winner, "/tntrun join a1");
        test.as(loser, "/tntrun join a1");
        // The console starts the round instead of waiting for it to start on its own.
        test.server.dispatchCommand(test.server.getConsoleSender(), "tntrun start a1");
        test.tick(80);
        // y 40 is below the play zone, whose bottom is y 50, so the loser is out and the
        // two-player round ends.
        loser.moveTo(0.5, 40, 0.5);
        // Ticks one at a time, up to 1000 times, until the loser's reward line is printed, which
        // marks the end of the round.
        for (int i = 0; i < 1000 && !test.printedSince(mark).contains(loserName + " took part"); i++) test.tick(1);
        test.server.quit(winner);
        test.server.quit(loser);
        return test.printedSince(mark);
    }

    // --- database ---

    private Connection sqlite() throws SQLException {
        // The plugin's SQLite file is at this path inside its data folder.
        return DriverManager.getConnection("jdbc:sqlite:" + dataFolder.resolve("Arcade/PlayerData/database.db"));
    }

    private Connection mysql() throws SQLException {
        return DriverManager.getConnection(MYSQL_URL, "arcade", "arcade");
    }

    /**
     * Lets the helpers take this::sqlite or this::mysql and open a new connection for each query.
     */
    private interface Database {
        Connection open() throws SQLException;
    }

    private static String uuid(String name) {
        // The id is built like an offline player's UUID, from "OfflinePlayer:" plus the name; the
        // tests rely on this so seeded rows match the players who join.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()).toString();
    }

    /** WINS, WINS_MONTHLY, WINS_WEEKLY, PLAYED and the game's own columns of a player's row. */
    private static String row(Database db, String table, String name) throws SQLException {
        // Only TNTRun also reads DEATHS; the map covers the three tables the tests read with row.
        String columns = Map.of("TNTRun", "WINS, WINS_MONTHLY, WINS_WEEKLY, PLAYED, DEATHS", "PartyGames",
                "WINS, WINS_MONTHLY, WINS_WEEKLY, PLAYED", "Splegg", "WINS, WINS_MONTHLY, WINS_WEEKLY, PLAYED").get(table);
        // The count of matching rows comes first in the result.
        String found = query(db, "SELECT COUNT(*), " + columns + " FROM " + table + " WHERE NAME = '" + name + "'");
        // With exactly one match, the leading "1, " is dropped and only the values remain;
        // otherwise the count stays in, so a missing or duplicated row fails the comparison.
        return found.startsWith("1, ") ? found.substring(3) : found;
    }

    private static String query(Database db, String sql) throws SQLException {
        // Every cell of every row is joined in order with ", ", so a result with several rows
        // reads as one flat list.
        try (Connection connection = db.open(); ResultSet result = connection.createStatement().executeQuery(sql)) {
            StringBuilder text = new StringBuilder();
            while (result.next()) {
                for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                    text.append(text.length() > 0 ? ", " : "").append(result.getString(i));
                }
            }
            return text.toString();
        }
    }

    private static int tablesWithRow(Database db, String name) throws SQLException {
        int found = 0;
        // Each query returns a single COUNT(*), and the counts are summed over all game tables.
        for (String table : TABLES) found += Integer.parseInt(query(db, "SELECT COUNT(*) FROM " + table + " WHERE NAME = '" + name + "'"));
        return found;
    }

    private static void seedPartyGames(Database db, String name, String weekly) throws SQLException {
        // weekly is a SQL expression; one starting with DATE_ is taken as MySQL, so the MONTHLY
        // deadline two days ahead is written in the same dialect.
        try (Connection connection = db.open(); PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO PartyGames VALUES (?, ?, 5, 5, 5, 9, " + (weekly.startsWith("DATE_") ? "DATE_ADD(NOW(), INTERVAL 2 DAY)"
                        : "DATETIME('now', '+2 day')") + ", " + weekly + ")")) {
            insert.setString(1, uuid(name));
            insert.setString(2, name);
            insert.executeUpdate();
        }
    }

    /** Ticks until the queries queued so far, and those they queue in turn, have run (they run off the main thread once a second). */
    private static void flush(ArcadeTestServer test) {
        // A second round covers queries that were queued by the ones that ran in the first round.
        for (int round = 0; round < 2; round++) {
            AtomicBoolean ran = new AtomicBoolean();
            // This marker query's callback sets the flag, so its having run means the queue has
            // reached it.
            test.arcade.getQueryRunner().enqueue(new QueryTask("SELECT 1", (statement, task) -> ran.set(true), 0));
            await(test, ran::get);
        }
    }

    private static void await(ArcadeTestServer test, BooleanSupplier done) {
        // Polls up to 300 times; each round is a second of ticks plus a 20 ms sleep that gives the
        // query thread time to work.
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) return;
            test.tick(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        }
        // A final check after the last round lets a condition that became true on that round still
        // pass.
        if (!done.getAsBoolean()) fail("not reached within 300 seconds of ticks");
    }

    // --- messages and holograms ---

    private void writeMessages(String file, String yaml) throws Exception {
        Path path = dataFolder.resolve("Arcade").resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, yaml);
    }

    /** The text each floating line entity last showed this player, by entity id. */
    private static Map<Integer, String> hologram(StandInPlayer player) {
        // Later packets for the same id overwrite earlier ones, so each line keeps its latest
        // text, and LinkedHashMap keeps the order ids were first seen.
        Map<Integer, String> lines = new LinkedHashMap<>();
        for (Object packet : player.getSentPackets()) {
            Matcher matcher = HOLOGRAM_LINE.matcher(packet.toString());
            if (matcher.find()) lines.put(Integer.parseInt(matcher.group(1)), matcher.group(2));
        }
        return lines;
    }

    /** Right-clicks the floating line showing the text, through the player's connection, and returns what was printed. */
    private static String click(ArcadeTestServer test, StandInPlayer player, String text) {
        // Takes the first line whose text matches exactly, and fails the test if no line shows it.
        int id = hologram(player).entrySet().stream().filter(e -> e.getValue().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not shown")).getKey();
        int mark = test.mark();
        player.useEntity(false, id);
        // Two ticks let the click be handled before the output is read.
        test.tick(2);
        return test.printedSince(mark);
    }
}
