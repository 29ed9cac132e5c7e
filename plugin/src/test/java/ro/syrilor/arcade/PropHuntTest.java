/*
 * Drives Prop Hunt through a test server with the admin's setup commands and the players' chat,
 * clicks, entity use and ticks. The test then checks arena state, inventories, effects, printed
 * lines and the stats database. startRound runs before each test and leaves one seeker and two
 * hiders in a running round, and stop closes the server after each test. prop spawns a free prop
 * and registers it with the arena, and swapInto has a hider become it. releaseSeeker waits out the
 * seeker's hold, shown reads back what a player was told, and stat polls the stored stats.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_16_R3.StandInWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.StandInPlayerInventory;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Prop Hunt set up by an admin and played by three players through their commands, clicks and hits. */
class PropHuntTest {
    @TempDir
    Path dataFolder;

    /**
     * Created fresh in startRound and closed in stop, so tests share no server state.
     */
    private ArcadeTestServer test;
    private World world;
    private PropHuntGame2 type;
    private PropHuntGame arena;
    /**
     * Printed-output position taken before the setup commands, so the first test can find the
     * setup completion line.
     */
    private int setupMark;
    /**
     * Filled once the round is IN_GAME; with three players the tests expect one seeker and the
     * other two as hiders.
     */
    private GamePlayer4 seeker;
    private final List<GamePlayer4> hiders = new ArrayList<>();

    /** The admin sets arena ph1 up (two item spots, two block spots); Alex, Bea and Cy join and the round starts. */
    @BeforeEach
    void startRound() throws Exception {
        test = new ArcadeTestServer(dataFolder.toFile());
        StandInPlayer admin = test.join("Admin", true);
        world = admin.getWorld();
        // A 41 by 41 grass floor at y 63 lies under every spot the setup uses, so players placed
        // at y 64 have ground.
        for (int x = -20; x <= 20; x++) for (int z = -20; z <= 20; z++) world.getBlockAt(x, 63, z).setType(Material.GRASS_BLOCK);
        setupMark = test.mark();
        test.as(admin, "/ph create ph1 Hunt 3 3");
        test.as(admin, "/arcade setup setlobby");
        // Left and right clicks on two opposite corner blocks select the region that setplayzone
        // then stores.
        admin.click(true, world.getBlockAt(-20, 60, -20));
        admin.click(false, world.getBlockAt(20, 80, 20));
        test.as(admin, "/arcade setup setplayzone");
        // setspawn takes the admin's position at this moment, before the move to the seeker spot.
        test.as(admin, "/arcade setup setspawn");
        admin.moveTo(15.5, 64, 15.5);
        // The seeker spot at 15.5, 64, 15.5 is checked later as the hider spawn plus 15 on X and
        // Z.
        test.as(admin, "/arcade setup setseekerspawn");
        // Item spots sit at positive X and block spots at negative X; the first test uses that
        // sign to tell stun props from the others.
        for (int x : new int[] {6, 9}) {
            admin.moveTo(x + 0.5, 64, -9.5);
            test.as(admin, "/arcade setup additem");
        }
        test.as(admin, "/arcade setup next");
        for (int x : new int[] {-6, -9}) {
            admin.moveTo(x + 0.5, 64, -9.5);
            test.as(admin, "/arcade setup addblock");
        }
        test.as(admin, "/arcade setup finish");
        type = (PropHuntGame2) test.arcade.getGameByName("Prop Hunt");
        arena = (PropHuntGame) type.getArenas().get("ph1");
        for (String name : new String[] {"Alex", "Bea", "Cy"}) test.as(test.join(name, false), "/ph join ph1");
        // Runs single ticks for up to 61 seconds and stops as soon as the countdown ends and the
        // round runs.
        for (int i = 0; i < 61 * 20 && arena.getState() != GameState.IN_GAME; i++) test.tick(1);
        // The seeker team has one member here, and its first member is taken.
        seeker = (GamePlayer4) arena.getSeekers().getMembers().iterator().next();
        for (Object hider : arena.getHiders().getMembers()) hiders.add((GamePlayer4) hider);
    }

    @AfterEach
    void stop() {
        test.close();
    }

    private StandInPlayer player(GamePlayer4 gamer) {
        return (StandInPlayer) gamer.getPlayer();
    }

    /**
     * The held slot decides what entity use means: slot 0 swings the sword, and slot 2 uses the
     * marker.
     */
    private void hold(GamePlayer4 gamer, int slot) {
        ((StandInPlayerInventory) gamer.getPlayer().getInventory()).setHeldItemSlot(slot);
    }

