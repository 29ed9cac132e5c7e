/*
 * Runs a trampolino party round: players are teleported to a stored spawn, named falling blocks
 * are spawned around that spot, and stepping over the floor zone launches players upward. Most of
 * the work happens in the move handler. On each block-to-block move inside the play zone, it
 * scores the first tracked block near the player and swaps it for a fresh one of the same name,
 * and it calls awardPlaces once a player reaches the score setting. The fallingBlocks set is
 * shared by spawnBlock, the move handler and awardPlaces. This class keeps no countdown, and tick
 * only re-sorts the ranking and redraws the sidebar once per second.
 */
package ro.syrilor.arcade;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

/**
 * Trampolino round: a floor throws players upward, and they touch floating blocks for points until
 * someone reaches the target score.
 */
public final class TrampolinoGame extends PartyGame
{
    /**
     * The same spot is the start teleport, the return point for anyone leaving the play zone and
     * the centre that blocks are spawned around.
     */
    private Location spawn;
    /**
     * A player whose block underfoot lies in this zone is launched on each move into a new block.
     */
    private CuboidRegion floorZone;
    /**
     * Holds the falling block entities now in play; entries are added only by spawnBlock and
     * removed on a touch or in awardPlaces.
     */
    private Set fallingBlocks;
    
    public TrampolinoGame(final PartyArena arena, final PartyGameType type) {
        super(arena, type);
        this.fallingBlocks = new HashSet();
    }
    
    @Override
    public final void forceLoadZone() {
        for (final ArcadeGamePlayer player : (Iterable<ArcadeGamePlayer>)this.arena.getPlayers()) {
            player.teleportTo(this.spawn);
            player.setScore(new PlayerStats6());
            player.sendMessages(this.replaceAllPlaceholders(PlaceholderText.trampolinoStartLines));
        }
        super.forceLoadZone();
    }
    
    @Override
    public final void loadPlayers() {
        super.loadPlayers();
        // The round starts with 1 booster, 7 "+1", 5 "+3" and 4 "+10" blocks; each touched block
        // is replaced by one of the same name, so these counts hold.
        this.spawnBlock("BOOSTER");
        for (int i = 0; i < 7; ++i) {
            this.spawnBlock("§a+1");
        }
        for (int i = 0; i < 5; ++i) {
            this.spawnBlock("§a+3");
        }
        for (int i = 0; i < 4; ++i) {
            this.spawnBlock("§c+10");
        }
        // The bar is hidden because this round ends on the score target rather than on a timer.
        this.arena.getBossBar().setVisible(false);
    }
    
    @Override
    public final void awardPlaces() {
        // Each entity is removed from the world, not just from the set, so no floating blocks
        // remain once places are awarded.
        final Iterator iterator = this.fallingBlocks.iterator();
        while (iterator.hasNext()) {
            ((FallingBlock)iterator.next()).remove();
        }
        this.fallingBlocks.clear();
        super.awardPlaces();
    }
    
    private void spawnBlock(final String name) {
        // Cobweb is used for any name not matched below, which here is the booster.
        Material material = Material.COBWEB;
        final Location add;
        (add = RandomUtil.randomNearby(this.spawn, 15)).add(0.0, 6.0, 0.0);
        if ("§a+1".equals(name)) {
            add.add(0.0, -3.0, 0.0);
            material = Material.LIME_WOOL;
        }
        else if ("§a+3".equals(name)) {
            material = Material.ORANGE_WOOL;
        }
        else if ("§c+10".equals(name)) {
            add.add(0.0, 9.0, 0.0);
            material = Material.RED_WOOL;
        }
        // The custom name set next is the only thing onPlayerMove matches on to decide the points.
        final FallingBlock block = this.arena.getManager().getFallingBlockFactory().spawnFallingBlock(add, material.createBlockData());
        block.setCustomName(name);
        block.setCustomNameVisible(true);
        this.fallingBlocks.add(block);
    }
    
