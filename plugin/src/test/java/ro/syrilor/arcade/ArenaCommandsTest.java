/*
 * Runs the per-game /tg commands and the arena life cycle on TNT Tag arenas. Before each test a
 * new server is built, a sand floor is laid at y 63 from -20 to 20, a Recorder is registered, and
 * an operator Admin joins. arena creates and sets up an arena from the Admin's spot and returns it
 * from the game type's arena map. The tests then act as players and check printed messages, player
 * state, arena state and the recorded events. After each test, close stops the server and puts
 * System.out back.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ro.syrilor.arcade.api.event.ArcadeJoinEvent;
import ro.syrilor.arcade.api.event.ArcadeLeaveEvent;
import ro.syrilor.arcade.api.event.ArcadeStartEvent;
import ro.syrilor.arcade.api.event.ArcadeStopEvent;

/** The per-game commands (J14-J22, J86, J80) and the arena life cycle (J50), on TNT Tag arenas. */
class ArenaCommandsTest {
    @TempDir
    Path dir;

    private ArcadeTestServer test;
    private StandInPlayer admin;
    /**
     * Both the Recorder and the assertions use this list, and JUnit's default per-method instances
     * give each test an empty one.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The Recorder is an inner class, so its handlers append to the current test's events list.
     */
    public final class Recorder implements Listener {
        @EventHandler public void join(ArcadeJoinEvent e) { events.add("join " + e.getPlayer().getName()); }
        @EventHandler public void leave(ArcadeLeaveEvent e) { events.add("leave " + e.getPlayer().getName()); }
        @EventHandler public void start(ArcadeStartEvent e) { events.add("start"); }
        @EventHandler public void stop(ArcadeStopEvent e) { events.add("stop"); }
    }

    @BeforeEach
    void start() throws Exception {
        test = new ArcadeTestServer(dir.toFile());
        World world = test.server.getWorld("world");
        // Lays the floor under y 64, where the players stand, across the same x and z range that
        // arena gives the play zone.
        for (int x = -20; x <= 20; x++) for (int z = -20; z <= 20; z++) world.getBlockAt(x, 63, z).setType(Material.SAND);
        test.server.getPluginManager().registerEvents(new Recorder(), test.arcade);
        // The Admin is an operator, which the setup, start, stop, delete and list commands below
        // rely on.
        admin = test.join("Admin", true);
    }

    @AfterEach
    void stop() throws Exception {
        test.close();
    }

    /** The TNT Tag setup (J39) run by the admin standing at 0.5 64 0.5. */
    private Arena3 arena(String id, int min, int max) {
        // Every setup command after this one runs from this spot.
        admin.moveTo(0.5, 64, 0.5);
        // Create arguments are the id, the display name Arena_<id>, then the minimum and maximum
        // player counts.
        test.as(admin, "/tg create " + id + " Arena_" + id + " " + min + " " + max);
        test.as(admin, "/arcade setup setlobby");
        // The two clicks mark the opposite corners (-20, 60, -20) and (20, 90, 20), which
        // setplayzone then turns into the play zone.
        admin.click(true, admin.getWorld().getBlockAt(-20, 60, -20));
        admin.click(false, admin.getWorld().getBlockAt(20, 90, 20));
        test.as(admin, "/arcade setup setplayzone");
        test.as(admin, "/arcade setup setspectator");
        test.as(admin, "/arcade setup setspawn");
        // Returns null if the create line did not register an arena under this id.
        return tntTag().getArenas().get(id);
    }

    /**
     * Index 9 is the TNT Tag game type, the one that /tg drives.
     */
    private GameType2 tntTag() { return test.arcade.getGames()[9]; }

    /**
     * Printed lines carry no colour codes, so expected messages are stripped before they are
     * matched.
     */
    private static String text(String message) { return ChatColor.stripColor(message); }

    private GamePlayer2 game(StandInPlayer player) { return test.arcade.getPlayerDataManager().getPlayerByEntity(player); }

