package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.craftbukkit.v1_16_R3.StandInWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInPlayerInventory;

/** Sets up a Party Games arena the way an admin does and plays it with two players: shared by the Party Games tests. */
final class PartyGames {
    private PartyGames() {
    }


    /** Runs the admin's setup step after walking to the given spot. */
    static String step(ArcadeTestServer test, StandInPlayer admin, String word, double x, double y, double z) {
        admin.moveTo(x, y, z);
        return test.as(admin, "/arcade setup " + word);
    }

    /** Marks a selection from (x1,y1,z1) to (x2,y2,z2) by clicking both corners. */
    static void select(StandInPlayer admin, int x1, int y1, int z1, int x2, int y2, int z2) {
        World w = admin.getWorld();
        admin.click(true, w.getBlockAt(x1, y1, z1));
        admin.click(false, w.getBlockAt(x2, y2, z2));
    }

    /** /pg create pg Party 2 with lobby, the podium and the end lobby. */
    static String createArena(ArcadeTestServer test, StandInPlayer admin) {
        String out = test.as(admin, "/pg create pg Party_Games 2");
        out += step(test, admin, "setlobby", 0, 100, 0);
        out += step(test, admin, "setTop1", 2, 100, 0);
        out += step(test, admin, "setTop2", 4, 100, 0);
        out += step(test, admin, "setTop3", 6, 100, 0);
        out += step(test, admin, "setEndLobby", 8, 100, 0);
        return out;
    }

    /** A stone floor of x,z in [x1,x2]x[z1,z2] at height y. */
    static void floor(World w, int x1, int x2, int y, int z1, int z2, Material m) {
        for (int x = x1; x <= x2; x++) for (int z = z1; z <= z2; z++) w.getBlockAt(x, y, z).setType(m);
    }


    static PartyArena arena(ArcadeTestServer test) {
        return (PartyArena) test.arcade.getArenas()[0].getArenas().get("pg");
    }

    /** Two players join and the lobby countdown runs out: the first party game's 5 s countdown starts. */
    static StandInPlayer[] joinAndStart(ArcadeTestServer test) {
        StandInPlayer[] p = { test.join("Alex", false), test.join("Sam", false) };
        for (StandInPlayer player : p) test.as(player, "/pg join pg");
        PartyArena arena = arena(test);
        for (int i = 0; i < 2000 && arena.getState() != GameState.IN_GAME; i++) test.tick(1);
        assertEquals(GameState.IN_GAME, arena.getState());
        return p;
    }

    /** Admin sets up Animal Slaughter: spawn at (100,64,100), play zone 80..120. */
    static void addAnimalSlaughter(ArcadeTestServer test, StandInPlayer admin) {
        test.as(admin, "/pg add pg AnimalSlaughter");
        step(test, admin, "setspawn", 100, 64, 100);
        select(admin, 80, 60, 80, 120, 80, 120);
        test.as(admin, "/arcade setup setplayzone");
    }

    static LivingEntity mob(World world, String name) {
        for (Entity e : ((StandInWorld) world).getEntities()) if (name.equals(e.getCustomName()) && !e.isDead()) return (LivingEntity) e;
        throw new AssertionError("no mob named " + name);
    }


    /** Runs the admin's setup words: "word x y z" walks there first, "word x1 y1 z1 x2 y2 z2" selects that box first. */
    static String setup(ArcadeTestServer test, StandInPlayer admin, String partyGame, String... steps) {
        String out = test.as(admin, "/pg add pg " + partyGame);
        for (String line : steps) {
            String[] w = line.split(" ");
            int[] n = new int[w.length - 1];
            for (int i = 1; i < w.length; i++) n[i - 1] = Integer.parseInt(w[i]);
            if (n.length == 3) admin.moveTo(n[0] + 0.5, n[1], n[2] + 0.5);
            if (n.length == 6) select(admin, n[0], n[1], n[2], n[3], n[4], n[5]);
            out += test.as(admin, "/arcade setup " + w[0]);
        }
        assertTrue(out.contains(partyGame + " has been set."), out);
        return out;
    }

    /** The arena with the given party game set up, two players joined, ticked until that game is live. */
    static StandInPlayer[] live(ArcadeTestServer test, String partyGame, String... steps) {
        StandInPlayer admin = test.join("Admin", true);
        createArena(test, admin);
        setup(test, admin, partyGame, steps);
        StandInPlayer[] p = joinAndStart(test);
        test.tick(6 * 20);
        assertTrue(arena(test).isPlaying());
        return p;
    }

    static ArcadeGamePlayer gp(ArcadeTestServer test, StandInPlayer player) {
        return (ArcadeGamePlayer) arena(test).getPlayers().getByEntity(player);
    }

    /** The round is over: the first gets 3 points, the second 2. */
    static void assertRanked(ArcadeTestServer test, StandInPlayer first, StandInPlayer second) {
        assertFalse(arena(test).isPlaying(), "the round has ended");
        assertEquals(3, gp(test, first).getScore(), "first of the round");
        assertEquals(2, gp(test, second).getScore(), "second of the round");
    }
}