    /** The line the player was shown for a message of the code, as the stand-in prints it. */
    private boolean shown(int mark, GamePlayer4 gamer, String message) {
        // The printed line is the player's name in brackets followed by the message formatted for
        // that player with colors removed, found anywhere after mark.
        return test.printedSince(mark).contains("[" + gamer.getName2() + "] " + ChatColor.stripColor(gamer.formatMessage(message)));
    }

    /** A free prop of the given kind made by the server version's disguise factory, as start makes them. */
    private PropDisguise prop(DisguiseItem kind, double x, double z) {
        // Built by the type's disguise factory at y 64 and added to the arena's disguise list, the
        // same list the round's own props are in.
        PropDisguise prop = type.getDisguiseFactory().spawnProp(kind, new Location(world, x, 64, z));
        arena.getDisguises().add(prop);
        return prop;
    }

    /** The hider right-clicks a free prop and becomes it. */
    private void swapInto(GamePlayer4 hider, PropDisguise prop) {
        // false means not an attack, so this is a right-click on the prop's entity; the assertion
        // fails the test if the swap did not take place.
        player(hider).useEntity(false, prop.getEntityId());
        assertSame(prop, hider.getDisguise());
    }

    private void releaseSeeker() {
        // Twenty seconds of ticks; afterwards the seeker must stand at the hider spawn, which
        // shows it was let out.
        test.tick(20 * 20);
        assertEquals(arena.getHiderSpawn(), seeker.getPlayer().getLocation());
    }