    @Test
    void joinPutsThePlayerInTheLobbyAndLeaveRestoresThem() {
        Arena3 arena = arena("a1", 2, 4);
        StandInPlayer alex = test.join("Alex", false);
        // The player is moved off spawn first, so that leaving can be shown to bring him back to x
        // 5.5.
        alex.moveTo(5.5, 64, 5.5);
        // The dirt in slot 0 shows that the inventory is cleared on join and given back on leave.
        alex.getInventory().setItem(0, new ItemStack(Material.DIRT));
        String joined = test.as(alex, "/tg join a1");
        // The expected join line has %player% filled in first, then the arena's own placeholders.
        assertTrue(joined.contains("[Alex] " + text(arena.replacePlaceholders(Messages.playerJoinMessage.replace("%player%", "Alex")))), joined);
        assertTrue(game(alex).isInGame());
        assertEquals(arena.getLobby(), alex.getLocation());
        assertEquals(GameMode.ADVENTURE, alex.getGameMode());
        assertEquals(test.arcade.getLeaveMaterial(), alex.getInventory().getItem(8).getType(), "the leave item in slot 8");
        assertNull(alex.getInventory().getItem(0), "the inventory is cleared while playing");

        test.as(alex, "/tg leave a1");
        assertFalse(game(alex).isInGame());
        assertEquals(5.5, alex.getLocation().getX());
        assertEquals(GameMode.SURVIVAL, alex.getGameMode());
        assertEquals(Material.DIRT, alex.getInventory().getItem(0).getType());
        // Exactly one join event and one leave event fire, in that order.
        assertEquals(List.of("join Alex", "leave Alex"), events);
    }

    @Test
    void joinRefusesUnknownIdsWrongArgumentsAndFullOrStartedArenas() {
        // Max 2 lets Alex and Bo fill the arena, so Cy gets the full message.
        Arena3 arena = arena("a1", 2, 2);
        StandInPlayer alex = test.join("Alex", false), bo = test.join("Bo", false), cy = test.join("Cy", false);
        assertTrue(test.as(alex, "/tg join nope").contains("[Alex] There is no game using this ID!"));
        assertTrue(test.as(alex, "/tg join").contains("[Alex] Invalid arguments! Please use /tg join <id>"));
        assertTrue(test.as(alex, "/tg jump").contains("[Alex] Unknown command! Type /tg help for help."));
        test.as(alex, "/tg join a1");
        assertTrue(test.as(alex, "/tg join a1").contains("[Alex] " + text(Messages.alreadyInGame)));
        test.as(bo, "/tg join a1");
        assertTrue(test.as(cy, "/tg join a1").contains("[Cy] " + text(Messages.arenaFullMessage)));
        // After the forced start Bo leaves, so a slot is free. Cy is then refused as not joinable
        // rather than full.
        arena.start();
        test.as(bo, "/tg leave a1");
        assertTrue(test.as(cy, "/tg join a1").contains("[Cy] " + text(Messages.arenaNotJoinableMessage)));
        assertFalse(game(cy).isInGame());
    }

    @Test
    void inGameLeaveAndQuitCommandsLeave() {
        arena("a1", 2, 4);
        StandInPlayer alex = test.join("Alex", false), bo = test.join("Bo", false);
        test.as(alex, "/tg join a1");
        test.as(bo, "/tg join a1");
        // Both /leave and /quit take a player out of his game.
        test.as(alex, "/leave");
        test.as(bo, "/quit");
        assertFalse(game(alex).isInGame());
        assertFalse(game(bo).isInGame());
    }

    @Test
    void theLeaveItemLeavesAfterItsDelayUnlessClickedAgain() {
        arena("a1", 2, 4);
        StandInPlayer alex = test.join("Alex", false);
        test.as(alex, "/tg join a1");
        ((org.bukkit.craftbukkit.v1_16_R3.inventory.StandInPlayerInventory) alex.getInventory()).setHeldItemSlot(8);
        alex.click(false, null);
        test.tick(20);
        // The first click is at tick 0 and the second at tick 20. Eighty more ticks pass, and the
        // player is still in the game.
        alex.click(false, null);
        test.tick(80);
        assertTrue(game(alex).isInGame(), "the second click cancels the leave");
        alex.click(false, null);
        // After a third click, 40 ticks are not yet enough. After 30 more (70 in all) the player
        // has left, so the delay lies between 40 and 70 ticks.
        test.tick(40);
        assertTrue(game(alex).isInGame(), "the leave waits for its delay");
        test.tick(30);
        assertFalse(game(alex).isInGame());
    }

