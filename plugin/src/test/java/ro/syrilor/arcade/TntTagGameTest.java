package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TNT Tag (J60) played by stand-in players: hits pass IT, the fuse blows up whoever is IT, the last alive wins. */
class TntTagGameTest {
    /**
     * JUnit gives each test a fresh folder, so server data never carries over from one test to the
     * next.
     */
    @TempDir
    Path dir;

    private ArcadeTestServer test;
    private StandInPlayer admin;
    private Arena arena;
    /**
     * Filled by play in join order; scatter assigns corners in this order, and the tests pick
     * players by index from it.
     */
    private final List<StandInPlayer> players = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        test = new ArcadeTestServer(dir.toFile());
        World world = test.server.getWorld("world");
        // A 41 by 41 sand layer at y 63 gives ground to stand on at y 64, the height every moveTo
        // in these tests uses.
        for (int x = -20; x <= 20; x++) for (int z = -20; z <= 20; z++) world.getBlockAt(x, 63, z).setType(Material.SAND);
        admin = test.createArena("/tg create t1 Tag 2 4", 0.5, 0.5);
        test.as(admin, "/arcade setup setspawn");
        // The arena is looked up in the game at index 9, the one /tg created t1 in; if the order
        // of games changes, this lookup breaks.
        arena = (Arena) test.arcade.getGames()[9].getArenas().get("t1");
    }

    @AfterEach
    void tearDown() throws Exception {
        test.close();
    }

    private void play(String... names) {
        players.addAll(test.play(admin, "tg", "t1", names));
        // Every test relies on the game having already started when play returns.
        assertEquals(GameState.IN_GAME, arena.getState());
    }

    private TntTagPlayer tag(StandInPlayer player) { return (TntTagPlayer) arena.getPlayers().getByEntity(player); }

    private StandInPlayer it() {
        // Spectators are skipped, so after IT blows up this finds a newly chosen IT, or null if
        // there is none.
        for (StandInPlayer player : players) if (tag(player).isIt() && !tag(player).isSpectating()) return player;
        return null;
    }

    /** Every player who is not IT runs to its own corner, away from the others. */
    private void scatter() {
        int corner = 0;
        for (StandInPlayer player : players) {
            // corner is incremented between the x and z choices, so the first runner goes to
            // (15.5, -15.5), the second to (-15.5, 15.5) and the third to (15.5, 15.5); IT is not
            // moved.
            if (player != it() && !tag(player).isSpectating()) player.moveTo(corner++ % 2 == 0 ? 15.5 : -15.5, 64, corner > 1 ? 15.5 : -15.5);
        }
    }

    /** Seconds until someone blows up. */
    private int secondsToBlast() {
        // The count is taken before any ticking, so a drop of one or more players ends the wait.
        int alive = arena.getAlivePlayers().size();
        for (int second = 1; second <= 120; second++) {
            // 20 ticks make one second, so the result is the second in which the blast happened;
            // after 120 seconds with no blast, the test fails.
            test.tick(20);
            if (arena.getAlivePlayers().size() < alive) return second;
        }
        throw new AssertionError("nobody blew up");
    }

    /**
     * Message templates carry colour codes, but the printed chat is compared in their stripped
     * form.
     */
    private static String text(String message) { return ChatColor.stripColor(message); }

    @Test
    void lastPlayerAliveWins() {
        play("Alex", "Bo", "Cy");
        assertEquals(1, players.stream().filter(p -> tag(p).isIt()).count(), "one IT among three");
        for (int round = 1; round <= 2; round++) {
            // IT is captured before the blast so the check afterwards is on the player who held it
            // in that round.
            StandInPlayer it = it();
            scatter();
            secondsToBlast();
            assertTrue(tag(it).isSpectating(), "IT blew up in round " + round);
            // Seven seconds pass before the next round; after two blasts, only one of the three
            // players is left.
            test.tick(20 * 7);
        }
        assertEquals(GameState.ENDING, arena.getState());
        TntTagPlayer winner = (TntTagPlayer) arena.getAlivePlayers().get(0);
        int mark = test.mark();
        // Over 22 seconds the ending runs its course, printing one console line per player ("won"
        // for the winner, "took part" for the others), and the arena goes back to WAITING.
        test.tick(20 * 22);
        String end = test.printedSince(mark);
        for (StandInPlayer player : players) {
            String reward = player == winner.getPlayer() ? " won" : " took part";
            assertTrue(end.contains("\n[CONSOLE] " + player.getName() + reward), end);
        }
        assertEquals(GameState.WAITING, arena.getState());
    }

    @Test
    void anItPlayerHittingAnotherPassesIt() {
        play("Alex", "Bo");
        StandInPlayer it = it(), other = it == players.get(0) ? players.get(1) : players.get(0);
        // Index 3 of the armour array is the helmet slot, where IT wears the TNT block.
        assertEquals(Material.TNT, it.getInventory().getArmorContents()[3].getType());
        // A hit on IT by the other player comes first and must leave the tag where it is.
        other.useEntity(true, it.getEntityId());
        assertTrue(tag(it).isIt(), "a hit on IT passes nothing");
        // The mark is set just before the passing hit, so the chat check only sees messages sent
        // from that hit on.
        int mark = test.mark();
        it.useEntity(true, other.getEntityId());
        assertTrue(tag(other).isIt());
        assertFalse(tag(it).isIt());
        assertEquals(Material.TNT, other.getInventory().getArmorContents()[3].getType());
        // Passing IT empties the old holder's helmet slot.
        assertNull(it.getInventory().getArmorContents()[3]);
        assertEquals(Material.COMPASS, other.getInventory().getItem(1).getType());
        String printed = test.printedSince(mark);
        assertTrue(printed.contains("[" + other.getName() + "] " + text(TntTagMessages.playerTagged.replace("%player%", it.getName()))), printed);

        // Only the former IT moves away, so the new IT, still where it stood, is the one caught by
        // its own blast.
        it.moveTo(15.5, 64, 15.5);
        secondsToBlast();
        assertTrue(tag(other).isSpectating());
        // The blast counts as a kill for whoever passed the tag.
        assertEquals(1, tag(it).getKills(), "the tagger is credited with the kill");
        assertEquals(GameState.ENDING, arena.getState());
    }

    @Test
    void theFuseShortensEachRoundWithinItsCap() {
        assertTrue(test.as(admin, "/tg settings global RoundMaxScaling -3").contains("The setting has been updated!"));
        play("Alex", "Bo", "Cy");
        scatter();
        // Per the assertion, round 1 lasts Round + 1 = 51 seconds. Round 2 would shrink by
        // RoundScaling -5, but the -3 cap set above makes it 48.
        assertEquals(51, secondsToBlast(), "round 1: Round + 1");
        test.tick(20 * 6);
        scatter();
        assertEquals(48, secondsToBlast(), "round 2: RoundScaling -5 capped at -3");
    }

    @Test
    void theBlastIsMeasuredWhereItBlewUpNotAtTheSpawn() {
        play("Alex", "Bo", "Cy");
        StandInPlayer it = it();
        List<StandInPlayer> others = new ArrayList<>(players);
        others.remove(it);
        // IT and one neighbour stand a block apart in a far corner, while the third player stays
        // at the spawn.
        it.moveTo(15.5, 64, 15.5);
        others.get(0).moveTo(16.5, 64, 15.5);
        secondsToBlast();
        assertTrue(tag(others.get(0)).isSpectating(), "next to the blast");
        // If the blast were measured at the spawn, the player left there would be caught instead
        // of the neighbour.
        assertEquals(List.of(tag(others.get(1))), arena.getAlivePlayers(), "at the spawn, far from the blast");
    }

    @Test
    void theBlastTakesThoseNearAndNoneLeftIsADraw() {
        play("Alex", "Bo");
        int mark = test.mark();
        secondsToBlast();
        // With both players still at the spawn, IT's blast also takes the other player, so no one
        // is left alive.
        assertEquals(0, arena.getAlivePlayers().size(), "both stood at the spawn");
        assertTrue(tag(players.get(0)).isSpectating() && tag(players.get(1)).isSpectating());
        assertEquals(GameState.ENDING, arena.getState());
        assertTrue(test.printedSince(mark).contains("[Alex] " + text(arena.replacePlaceholders(TntTagMessages.draw[0]))));
        test.tick(20 * 22);
        // A draw ends without any reward line saying " won".
        assertFalse(test.printedSince(mark).contains(" won"));
    }
}
