/*
 * Runs a timed block-painting game in which each member paints blocks in their tier's material by
 * right-clicking inside the color zone with the hoe in the first hotbar slot. start reads the
 * configured time and hands out tiers in member order, and assignPlayers gives out the hoes. tick
 * counts down once every 20 counter values, re-sorting players by score and refreshing the
 * scoreboard and subtitles until the time is gone, then ends the game. Each painted block's prior
 * state goes to the plugin's restore list, and the spawn and color zone are saved and loaded with
 * the section.
 */
package ro.syrilor.arcade;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public final class HoeHoeGame extends ArcadeGame {
    /**
     * Seconds left, shown wherever %timer% appears.
     */
    private int remainingSeconds;
    private Location spawnLocation;
    private Region colorZone;

    /**
     * Only the four horizontal neighbours count for the adjacency rule; blocks above and below do
     * not.
     */
    private static BlockFace[] adjacentFaces = {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};

    public HoeHoeGame(ArcadeManager manager, GameType type) {
        super(manager, type);
    }

    @Override
    public final void start() {
        // The extra second is used by the first counting tick, which decrements before drawing, so
        // a TIME of 60 first shows 60.
        remainingSeconds = ((Integer) plugin.get(ArcadeManager.TIME)).intValue() + 1;
        int i = 0;
        super.start();
        for (ArenaPlayer2 player : plugin.getMembers()) {
            player.setSpawn(spawnLocation);
            player.setStats(new PlayerStats());
            // The i-th member gets the i-th tier in declaration order.
            player.setTier(Tier.values()[i]);
            player.setStatus(getMessage(MessageKey.STATUS));
            i++;
        }
    }

    @Override
    public final void assignPlayers() {
        super.assignPlayers();

        for (ArenaPlayer2 player : plugin.getMembers()) {
            // Slot 0 matches the held-slot check in onPlayerInteract.
            player.getPlayer().getInventory().setItem(0, new ItemBuilder(Material.DIAMOND_HOE, player.getText(MessageKey.HOE_NAME)));
        }
    }

    @Override
    public final void tick(long counter) {
        // The countdown body runs once every 20 counter values; super.tick still runs on every
        // call.
        if (counter % 20 == 0) {
            // When the count reaches zero it is shown as 0 once, and the next counting tick calls
            // endGame; from 1 it goes 1 to 0, then ends.
            if (remainingSeconds > 0) {
                remainingSeconds--;
                // Players are sorted by SCORE_ORDER each second, before the scoreboard message is
                // built.
                Arrays.sort(players, SCORE_ORDER);
                String[] lineChars = getMessage(MessageKey.SCOREBOARD);

                for (ArenaPlayer2 player : plugin.getMembers()) {
                    player.setLines(lineChars);
                    player.sendSubtitle(MessageKey.SUBTITLE);
                }
                plugin.getScoreboard().setTitle(getMessage(MessageKey.TITLE));
            } else {
                endGame();
            }
        }
        super.tick(counter);
    }

    public final void setSpawnLocation(Location spawnLocation) {
        this.spawnLocation = spawnLocation;
    }

    public final void setColorZone(Region colorZone) {
        this.colorZone = colorZone;
    }

    @Override
    public final void save(ConfigSection section) {
        super.save(section);
        section.set("Spawn", spawnLocation);
        section.set("ColorZone", colorZone);
    }

    @Override
    public final void load(ConfigSection section) {
        super.load(section);
        spawnLocation = section.getLocation("Spawn");
        colorZone = section.getRegion("ColorZone");
    }

    @Override
    public final String replacePlaceholders(String str) {
        // %timer% is replaced first, then the base class handles the rest of the placeholders.
        return super.replacePlaceholders(str.replace("%timer%", String.valueOf(remainingSeconds)));
    }

    @EventHandler
    private void onPlayerInteract(PlayerInteractEvent event) {
        Player bukkitPlayer = event.getPlayer();
        ArenaPlayer2 player = plugin.getMembers().get(bukkitPlayer);
        if (player != null) {
            // Every interaction by a member is cancelled, spectators and clicks outside the zone
            // included.
            event.setCancelled(true);
            if (!player.isSpectator() && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                Block clicked = event.getClickedBlock();
                // A block counts only with the hoe slot held, inside the color zone, and for a
                // material MaterialFilter does not ignore.
                if (bukkitPlayer.getInventory().getHeldItemSlot() == 0 && colorZone.contains(clicked) && !MaterialFilter.isIgnored(clicked.getType())) {
                    // After the first block, new blocks must touch one of the player's own color
                    if (player.getStats().getScore() > 0) {
                        // A score of 0 marks the first block, which may go anywhere. From a score
                        // of 1 on, a north, south, east or west neighbour must already be the
                        // player's material.
                        boolean noneFound = true;
                        for (BlockFace face : adjacentFaces) {
                            Block adjacent = clicked.getRelative(face);
                            if (adjacent.getType() == player.getTier().getMaterial()) {
                                noneFound = false;
                                break;
                            }
                        }
                        if (noneFound) {
                            player.sendMessage(MessageKey.CANNOT_PLACE);
                            return;
                        }
                    }

                    // One point per painted block.
                    player.getStats().addScore(1);
                    // The state is captured before setType, so the restore list keeps the block as
                    // it was.
                    plugin.getRestoreStates().add(clicked.getState());
                    clicked.setType(player.getTier().getMaterial());
                    // Offsets put the particles at the block's centre, just below its top face;
                    // Player.spawnParticle shows them only to the clicking player.
                    Location location = clicked.getLocation().add(0.5D, 0.9D, 0.5D);
                    bukkitPlayer.spawnParticle(Particle.CLOUD, location, 3, 0.1D, 0.1D, 0.1D);
                    bukkitPlayer.spawnParticle(Particle.SMOKE_LARGE, location, 3, 0.1D, 0.1D, 0.1D);
                }
            }
        }
    }
}
