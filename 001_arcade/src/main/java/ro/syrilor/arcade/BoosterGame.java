/*
 * Runs a collection round around a single spawn with no countdown. 17 falling blocks, whose custom
 * names serve as labels, are spawned near the spawn. Walking into one scores its label's value,
 * or, for the BOOSTER block, launches the player straight up. Each collected block is respawned at
 * a new random spot until one player's score reaches the BOOSTER_GOAL setting, which ends the
 * game. Stepping onto a floor-zone block throws the player forward and up, and leaving the play
 * zone sends them back to spawn.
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

public final class BoosterGame extends ArcadeGame
{
    private Location spawn;
    private Region floorZone;
    /**
     * Blocks that can currently be collected; each one's custom name doubles as its type in
     * spawnBlock and onPlayerMove.
     */
    private Set<FallingBlock> blocks = new HashSet<>();

    public BoosterGame(final ArcadeManager plugin, final GameType type)
    {
        super(plugin, type);
    }

    @Override
    public void start() {
        for (final ArenaPlayer2 player : plugin.getPlayers()) {
            player.teleport(spawn);
            player.setData(new PlayerStateReset());
            player.sendMessage(replacePlaceholders(Messages.BOOSTER_START));
        }

        super.start();
    }

    @Override
    public void assignPlayers() {
        super.assignPlayers();

        // One booster, seven +1, five +3 and four +10 blocks: 17 in all.
        spawnBlock("BOOSTER");

        for (int i = 0; i < 7; i++) {
            spawnBlock("\u00a7a+1");
        }

        for (int i = 0; i < 5; i++) {
            spawnBlock("\u00a7a+3");
        }

        for (int i = 0; i < 4; i++) {
            spawnBlock("\u00a7c+10");
        }

        // No countdown runs in this game, so the boss bar is hidden.
        plugin.getBossBar().setVisible(false);
    }

    @Override
    public void endGame() {
        for (FallingBlock block : blocks) {
            block.remove();
        }

        blocks.clear();

        super.endGame();
    }

    private void spawnBlock(final String string) {
        Material type = Material.COBWEB;
        Location loc = Rand.randomLocation(spawn, 15);

        // Heights relative to the random point: BOOSTER stays 6 above, +1 ends 3 above (6 - 3), +3
        // stays 6 above and +10 ends 15 above (6 + 9). Any other name keeps the COBWEB type.
        loc.add(0, 6, 0);

        if ("§a+1".equals(string)) {
            loc.add(0, -3, 0);
            type = Material.LIME_WOOL;
        }
        else if ("§a+3".equals(string)) {
            type = Material.ORANGE_WOOL;
        }
        else if ("§c+10".equals(string)) {
            loc.add(0, 9, 0);

            type = Material.RED_WOOL;
        }

        // Spawned through the session's entity spawner rather than directly through the world.
        final FallingBlock block = plugin.getSession().getEntitySpawner().spawnFallingBlock(loc, type.createBlockData());
        block.setCustomName(string);
        block.setCustomNameVisible(true);

        blocks.add(block);
    }

    public void setSpawn(final Location spawn) {
        this.spawn = spawn;
    }

    public void setFloorZone(final Region region) {
        this.floorZone = region;
    }

    @Override
    public void save(final ConfigSection config) {
        super.save(config);

        config.setLocation("Spawn", spawn);
        config.setRegion("FloorZone", floorZone);
    }

    @Override
    public void load(final ConfigSection config) {
        super.load(config);

        spawn = config.getLocation("Spawn");
        floorZone = config.getRegion("FloorZone");
    }

    @Override
    public void tick(final long tick) {
        if (tick % 20L == 0) {
            Arrays.sort(players, SCORE_ORDER);

            // Scores are re-sorted and broadcast every 20 ticks; this game ends only through the
            // goal check in onPlayerMove.
            plugin.getPlayers().broadcast(replacePlaceholders(Messages.SCORE_MESSAGE));
        }

        super.tick(tick);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private void onPlayerMove(final PlayerMoveEvent event) {
        Player player1 = event.getPlayer();
        ArenaPlayer2 player = plugin.getPlayers().get(player1);

        if (player != null) {
            Location to = event.getTo();

            // Checks run only when the player crosses into a new block, not on every look change
            // or step within a block.
            if (!LocationUtil.isSameBlock(event.getFrom(), to)) {
                if (playZone.contains(to)) {
                    Iterator<FallingBlock> iterator = blocks.iterator();

                    while (iterator.hasNext()) {
                        FallingBlock block = iterator.next();
                        Location blockLoc = block.getLocation();

                        // 2.2 is a squared distance, so a block counts as touched within about
                        // 1.48 blocks of the destination.
                        if (to.distanceSquared(blockLoc) <= 2.2D) {
                            String name = block.getCustomName();

                            // Names are compared exactly, including the colour codes given in
                            // assignPlayers.
                            if (name.equals("BOOSTER")) {
                                player1.setVelocity(new Vector(0, 3, 0));
                            }
                            else if (name.equals("§a+1")) {
                                player.getData().addScore(1);
                            }
                            else if (name.equals("§a+3")) {
                                player.getData().addScore(3);
                            }
                            else if (name.equals("§c+10")) {
                                player.getData().addScore(10);
                            }

                            player1.playSound(blockLoc, Sound.ENTITY_ARROW_HIT_PLAYER, 1.0F, 1.0F);

                            // Checked after every pickup, the booster included, so the game ends
                            // on the move that reaches the goal. In that case the block is not
                            // respawned, because endGame clears the whole set.
                            if (player.getData().getScore() >= (int) plugin.getSetting(ArcadeManager.BOOSTER_GOAL)) {
                                endGame();
                            }
                            else {
                                // Respawn the collected block somewhere else
                                iterator.remove();

                                // The old entry is removed through the iterator before spawnBlock
                                // adds the replacement. The break that follows keeps the iterator
                                // from being used after the set has changed.
                                spawnBlock(name);
                                block.remove();
                            }

                            // At most one block is collected per move.
                            break;
                        }
                    }

                    Block below = to.getBlock().getRelative(BlockFace.DOWN);

                    // Standing on the floor launches the player forward and up
                    if (floorZone.containsBlock(below)) {
                        Vector velocity = player1.getEyeLocation().getDirection();

                        // Y is replaced after normalizing, so pitch only shrinks the horizontal
                        // push: looking level along X gives (1, 1.27, 0).
                        velocity.normalize();
                        velocity.setY(1.27D);

                        player1.setVelocity(velocity);
                    }
                }
                else {
                    // A move outside the play zone is redirected to the spawn.
                    event.setTo(spawn);
                }
            }
        }
    }
}
