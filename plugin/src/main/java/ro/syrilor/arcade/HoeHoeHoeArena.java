/*
 * Runs the HoeHoeHoe party game, in which players right-click blocks in a colour zone to turn them
 * into their own wool and score one point per block. forceLoadZone sets the countdown and gives
 * each player a spawn, a fresh score object and a colour. loadPlayers hands out the hoe. tick
 * counts the timer down once every 20 ticks and refreshes sidebars and the boss bar; when the
 * timer is 0 it calls awardPlaces instead. onInteract enforces the colouring rules and records
 * each changed block in the arena's block restores.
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

public final class HoeHoeHoeArena
extends PartyGame {
    /**
     * Seconds remaining, also substituted for %timer% in messages.
     */
    private int timer;
    private Location spawn;
    private CuboidRegion colorZone;
    /**
     * Only these four horizontal neighbours count for the adjacency rule; blocks above and below
     * do not.
     */
    private static BlockFace[] adjacentFaces = new BlockFace[]{BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};

    public HoeHoeHoeArena(PartyArena partyArena, PartyGameType gameType) {
        super(partyArena, gameType);
    }

    @Override
    public void forceLoadZone() {
        // One extra second is added because the first qualifying tick decrements before anything
        // is shown. With a setting of 60 the timer starts at 61 and the first sidebar shows 60.
        this.timer = (Integer)this.arena.getSetting(PartyArena.HOE_HOE_HOE_PLAY_TIME) + 1;
        super.forceLoadZone();
        int colorIdx = 0;
        for (ArcadeGamePlayer gamePlayer : (Iterable<ArcadeGamePlayer>) this.arena.getPlayers()) {
            gamePlayer.teleportTo(this.spawn);
            gamePlayer.setScore(new PlayerStats6());
            // Colours are handed out in iteration order. The player count must not exceed the
            // number of WoolColor constants, or the array index throws.
            gamePlayer.setColor(WoolColor.values()[colorIdx]);
            gamePlayer.sendMessages(this.replaceAllPlaceholders(PlaceholderText.hoeHoeHoeStartLines));
            ++colorIdx;
        }
    }

    @Override
    public void loadPlayers() {
        super.loadPlayers();
        for (ArcadeGamePlayer gamePlayer : (Iterable<ArcadeGamePlayer>) this.arena.getPlayers()) {
            // The hoe goes in hotbar slot 0, which onInteract requires as the held slot.
            gamePlayer.getPlayer().getInventory().setItem(0, new ItemBuilder(Material.DIAMOND_HOE, gamePlayer.formatMessage(PlaceholderText.hoeHoeHoeItem)));
        }
    }

    @Override
    public void tick(long tickTime) {
        if (tickTime % 20L == 0L) {
            // awardPlaces is called on each twentieth tick at which the timer is already 0.
            if (this.timer > 0) {
                --this.timer;
                Arrays.sort(this.rankedPlayers, this.rankComparator);
                // Sidebar lines are built once per second after sorting and shared by all players.
                String[] scoreboardLines = this.replaceAllPlaceholders(PlaceholderText.partyGameSidebarLines);
                for (ArcadeGamePlayer gamePlayer : (Iterable<ArcadeGamePlayer>) this.arena.getPlayers()) {
                    gamePlayer.updateScoreboard(scoreboardLines);
                    gamePlayer.sendActionBar2(PlaceholderText.hoeHoeHoeYour);
                }
                this.arena.getBossBar().setTitle(this.replacePlaceholders(PlaceholderText.hoeHoeHoeTimeLeft));
            } else {
                this.awardPlaces();
            }
        }
        super.tick(tickTime);
    }

    public void setSpawn(Location spawn) {
        this.spawn = spawn;
    }

    public void setColorZone(CuboidRegion colorZone) {
        this.colorZone = colorZone;
    }

    @Override
    public void save(ConfigSection section) {
        super.save(section);
        section.setLocation("Spawn", this.spawn);
        section.setSelection("ColorZone", this.colorZone);
    }

    @Override
    public void load(ConfigSection section) {
        super.load(section);
        this.spawn = section.getLocation("Spawn");
        this.colorZone = section.getSelection("ColorZone");
    }

    @Override
    public String replacePlaceholders(String message) {
        return super.replacePlaceholders(message.replace("%timer%", String.valueOf(this.timer)));
    }

    @EventHandler
    private void onInteract(PlayerInteractEvent e) {
        Player owner = e.getPlayer();
        ArcadeGamePlayer gamePlayer = (ArcadeGamePlayer) this.arena.getPlayers().getByEntity(owner);
        if (gamePlayer != null) {
            // Every interaction by an arena player is cancelled, including spectators and left
            // clicks, so no vanilla block or item use happens.
            e.setCancelled(true);
            if (gamePlayer.isSpectating() || e.getAction() != Action.RIGHT_CLICK_BLOCK) {
                return;
            }
            Block clickedBlock = e.getClickedBlock();
            // Only right clicks with slot 0 selected, on a non-wool block inside the colour zone,
            // go further. Wool is excluded so that claimed blocks cannot be recoloured.
            if (owner.getInventory().getHeldItemSlot() != 0 || !this.colorZone.containsBlock(clickedBlock) || BlockUtil.isWool(clickedBlock.getType())) {
                return;
            }
            // after the first block, a player may only colour blocks next to their own colour
            if (gamePlayer.getRoundStats().getScore() > 0) {
                // For example, a player with a score of 3 may colour a block only if its north,
                // south, east or west neighbour is already their wool.
                boolean cantPlaceHere = true;
                for (BlockFace blockFace : adjacentFaces) {
                    Block neighbour = clickedBlock.getRelative(blockFace);
                    if (neighbour.getType() != gamePlayer.getColor().getWool()) continue;
                    cantPlaceHere = false;
                    break;
                }
                if (cantPlaceHere) {
                    gamePlayer.sendMessage3(PlaceholderText.hoeHoeHoeOnly);
                    return;
                }
            }
            // The score doubles as the count of blocks claimed, which is why a score of 0 lifts
            // the adjacency rule.
            gamePlayer.getRoundStats().addScore(1);
            // The original block state is stored before the change so the arena can put it back
            // later.
            this.arena.getBlockRestores().add(clickedBlock.getState());
            clickedBlock.setType(gamePlayer.getColor().getWool());
            Location particleLocation = clickedBlock.getLocation().add(0.5, 0.9, 0.5);
            // Player.spawnParticle shows these effects only to the clicking player.
            owner.spawnParticle(Particle.CLOUD, particleLocation, 3, 0.1, 0.1, 0.1);
            owner.spawnParticle(Particle.SMOKE_LARGE, particleLocation, 3, 0.1, 0.1, 0.1);
        }
    }
}