    @Test
    void quickjoinPicksTheFullestJoinableArena() {
        arena("a1", 2, 4);
        arena("a2", 2, 4);
        StandInPlayer alex = test.join("Alex", false), bo = test.join("Bo", false);
        test.as(alex, "/tg join a2");
        // a2 already holds Alex while a1 is empty, so quickjoin sends Bo to a2.
        test.as(bo, "/tg quickjoin");
        assertEquals("a2", game(bo).getArenaPlayer().getArena().getArenaId());
        assertTrue(test.as(bo, "/tg quickjoin").contains("[Bo] " + text(Messages.alreadyInGame)));
    }

    @Test
    void listShowsEachArenaWithItsPlayers() {
        arena("a1", 2, 4);
        arena("a2", 2, 4);
        StandInPlayer alex = test.join("Alex", false);
        test.as(alex, "/tg join a2");
        int mark = test.mark();
        // The console runs list, because a regular player is refused it (checked below).
        test.server.dispatchCommand(test.server.getConsoleSender(), "tg list");
        String list = test.printedSince(mark);
        // Each arena prints as "id (count): names", with None for an empty arena.
        assertTrue(list.contains("a1 (0): None"), list);
        assertTrue(list.contains("a2 (1): Alex"), list);
        assertTrue(test.as(alex, "/tg list").contains("[Alex] Unknown command! Type /tg help for help."), "list is for admins and moderators");
    }

    @Test
    void startAndStopAreForcedWithinTheirRules() {
        Arena3 arena = arena("a1", 2, 4);
        StandInPlayer alex = test.join("Alex", false), bo = test.join("Bo", false);
        test.as(alex, "/tg join a1");
        // One player is below the minimum of 2, so the forced start is refused.
        assertTrue(test.as(admin, "/tg start a1").contains("[Admin] The game requires at least 2 players for it to start!"));
        assertTrue(test.as(admin, "/tg stop a1").contains("[Admin] The game is not started!"));
        assertTrue(test.as(admin, "/tg start a9").contains("[Admin] There is no game using this ID!"));
        test.as(bo, "/tg join a1");
        test.as(admin, "/tg start a1");
        assertEquals(GameState.IN_GAME, arena.getState());
        assertTrue(test.as(admin, "/tg start a1").contains("[Admin] The game is already started!"));
        test.as(admin, "/tg stop a1");
        assertEquals(GameState.WAITING, arena.getState());
        // Stopping the game sends both players out.
        assertFalse(game(alex).isInGame());
        assertFalse(game(bo).isInGame());
    }

    @Test
    void deleteRemovesTheArenaAndItsSavedEntry() throws Exception {
        arena("a1", 2, 4);
        StandInPlayer alex = test.join("Alex", false);
        test.as(alex, "/tg join a1");
        // Deleting an arena with a player inside also takes that player out of the game.
        assertTrue(test.as(admin, "/tg delete a1").contains("[Admin] The game has been deleted!"));
        assertNull(tntTag().getArenas().get("a1"));
        assertFalse(game(alex).isInGame());
        // The arena is still absent after a reload re-reads the saved arenas, so delete also
        // removed its saved entry.
        test.as(admin, "/tg reload");
        assertNull(tntTag().getArenas().get("a1"), "gone after a reload");
        assertTrue(test.as(admin, "/tg delete a1").contains("[Admin] There is no game using this ID!"));
    }

    @Test
    void reloadReadsTheGameConfigAgain() throws Exception {
        Arena3 arena = arena("a1", 2, 4);
        assertEquals(60, arena.getSetting(Arena3.waitingTime));
        Path config = dir.resolve("Arcade/Games/TNT Tag/config.yml");
        // Replaces the exact text "Waiting: 60" in the game's config.yml, so the change depends on
        // the default file containing that line.
        Files.writeString(config, Files.readString(config).replace("Waiting: 60", "Waiting: 30"));
        assertTrue(test.as(admin, "/tg reload").contains("TNT Tag has been successfully reloaded!"));
        // A reload builds a new arena object, so it is looked up again rather than reusing the old
        // reference.
        Arena3 reloaded = tntTag().getArenas().get("a1");
        assertNotNull(reloaded);
        assertEquals(30, reloaded.getSetting(Arena3.waitingTime));
    }

