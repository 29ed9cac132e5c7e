/*
 * Runs a last-player-standing round on a floor whose blocks turn yellow, orange and red and then
 * vanish, once they are stepped on or picked at random. forceLoadZone records every solid floor
 * block as pending, in a shuffled list and in a countdown map. loadPlayers and onPlayerMove start
 * the countdown of the block under a player, and tick advances each countdown and starts a few
 * random pending blocks. Players who leave the play zone become spectators with a placement score,
 * and awardPlaces runs when one player remains.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerMoveEvent;

public final class VolcanoGame extends PartyGame
{
    /**
     * Next placement score handed to an eliminated player; the first to fall gets 0.
     */
    private int placement;
    private Location spawn;
    private Location spectator;
    private CuboidRegion floorZone;
    /**
     * Floor blocks whose countdown has not started yet, in shuffled order.
     */
    private List pendingBlocks;
    /**
     * Countdown per tracked block: -1 while idle, then 13 down to 0 once started; a block leaves
     * the map when it turns to air.
     */
    private Map blockTimers;
    
    public VolcanoGame(final PartyArena arena, final PartyGameType type) {
        super(arena, type);
        this.pendingBlocks = new ArrayList();
        this.blockTimers = new HashMap();
    }
    
    @Override
    public final void forceLoadZone() {
        this.placement = 0;
        for (final ArcadeGamePlayer player : (Iterable<ArcadeGamePlayer>)this.arena.getPlayers()) {
            player.teleportTo(this.spawn);
            player.setScore(new PlayerStats6());
            // Players still standing at the end keep 8, while eliminated players are given
            // placement values counting up from 0.
            player.getRoundStats().setScore(8);
            player.sendMessages(this.replaceAllPlaceholders(PlaceholderText.volcanoStartLines));
        }
        this.pendingBlocks.clear();
        this.blockTimers.clear();
        this.floorZone.forEachBlock((Consumer<Block>)(block -> {
            this.pendingBlocks.add(block);
            // -1 marks a block that is tracked but idle; tick skips it because it is neither above
            // 0 nor equal to 0.
            this.blockTimers.put(block, -1);
            return;
        }), (Predicate<Block>)(block -> {
            if (block.isEmpty()) {
                return false;
            }
            else {
                return true;
            }
        }));
        // Shuffling makes the front of the list, which tick drains, a random choice of blocks.
        Collections.shuffle(this.pendingBlocks);
        super.forceLoadZone();
    }
    
    @Override
    public final void loadPlayers() {
        super.loadPlayers();
        this.arena.getBossBar().setVisible(false);
        this.arena.getEventTypes().add(EventFlag.CLICK);
        this.arena.getEventTypes().add(EventFlag.DAMAGE);
        this.arena.getEventTypes().add(EventFlag.BLOCK_BREAK);
        for (final ArcadeGamePlayer player : (Iterable<ArcadeGamePlayer>)this.arena.getPlayers()) {
            final Block relative = player.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN);
            // Only pending blocks start, so a block already counting down is not reset to 13.
            if (this.floorZone.containsBlock(relative) && this.pendingBlocks.remove(relative)) {
                this.blockTimers.put(relative, 13);
            }
        }
    }
    
    @Override
    public final void tick(final long timer) {
        // Countdown steps run on tick values divisible by 10; from 13 a block turns yellow on the
        // second step, orange on the sixth, red on the tenth and air on the fourteenth.
        if (timer % 10L == 0L) {
            final Iterator iterator = this.blockTimers.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry entry;
                final Block block = (Block)(entry = (Map.Entry)iterator.next()).getKey();
                final int intValue;
                if ((intValue = (int)entry.getValue()) > 0) {
                    if (intValue == 12) {
                        // The state is saved before the first colour change so the arena keeps the
                        // original block for restoring.
                        this.arena.getBlockRestores().add(block.getState());
                        block.setType(Material.YELLOW_WOOL);
                    }
                    if (intValue == 8) {
                        block.setType(Material.ORANGE_WOOL);
                    }
                    if (intValue == 4) {
                        block.setType(Material.RED_WOOL);
                    }
                    entry.setValue(intValue - 1);
                }
                else {
                    if (intValue == 0) {
                        block.setType(Material.AIR);
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while looping over the map.
                        iterator.remove();
                    }
                }
            }
        }
        if (timer % 20L == 0L) {
            this.arena.getPlayers().broadcastScoreboard(this.replaceAllPlaceholders(PlaceholderText.volcanoSidebarLines));
            // Every 20 tick values, up to VOLCANO_BLOCKS_PER_SECOND blocks leave the front of the
            // pending list and start at 13; with a setting of 3 and only 2 blocks pending, just 2
            // start.
            for (int i = 0, count = Math.min(this.pendingBlocks.size(), (int)this.arena.getSetting(PartyArena.VOLCANO_BLOCKS_PER_SECOND)); i < count; ++i) {
                this.blockTimers.put(this.pendingBlocks.remove(0), 13);
            }
        }
        super.tick(timer);
    }
    
    public final void setSpawn(final Location spawn) {
        this.spawn = spawn;
    }
    
    public final void setSpectator(final Location spectator) {
        this.spectator = spectator;
    }
    
    public final void setFloorZone(final CuboidRegion floorZone) {
        this.floorZone = floorZone;
    }
    
    @Override
    public final void save(final ConfigSection section) {
        super.save(section);
        section.setLocation("Spawn", this.spawn);
        section.setLocation("Spectator", this.spectator);
        section.setSelection("FloorZone", this.floorZone);
    }
    
    @Override
    public final void load(final ConfigSection section) {
        super.load(section);
        this.spawn = section.getLocation("Spawn");
        this.spectator = section.getLocation("Spectator");
        this.floorZone = section.getSelection("FloorZone");
    }
    
    @Override
    public final String replacePlaceholders(final String input) {
        // %blocks% counts every tracked block, idle or counting down, so it shows how many floor
        // blocks have not yet vanished.
        return super.replacePlaceholders(input.replace("%blocks%", String.valueOf(this.blockTimers.size())));
    }
    
    @EventHandler(priority = EventPriority.LOWEST)
    private void onPlayerMove(final PlayerMoveEvent event) {
        final Player player = event.getPlayer();
        final ArcadeGamePlayer gamePlayer;
        if ((gamePlayer = (ArcadeGamePlayer)this.arena.getPlayers().getByEntity(player)) != null && !gamePlayer.isSpectating()) {
            final Location to = event.getTo();
            final Location from = event.getFrom();
            // Work is done only when the player moves into another block, not on turning or small
            // moves inside the same block.
            if (from.getBlockX() != to.getBlockX() || from.getBlockY() != to.getBlockY() || from.getBlockZ() != to.getBlockZ()) {
                if (this.playZone.containsLocation(to)) {
                    final Block relative = to.getBlock().getRelative(BlockFace.DOWN);
                    if (this.floorZone.containsBlock(relative) && this.pendingBlocks.remove(relative)) {
                        this.blockTimers.put(relative, 13);
                    }
                }
                else {
                    // Leaving the play zone, for example by falling through a vanished block,
                    // eliminates the player.
                    event.setTo(this.spectator);
                    gamePlayer.setSpectating(true, false);
                    // Example: with four players the first three eliminated get 0, 1 and 2, and
                    // the survivor keeps the 8 set in forceLoadZone.
                    gamePlayer.getRoundStats().setScore(this.placement++);
                    // The round ends as soon as only one non-spectating player is left.
                    if (this.arena.getPlayers().countMatching((participant -> {
                        if (participant.isSpectating()) {
                            return false;
                        }
                        else {
                            return true;
                        }
                    })) == 1) {
                        this.awardPlaces();
                    }
                }
            }
        }
    }
}