    private int stat(GamePlayer4 gamer, String column) throws Exception {
        // The stats file is PlayerData/database.db inside the plugin's folder under the temporary
        // data folder.
        Path db = dataFolder.resolve(test.description.getName()).resolve("PlayerData").resolve("database.db");
        // The row may not be written at once, so up to 50 tries each run a tick, query the column
        // and sleep 20 ms. The first value above zero is returned, else 0.
        for (int attempt = 0; attempt < 50; attempt++) {
            test.tick(1);
            try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db);
                 PreparedStatement query = connection.prepareStatement("SELECT " + column + " FROM PropHunt WHERE NAME = ?")) {
                query.setString(1, gamer.getName2());
                try (ResultSet row = query.executeQuery()) {
                    if (row.next() && row.getInt(1) > 0) return row.getInt(1);
                }
            }
            Thread.sleep(20);
        }
        return 0;
    }

    @Test
    void roundIsSetUpAndPlayedUntilTheHidersOutlastTheTime() throws Exception {
        assertTrue(test.printedSince(setupMark).contains("[Admin]  The PropHunt setup has been completed!"));
        assertEquals(GameState.IN_GAME, arena.getState());
        assertEquals(2, hiders.size());

        // Four props of the running version stand in the world: stun props at the item spots, others at the block spots.
        assertEquals(4, arena.getDisguises().size());
        for (Object each : arena.getDisguises()) {
            PropDisguise prop = (PropDisguise) each;
            // Each prop must be a BukkitArmorStand116R3 present among the world's entities. Props
            // at positive X, the item spots, have the stun ability, and only those do.
            assertTrue(prop instanceof BukkitArmorStand116R3 && ((StandInWorld) world).getEntities().contains(prop));
            assertEquals(prop.getLocation().getX() > 0, prop.getDisguiseType().getAbilityType() == AbilityType.STUN);
        }
        // The seeker waits at the seeker spot with sword, bow and marker; the hiders are invisible props with the stick.
        assertEquals(arena.getHiderSpawn().clone().add(15, 0, 15), seeker.getPlayer().getLocation());
        assertEquals(Material.IRON_SWORD, seeker.getPlayer().getInventory().getItem(0).getType());
        assertEquals(Material.BLAZE_ROD, seeker.getPlayer().getInventory().getItem(2).getType());
        for (GamePlayer4 hider : hiders) {
            assertSame(hider, hider.getDisguise().getOwner());
            // Y is cleared on both vectors so only the horizontal position is compared.
            assertEquals(hider.getDisguise().getEyeLocation().toVector().setY(0), hider.getPlayer().getLocation().toVector().setY(0), "the prop stands where its hider is");
            // Hiders start at 6.0 health, and each sword hit later takes 2.0: 6 to 4 to 2, then
            // the third hit finds them.
            assertEquals(6.0, hider.getPlayer().getHealth());
            assertTrue(hider.getPlayer().hasPotionEffect(PotionEffectType.INVISIBILITY));
            assertEquals(Material.CARROT_ON_A_STICK, hider.getPlayer().getInventory().getItemInMainHand().getType());
            assertFalse(player(seeker).canSee(hider.getPlayer()));
        }
        releaseSeeker();

        // Team chat goes to the arena with the sender's team in front.
        GamePlayer4 first = hiders.get(0), second = hiders.get(1);
        int mark = test.mark();
        player(first).chat("where are you");
        assertTrue(test.printedSince(mark).contains("[" + seeker.getName2() + "] "
                + ChatColor.stripColor(first.getTeam().getDisplayName() + " " + first.getName2() + ": where are you")));

        // The seeker marks a free prop checked, suspicious, then none, with the marker.
        PropDisguise free = null;
        // Two of the four props are owned by hiders, so at least one free prop exists, and the
        // last one met is used.
        for (Object each : arena.getDisguises()) if (!((PropDisguise) each).hasOwner()) free = (PropDisguise) each;
        hold(seeker, 2);
        mark = test.mark();
        player(seeker).useEntity(false, free.getEntityId());
        assertEquals(MessageKeys.markedChecked, free.getCustomName());
        player(seeker).useEntity(false, free.getEntityId());
        assertEquals(MessageKeys.markedSuspicious, free.getCustomName());
        player(seeker).useEntity(false, free.getEntityId());
        assertNull(free.getCustomName());
        // After three uses the name is back to null, and the suspicious message must be among the
        // lines printed since the mark.
        assertTrue(shown(mark, seeker, MessageKeys.markedAsSuspicious.replace("%disguise%", free.getDisguiseType().getDisguiseName())));

        // A hider swaps into the free prop; the other's prop is taken.
        PropDisguise old = first.getDisguise();
        mark = test.mark();
        swapInto(first, free);
        // The hider's previous prop is released, and the hider is moved to the new prop's eye
        // location.
        assertFalse(old.hasOwner());
        assertEquals(free.getEyeLocation(), first.getPlayer().getLocation());
        assertTrue(shown(mark, first, MessageKeys.propDisguisedAs));
        // Using a prop owned by the other hider leaves the disguise unchanged and names the owner
        // in the message.
        player(first).useEntity(false, second.getDisguise().getEntityId());
        assertSame(free, first.getDisguise());
        assertTrue(shown(mark, first, MessageKeys.propAlreadyOwned.replace("%owner%", second.getName2())));

        // Near a hider the seeker hears the heartbeat.
        Location near = first.getPlayer().getLocation();
        player(seeker).moveTo(near.getX() + 2, 64, near.getZ());
        mark = test.mark();
        // Two seconds with the seeker two blocks from the hider give the heartbeat time to show in
        // the action bar.
        test.tick(40);
        assertTrue(test.printedSince(mark).contains("[" + seeker.getName2() + "] (action bar) " + ChatColor.stripColor(MessageKeys.heartbeatFirst)));

        // Three sword hits on its prop find a hider, who becomes a seeker.
        hold(seeker, 0);
        // Two hits take the hider from 6.0 to 2.0, and the single hit below finds it.
        for (int hit = 0; hit < 2; hit++) player(seeker).useEntity(true, free.getEntityId());
        assertEquals(2.0, first.getPlayer().getHealth());
        String found = MessageKeys.hiderDiscoveredByKiller.replace("%gamer%", first.getDisplayName())
                .replace("%killer%", seeker.getDisplayName());
        mark = test.mark();
        player(seeker).useEntity(true, free.getEntityId());
        assertTrue(shown(mark, second, found));
        // The found hider joins the seeker team, its prop leaves the world and it gets the sword;
        // one hider is still hidden, so the round goes on.
        assertSame(arena.getSeekers(), first.getTeam());
        assertTrue(arena.getSeekers().getMembers().containsObject(first.getPlayer()));
        assertFalse(((StandInWorld) world).getEntities().contains(free));
        assertEquals(Material.IRON_SWORD, first.getPlayer().getInventory().getItem(0).getType());
        assertEquals(GameState.IN_GAME, arena.getState());

        // The other hider is still hidden when the six minutes run out: the hiders win.
        mark = test.mark();
        // Added to the 20 s seeker wait and the 2 s heartbeat wait, these 340 s carry the round
        // past six minutes.
        test.tick(340 * 20);
        assertEquals(GameState.ENDING, arena.getState());
        assertTrue(test.printedSince(mark).contains("[" + second.getName2() + "] (title) "
                + ChatColor.stripColor(MessageKeys.hiderWinTitle + " / " + MessageKeys.hiderWinSubtitle)));

        // At the stop the hider left hidden gets the winner reward and a hider win; the others took part.
        mark = test.mark();
        // Twenty-one seconds cover the ending, after which the arena is WAITING and the rewards
        // have been printed as console lines.
        test.tick(21 * 20);
        assertEquals(GameState.WAITING, arena.getState());
        String rewards = test.printedSince(mark);
        assertTrue(rewards.contains("[CONSOLE] " + second.getName2() + " won"), rewards);
        assertTrue(rewards.contains("[CONSOLE] " + first.getName2() + " took part"), rewards);
        assertTrue(rewards.contains("[CONSOLE] " + seeker.getName2() + " took part"), rewards);
        // stat polls because the stored win may appear only after the stop.
        assertEquals(1, stat(second, "HIDER_WINS"));
    }

    @Test
    void explodeKnocksNearSeekersAwayThenWaitsForItsCooldown() {
        GamePlayer4 hider = hiders.get(0);
        // The TNT prop at 3.5, 0.5 gives the explode ability, and the seeker is then released at
        // the hider spawn x 0.5, on the hider's negative-X side.
        swapInto(hider, prop(DisguiseItem.TNT, 3.5, 0.5));
        releaseSeeker();
        int mark = test.mark();
        // A left click with no block uses the disguise's ability; the seeker, west of the hider,
        // is pushed toward negative X and 0.6 up.
        player(hider).click(true, null);
        Vector push = seeker.getPlayer().getVelocity();
        assertTrue(push.getX() < 0, "away from the hider");
        assertEquals(0.6, push.getY(), 1e-9);
        assertTrue(shown(mark, seeker, MessageKeys.abilityExplosedUsedOnYou.replace("%gamer%", hider.getName2())));
        assertTrue(shown(mark, hider, MessageKeys.abilityExplosedYouHit.replace("%hit%", seeker.getName2())));

        // Velocity is zeroed so a second push would show; it stays zero and the 15-second cooldown
        // message is shown instead.
        seeker.getPlayer().setVelocity(new Vector(0, 0, 0));
        mark = test.mark();
        player(hider).click(true, null);
        assertEquals(new Vector(0, 0, 0), seeker.getPlayer().getVelocity());
        assertTrue(shown(mark, hider, MessageKeys.abilityCooldown.replace("%left%", TextUtil.formatTime(15)).replace("%ability%", "Explode")));
    }

    @Test
    void camouflageTurnsTheHiderIntoABlockUntilTheTimeRunsOutOrASeekerHitsIt() {
        GamePlayer4 hider = hiders.get(0);
        // The log prop at 3.5, -3.5 stands in block 3, 64, -4, where the camouflage block is
        // expected.
        PropDisguise log = prop(DisguiseItem.OAK_LOG, 3.5, -3.5);
        swapInto(hider, log);
        Block block = world.getBlockAt(3, 64, -4);
        player(hider).click(true, null);
        assertEquals(Material.OAK_LOG, block.getType());
        assertSame(log, hider.getPlayer().getVehicle());
        // Eight seconds and one tick end the camouflage: the block is air again and the hider is
        // off the prop.
        test.tick(8 * 20 + 1);
        assertEquals(Material.AIR, block.getType());
        assertFalse(hider.getPlayer().isInsideVehicle());

        // Seven more seconds pass before the ability works again; this time a seeker's left click
        // on the block ends it early.
        test.tick(7 * 20);
        player(hider).click(true, null);
        assertEquals(Material.OAK_LOG, block.getType());
        player(seeker).click(true, block);
        test.tick(2);
        assertEquals(Material.AIR, block.getType());
        assertFalse(hider.getPlayer().isInsideVehicle());
    }

    @Test
    void stunSlowsNearSeekersAndTakesTheirItemsForThreeSeconds() {
        GamePlayer4 hider = hiders.get(0);
        PropDisguise sword = prop(DisguiseItem.IRON_SWORD, 3.5, 0.5);
        swapInto(hider, sword);
        releaseSeeker();
        int mark = test.mark();
        player(hider).click(true, null);
        // Stun sets walk speed to 0.05 and empties the sword slot. Three seconds later speed is
        // 0.23 and the sword is back, and only then does a hit take the hider from 6.0 to 4.0.
        assertEquals(0.05f, seeker.getPlayer().getWalkSpeed());
        assertNull(seeker.getPlayer().getInventory().getItem(0));
        assertTrue(shown(mark, hider, MessageKeys.abilityStunYouHit.replace("%hit%", seeker.getName2())));
        player(seeker).useEntity(true, sword.getEntityId());
        assertEquals(6.0, hider.getPlayer().getHealth(), "a stunned seeker's hits do nothing");

        test.tick(3 * 20 + 1);
        assertEquals(0.23f, seeker.getPlayer().getWalkSpeed());
        assertEquals(Material.IRON_SWORD, seeker.getPlayer().getInventory().getItem(0).getType());
        player(seeker).useEntity(true, sword.getEntityId());
        assertEquals(4.0, hider.getPlayer().getHealth());
    }
}