    @Test
    void settingsChangeTheTypeDefaultsOrOneArena() {
        Arena3 arena = arena("a1", 2, 4);
        // The global value changes the type default, and arena a1, which has no override, reads
        // 45.
        assertTrue(test.as(admin, "/tg settings global Waiting 45").contains("The setting has been updated!"));
        assertEquals(45, arena.getSetting(Arena3.waitingTime));
        assertTrue(test.as(admin, "/tg settings global Waiting soon").contains("[Admin] The value is of a wrong type!"));
        assertTrue(test.as(admin, "/tg settings a9 Waiting 45").contains("[Admin] The game id doesn't exists!"));
        assertTrue(test.as(admin, "/tg settings a1 Ending soon").contains("[Admin] The type of the value introduced is wrong!"));
        assertTrue(test.as(admin, "/tg settings a1 Waiting").contains("[Admin] Invalid arguments! Please use /tg settings <global/id> <setting> <value>"));
    }

    @Test
    void addnpcAndRemovenpcKeepTheJoinNpcList() throws Exception {
        // The NPC is placed where the Admin stands, at (3.5, 64, 3.5).
        admin.moveTo(3.5, 64, 3.5);
        assertTrue(test.as(admin, "/tg addnpc").contains("[Admin] You've successfully added a npc!"));
        assertEquals(1, tntTag().getNpcs().size());
        test.as(admin, "/tg reload");
        assertEquals(1, tntTag().getNpcs().size(), "the NPC is loaded again");
        admin.moveTo(0.5, 64, 0.5);
        // From (0.5, 0.5) the NPC is about 4.24 blocks away and nothing is removed. From (4, 3.5)
        // it is 0.5 away and it is removed, so the reach falls between these distances.
        assertTrue(test.as(admin, "/tg removenpc").contains("[Admin] 0 NPCs has been removed!"));
        admin.moveTo(4, 64, 3.5);
        assertTrue(test.as(admin, "/tg removenpc").contains("[Admin] 1 NPCs has been removed!"));
        test.as(admin, "/tg reload");
        // After removenpc and a reload, the saved NPC list is empty.
        assertEquals(0, tntTag().getNpcs().size());
    }

    @Test
    void theCountdownStartsAtTheMinimumIsCutWhenFullAndTheGameStartsAndStops() {
        Arena3 arena = arena("a1", 2, 3);
        StandInPlayer alex = test.join("Alex", false), bo = test.join("Bo", false), cy = test.join("Cy", false);
        test.as(alex, "/tg join a1");
        // A single player waits 100 ticks and the arena stays in WAITING.
        test.tick(100);
        assertEquals(GameState.WAITING, arena.getState(), "one player: no countdown");
        test.as(bo, "/tg join a1");
        test.tick(200);
        // 200 ticks are 10 seconds at 20 ticks per second. From the 60 waiting default the counter
        // should sit near 50, and the accepted range 41 to 59 allows some slack.
        assertTrue(arena.countdown < 60 && arena.countdown > 40, "counting down: " + arena.countdown);
        test.as(cy, "/tg join a1");
        test.tick(40);
        // Cy fills the arena to its maximum of 3, and 40 ticks later the countdown has been cut to
        // 10 or less.
        assertTrue(arena.countdown <= 10, "cut when full: " + arena.countdown);
        int mark = test.mark();
        // 240 ticks (12 seconds) cover the at most 10 remaining, so the last title 01 is printed
        // and the game starts.
        test.tick(240);
        assertTrue(test.printedSince(mark).contains("[Alex] (title) 01"), "the last seconds are shown");
        assertEquals(GameState.IN_GAME, arena.getState());

        test.as(admin, "/tg stop a1");
        assertEquals(GameState.WAITING, arena.getState());
        for (StandInPlayer player : List.of(alex, bo, cy)) {
            assertFalse(game(player).isInGame());
            assertEquals(GameMode.SURVIVAL, player.getGameMode());
            // Each player joined at the world spawn, so after the stop each must be back at that
            // spawn location.
            assertEquals(((org.bukkit.craftbukkit.v1_16_R3.StandInWorld) test.server.getWorld("world")).getSpawnLocation(), player.getLocation(),
                    player.getName() + " is back where it joined");
        }
        // One join per player, then start, then stop, with no leave events when the stop ends the
        // game.
        assertEquals(List.of("join Alex", "join Bo", "join Cy", "start", "stop"), events);
    }
}
