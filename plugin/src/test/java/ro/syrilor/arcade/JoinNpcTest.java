/*
 * Checks the join NPC on a TNT Run arena by reading the packets each player was sent. After the
 * admin adds the NPC, the test ticks so that nearby players are shown it, with its equipment and a
 * hologram. The NPC's entity id is then read from the spawn packet and used to click it and to
 * check its removal. Far is moved 200 blocks away to show that distant players are never sent the
 * NPC.
 */
package ro.syrilor.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import org.bukkit.craftbukkit.v1_16_R3.entity.StandInPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J76: /trun addnpc places a fake player with a hologram; players near it see it, and clicking it joins. */
class JoinNpcTest {
    @TempDir
    Path dataFolder;

    /**
     * Joins the toString of every packet the player was sent, one per line, so each check searches
     * the whole packet history up to that moment.
     */
    private static String packets(StandInPlayer player) {
        return player.getSentPackets().stream().map(Object::toString).collect(Collectors.joining("\n"));
    }

    /**
     * Takes the first named-entity spawn packet and extracts the digits between "{id=" and the
     * next comma; for example "...{id=42, ..." gives 42. orElseThrow fails the test if this player
     * never saw the NPC.
     */
    private static int npcId(StandInPlayer player) {
        String spawn = packets(player).lines().filter(p -> p.startsWith("PacketPlayOutNamedEntitySpawn")).findFirst().orElseThrow();
        return Integer.parseInt(spawn.replaceAll(".*\\{id=(\\d+),.*", "$1"));
    }

    @Test
    void npcIsShownNearbyWithSkinAndCountsAndClickingItJoins() throws Exception {
        LobbyArena.write(dataFolder, "run1");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            StandInPlayer alex = test.join("Alex", false);
            StandInPlayer far = test.join("Far", false);
            // Moving Far 200 blocks along x puts it out of the NPC's view range.
            far.teleport(far.getLocation().add(200, 0, 0));

            assertTrue(test.as(admin, "/trun addnpc").contains("[Admin] You've successfully added a npc!"));
            // The new NPC is saved under JoinNPC in the game's database.yml.
            assertTrue(Files.readString(dataFolder.resolve("Arcade/Games/TNT Run/database.yml")).contains("JoinNPC"));
            // 40 ticks give the NPC time to be shown to players nearby.
            test.tick(40);
            String seen = packets(alex);
            assertTrue(seen.contains("PlayerInfo{action=ADD_PLAYER"), seen);
            assertTrue(seen.contains("(HEAD, 1 LEATHER_HELMET)") && seen.contains("(FEET, 1 LEATHER_BOOTS)")
                    && seen.contains("(MAINHAND, 1 FEATHER)"), "armour and hand from games.yml:\n" + seen);
            assertTrue(seen.contains("TNT Run]") && seen.contains("0 playing]") && seen.contains("Click to play]"), seen);
            assertFalse(packets(far).contains("NamedEntitySpawn"), "players far away are not shown the NPC");

            // Using the NPC's entity id stands for clicking it; one tick lets the join take
            // effect.
            alex.useEntity(false, npcId(alex));
            test.tick(1);
            assertTrue(test.arcade.getPlayerDataManager().getPlayerByEntity(alex).isInGame(), "clicking the NPC joins the best arena");
            // 20 more ticks let the hologram refresh, so its count now includes Alex.
            test.tick(20);
            assertTrue(packets(admin).contains("1 playing]"), "the hologram counts the players of the type");
        }
    }

    @Test
    void removeNpcRemovesTheNpcsNearTheAdmin() throws Exception {
        LobbyArena.write(dataFolder, "run1");
        try (ArcadeTestServer test = new ArcadeTestServer(dataFolder.toFile())) {
            StandInPlayer admin = test.join("Admin", true);
            test.as(admin, "/trun addnpc");
            test.tick(40);
            int id = npcId(admin);

            // Only NPCs near the admin are removed. The test checks the destroy packet for the
            // saved id, an empty JoinNPC list, and that clicking the old id no longer joins a
            // game.
            assertTrue(test.as(admin, "/trun removenpc").contains("[Admin] 1 NPCs has been removed!"));
            assertTrue(packets(admin).contains("PacketPlayOutEntityDestroy{ids=[" + id + "]}"));
            assertTrue(Files.readString(dataFolder.resolve("Arcade/Games/TNT Run/database.yml")).contains("JoinNPC: []"));

            admin.useEntity(false, id);
            test.tick(1);
            assertFalse(test.arcade.getPlayerDataManager().getPlayerByEntity(admin).isInGame());
        }
    }
}