    public final void setSpawn(final Location spawn) {
        this.spawn = spawn;
    }
    
    public final void setFloorZone(final CuboidRegion floorZone) {
        this.floorZone = floorZone;
    }
    
    @Override
    public final void save(final ConfigSection section) {
        super.save(section);
        section.setLocation("Spawn", this.spawn);
        section.setSelection("FloorZone", this.floorZone);
    }
    
    @Override
    public final void load(final ConfigSection section) {
        super.load(section);
        this.spawn = section.getLocation("Spawn");
        this.floorZone = section.getSelection("FloorZone");
    }
    
    @Override
    public final void tick(final long timer) {
        // Sorting before the broadcast makes the sidebar places match the current scores.
        if (timer % 20L == 0L) {
            Arrays.sort(this.rankedPlayers, this.rankComparator);
            this.arena.getPlayers().broadcastScoreboard(this.replaceAllPlaceholders(PlaceholderText.partyGameSidebarLines));
        }
        super.tick(timer);
    }
    
    @EventHandler(priority = EventPriority.LOWEST)
    private void onPlayerMove(final PlayerMoveEvent event) {
        final Player player = event.getPlayer();
        final ArcadeGamePlayer gamePlayer;
        if ((gamePlayer = (ArcadeGamePlayer)this.arena.getPlayers().getByEntity(player)) != null) {
            final Location to = event.getTo();
            final Location from = event.getFrom();
            // Moves within one block are ignored, so touching and launching are checked once per
            // block change.
            if (!SpectatorMenu2.isSameBlock(from, to)) {
                if (this.playZone.containsLocation(to)) {
                    final Iterator iterator = this.fallingBlocks.iterator();
                    while (iterator.hasNext()) {
                        // At most one block is handled per move, because every path that reaches
                        // the end of this body breaks out of the loop.
                        final FallingBlock block = (FallingBlock)iterator.next();
                        final Location location = block.getLocation();
                        // A block counts as touched within a squared distance of 2.2, about 1.48
                        // blocks.
                        if (!(to.distanceSquared(location) <= 2.2)) {
                            continue;
                        }
                        final String customName = block.getCustomName();
                        // The booster gives no points, only a straight upward push of 3.
                        if (customName.equals("BOOSTER")) {
                            player.setVelocity(new Vector(0, 3, 0));
                        }
                        else if (customName.equals("§a+1")) {
                            gamePlayer.getRoundStats().addScore(1);
                        }
                        else if (customName.equals("§a+3")) {
                            gamePlayer.getRoundStats().addScore(3);
                        }
                        else if (customName.equals("§c+10")) {
                            gamePlayer.getRoundStats().addScore(10);
                        }
                        player.playSound(location, Sound.ENTITY_ARROW_HIT_PLAYER, 1.0f, 1.0f);
                        // The winning touch ends the round at once and is not replaced.
                        if (gamePlayer.getRoundStats().getScore() >= (int)this.arena.getSetting(PartyArena.TRAMPOLINO_SCORE_TO_WIN)) {
                            this.awardPlaces();
                            break;
                        }
                        // The iterator removes the entry before spawnBlock adds to the same set,
                        // and the loop breaks right after, so the iterator is never used past that
                        // change.
                        iterator.remove();
                        this.spawnBlock(customName);
                        // The touched entity leaves the world only after its replacement has been
                        // spawned and tracked.
                        block.remove();
                        break;
                    }
                    // The launch check runs after the touch check on every block change inside the
                    // play zone.
                    final Block relative = to.getBlock().getRelative(BlockFace.DOWN);
                    if (this.floorZone.containsBlock(relative)) {
                        final Vector direction;
                        (direction = player.getEyeLocation().getDirection()).normalize();
                        direction.setY(1.27);
                        player.setVelocity(direction);
                    }
                }
                else {
                    // Leaving the play zone sends the player back to the spawn.
                    event.setTo(this.spawn);
                }
            }
        }
    }
}
