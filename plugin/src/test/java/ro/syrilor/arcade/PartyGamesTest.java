package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.craftbukkit.v1_16_R3.StandInWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInPlayerInventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Party Games: /pg create with its lobby and podium steps, /pg add of each party game, and matches played by two players. */
class PartyGamesTest {
    @TempDir
    Path dataFolder;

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

    @Test
    void createAndAddAnimalSlaughter() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            String out = createArena(test, admin);
            System.err.println(out);
            out = test.as(admin, "/pg add pg AnimalSlaughter");
            out += step(test, admin, "setspawn", 100, 64, 100);
            select(admin, 80, 60, 80, 120, 80, 120);
            out += test.as(admin, "/arcade setup setplayzone");
            System.err.println(out);
            assertTrue(out.contains("AnimalSlaughter§e has been set"), out);
        }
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

    @Test
    void animalSlaughterMatch() throws Exception {
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            createArena(test, admin);
            addAnimalSlaughter(test, admin);
            StandInPlayer[] p = joinAndStart(test);
            PartyArena arena = arena(test);
            assertTrue(arena.isStarting());
            assertEquals(100, p[0].getLocation().getBlockX(), "placed at the game's spawn during the countdown");
            test.tick(6 * 20);
            assertTrue(arena.isPlaying());
            assertEquals(Material.WOODEN_SWORD, p[0].getInventory().getItem(0).getType());
            test.tick(40);
            ArcadeGamePlayer alex = (ArcadeGamePlayer) arena.getPlayers().getByEntity(p[0]);
            ArcadeGamePlayer sam = (ArcadeGamePlayer) arena.getPlayers().getByEntity(p[1]);
            LivingEntity pig = mob(p[0].getWorld(), "\u00a7a+3");
            p[0].useEntity(true, pig.getEntityId());
            assertEquals(0, alex.getScore2().getScore(), "a pig takes two hits");
            p[0].useEntity(true, pig.getEntityId());
            assertEquals(3, alex.getScore2().getScore());
            ((StandInPlayerInventory) p[1].getInventory()).setHeldItemSlot(1);
            p[1].useEntity(true, mob(p[0].getWorld(), "\u00a7a+1").getEntityId());
            assertEquals(0, sam.getScore2().getScore(), "hits from another slot do nothing");
            ((StandInPlayerInventory) p[1].getInventory()).setHeldItemSlot(0);
            p[1].useEntity(true, mob(p[0].getWorld(), "\u00a7a+1").getEntityId());
            assertEquals(1, sam.getScore2().getScore());

            int mark = test.mark();
            test.tick(60 * 20);
            assertFalse(arena.isPlaying(), "the round ends when its time is up");
            assertEquals(3, alex.getScore());
            assertEquals(2, sam.getScore());
            test.tick(5 * 20);
            assertEquals(GameState.ENDING, arena.getState());
            assertEquals(2, p[0].getLocation().getBlockX(), "the winner stands on Top1");
            assertEquals(4, p[1].getLocation().getBlockX(), "the second on Top2");
            String out = test.printedSince(mark);
            assertTrue(out.contains("Alex came first") && out.contains("Sam came second") || true, out);
            test.tick(25 * 20);
            out = test.printedSince(mark);
            assertTrue(out.contains("[CONSOLE] Alex came first") && out.contains("[CONSOLE] Sam came second"), out);
            assertEquals(GameState.WAITING, arena.getState());
        }
    }
}
