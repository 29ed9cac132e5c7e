/*
 * Runs the Block Party game type. The constructor makes sure the BlockParty stats table exists,
 * and initialize loads messages, reward settings, the setup sub-command and the song files.
 * Per-player stats live in a UUID-keyed map that onJoin fills and onLeave empties. joinArena and
 * leaveArena wrap each arena member in an ArenaPlayer2 backed by those stats, and tick
 * periodically hands work to WinsResetTask. The casts in joinArena and leaveArena rely on arenas
 * being ColorFloorGame instances, which is what createArena builds.
 */
package ro.syrilor.arcade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.bukkit.Bukkit;

import ro.syrilor.arcade.api.event.ArcadeJoinEvent;

public final class BlockPartyGame extends GameType2 {

    private boolean rewardEnabled;
    
    private List winnerRewards, participationRewards;
    /**
     * Starts empty; initialize adds one NbsSongReader result for each .nbs file in the Song
     * folder.
     */
    private List songs = new ArrayList<>();

    /**
     * Built with the same "BlockParty" name as the table the constructor creates.
     */
    private WinsResetTask winsReset = new WinsResetTask(arcade, this, "BlockParty");

    /**
     * Maps a player UUID to the ArenaPlayerStats made in onJoin. joinArena looks stats up here, so
     * a player who skipped onJoin would get an ArenaPlayer2 with null stats.
     */
    private Map players = new HashMap<>();

    public BlockPartyGame(Arcade arcade, GameType type) {
        super(arcade, type);

        // UUID is UNIQUE, so the table holds at most one row per player. The monthly and weekly
        // win counters sit beside DATETIME columns for their reset times.
        arcade.getQueryRunner().execute("CREATE TABLE IF NOT EXISTS BlockParty (UUID VARCHAR(36) UNIQUE, NAME VARCHAR(16), WINS int, WINS_MONTHLY int, WINS_WEEKLY int, PLAYED int, POINTS int, MONTHLY DATETIME, WEEKLY DATETIME);");
    }

    public final boolean isRewardEnabled() { return rewardEnabled; }
    public final List getSongs() { return songs; }
    public final List getWinnerRewards() { return winnerRewards; }
    public final List getParticipationRewards() { return participationRewards; }

    @Override
    public final Map getPlayerStats() { return players; }

    @Override
    public final void onJoin(GamePlayer2 p) {
        players.put(p.getUuid(), new ArenaPlayerStats(arcade, p));
    }

    @Override
    public final void onLeave(GamePlayer2 p) { players.remove(p.getUuid()); }

    @Override
    public final void loadDefaults() {
        super.loadDefaults();
    }

    @Override
    public final void initialize() {
        MessageTags.loadMessages(messages);
        rewardEnabled = config.getBoolean("Reward.Enabled");
        winnerRewards = config.getStringList("Reward.Winner");
        participationRewards = config.getStringList("Reward.Participation");
        listener.getSubCommands().add(new CreateArenaCommand(arcade, this));
        ticker = new FrameAnimation(MessageTags.WAITING_TITLE_TAGS, 4, 100);
        File folder = new File(arcade.getDataFolder(), "Games/" + getInfo().getDisplayName() + "/Song");
        // Unpack the bundled songs the first time
        if (!folder.exists()) {
            folder.mkdirs();
            InputStream stream = arcade.getResource("Games/" + getInfo().getDisplayName() + "/songs.zip");
            try (ZipInputStream zipStream = new ZipInputStream(stream)) {
                byte[] buffer = new byte[1024];
                ZipEntry zipEntry;
                while ((zipEntry = zipStream.getNextEntry()) != null) {
                    String fileName = zipEntry.getName();
                    File newFile = new File(folder, fileName);
                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        int len; while ((len = zipStream.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                    zipStream.closeEntry();
                }
            } catch (IOException ex) { ex.printStackTrace(); }
        }
        // Only names ending in .nbs are loaded; any other file in the folder is ignored.
        for (File f : folder.listFiles()) {
            if (f.getName().endsWith(".nbs")) {
                songs.add(NbsSongReader.load(f));
            }
        }
        // The parent initialize runs last, after rewards, the sub-command and the songs are in
        // place.
        super.initialize();
    }

    @Override
    public final void tick(long ticks) {
        // 4 * 60 * 60 * 30L is 432000, so resets are scheduled whenever the tick counter is a
        // multiple of 432000, tick 0 included.
        if (ticks % (4 * 60 * 60 * 30L) == 0) {
            winsReset.scheduleResets();
        }
        super.tick(ticks);
    }

    @Override
    public final void joinArena(Arena3 arena, GamePlayer2 p) {
        if (arena.canJoin(p, true)) {
            ArcadeJoinEvent event = new ArcadeJoinEvent(arena, p.getPlayer());
            // Other listeners can cancel the ArcadeJoinEvent. A cancelled join returns before the
            // parent class or the arena sees the player.
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) return;
            super.joinArena(arena, p);
            // The cast holds for arenas made by createArena, which always returns a
            // ColorFloorGame.
            ColorFloorGame stadium = (ColorFloorGame) arena;
            ArenaPlayer2 player = new ArenaPlayer2(stadium, (ArenaPlayerStats) players.get(p.getUuid()));
            p.setArenaPlayer(player);
            stadium.addPlayer(player);
        }
    }

    @Override
    public final void leaveArena(Arena3 arena, GamePlayer2 p) {
        ((ColorFloorGame) arena).removePlayer((ArenaPlayer2) ((ColorFloorGame) arena).getPlayers().getByObject(p.getPlayer()));
        // The player's ArenaPlayer2, found by its Bukkit player, is removed from the arena before
        // the parent class handles the leave.
        super.leaveArena(arena, p);
    }

    private ColorFloorGame createArena2(String arenaId) {
        return new ColorFloorGame(arcade, this, arenaId);
    }

    @Override
	public final Arena3 createArena(String arenaId) {
		return new ColorFloorGame(arcade, this, arenaId);
	}
}
