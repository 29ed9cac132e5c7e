package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.craftbukkit.v1_16_R3.StandInWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;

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
        out += step(test, admin, "settop1", 2, 100, 0);
        out += step(test, admin, "settop2", 4, 100, 0);
        out += step(test, admin, "settop3", 6, 100, 0);
        out += step(test, admin, "setendlobby", 8, 100, 0);
        return out;
    }

    /** A floor of x,z in [x1,x2]x[z1,z2] at height y. */
    static void floor(World w, int x1, int x2, int y, int z1, int z2, Material m) {
        for (int x = x1; x <= x2; x++) for (int z = z1; z <= z2; z++) w.getBlockAt(x, y, z).setType(m);
    }


    static PartyArena arena(ArcadeTestServer test) {
        return (PartyArena) test.arcade.getGames()[0].getArenas().get("pg");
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
    static StandInPlayer[] live(ArcadeTestServer test, String partyGame) {
        StandInPlayer admin = test.join("Admin", true);
        createArena(test, admin);
        build(admin.getWorld(), partyGame);
        setup(test, admin, partyGame, steps(partyGame));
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

    /** The blocks a party game's map needs in the tests' world. */
    static void build(World w, String partyGame) {
        switch (partyGame) {
            case "JungleJump": floor(w, 200, 205, 64, 199, 201, Material.DIRT); break;
            case "TheFloorIsLava": w.getBlockAt(210, 65, 200).setType(Material.LAVA); break;
            case "HoeHoeHoe": floor(w, 400, 410, 63, 400, 410, Material.DIRT); break;
            case "PigFishing":
                w.getBlockAt(914, 61, 906).setType(Material.STICKY_PISTON);
                w.getBlockAt(914, 60, 906).setType(Material.WHITE_WOOL);
                break;
            case "PunchTheBats": floor(w, 690, 710, 63, 690, 710, Material.DIRT); break;
            case "MinecartRacing":
                for (int i = 0; i < 8; i++) w.getBlockAt(1200 + 2 * i, 60, 1195).setType(WoolColor.values()[i].getWool());
                w.getBlockAt(1200, 62, 1210).setType(Material.RED_WOOL);
                break;
            case "Volcano": floor(w, 800, 806, 63, 800, 806, Material.DIRT); break;
            case "FrozenFloor": floor(w, 1100, 1110, 63, 1100, 1110, Material.DIRT); break;
            default:
        }
    }

    /** A party game's setup words ("word x y z" at a spot, "word x1 y1 z1 x2 y2 z2" with a selection) on its map. */
    static String[] steps(String partyGame) {
        java.util.List<String> s = new java.util.ArrayList<>();
        switch (partyGame) {
            case "AnimalSlaughter": return new String[] { "setspawn 100 64 100", "setplayzone 80 60 80 120 80 120" };
            case "JungleJump": return new String[] { "setspawn 200 65 200", "setplayzone 195 60 195 250 80 205",
                    "setbarrier 205 65 199 205 66 201", "setcheckpointzone 220 60 195 222 80 205", "setfinishzone 240 60 195 242 80 205" };
            case "TheFloorIsLava": return new String[] { "setspawn 200 65 200", "setplayzone 195 60 195 250 80 205",
                    "setbarrier 205 70 199 205 70 201", "setcheckpointzone 220 60 195 222 80 205", "setfinishzone 240 60 195 242 80 205" };
            case "Avalanche": return new String[] { "setspawn 305 61 305", "setspectator 300 90 300", "setplayzone 300 60 300 310 85 310" };
            case "HoeHoeHoe": return new String[] { "setspawn 405 64 405", "setcolorzone 400 63 400 410 63 410", "setplayzone 395 60 395 415 80 415" };
            case "Trampolino": return new String[] { "setspawn 500 64 500", "setfloorzone 480 63 480 520 63 520", "setplayzone 480 60 480 520 100 520" };
            case "PunchTheBats": return new String[] { "setspawn 700 64 700", "setbatzone 690 66 690 710 70 710", "setplayzone 685 60 685 715 80 715" };
            case "Volcano": return new String[] { "setspawn 803 64 803", "setspectator 803 90 803", "setfloorzone 800 63 800 806 63 806", "setplayzone 795 60 795 811 80 811" };
            case "PigFishing":
                for (int i = 0; i < 8; i++) s.add("addspawn " + (904 + i * 10) + " 61 902");
                for (int i = 0; i < 8; i++) s.add("addhole " + (904 + i * 10) + " 60 906 " + (905 + i * 10) + " 61 907");
                for (int i = 0; i < 8; i++) s.add("addzone " + (900 + i * 10) + " 60 900 " + (908 + i * 10) + " 70 910");
                s.add("setpigspawn 940 61 920");
                s.add("setplayzone 895 55 895 990 80 925");
                break;
            case "MinecartRacing":
                for (int i = 0; i < 8; i++) s.add("addspawn " + (1200 + 2 * i) + " 61 1195");
                for (int i = 0; i < 8; i++) s.add("addcart " + (1200 + 2 * i) + " 61 1200");
                s.add("setbreakzone 1195 62 1208 1220 62 1212");
                s.add("setfinishzone 1195 55 1260 1220 70 1262");
                s.add("setplayzone 1190 55 1190 1225 70 1265");
                break;
            case "FrozenFloor":
                for (int i = 0; i < 8; i++) s.add("addspawn " + (1102 + 6 * (i % 2)) + " 64 1105");
                s.add("setspectator 1105 90 1105");
                s.add("setfloorzone 1100 63 1100 1110 63 1110");
                s.add("setplayzone 1100 60 1100 1110 80 1110");
                break;
            default: throw new IllegalArgumentException(partyGame);
        }
        return s.toArray(new String[0]);
    }
}
