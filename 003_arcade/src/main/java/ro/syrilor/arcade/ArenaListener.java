/*
 * Turns Bukkit events into race rules for one ArenaGame, which keeps this listener registered
 * between start and stop. Item merge and despawn events are cancelled for the game's dropped
 * items, so every drop stays in place as its own entity. When a player moves into a new block,
 * leaving the play zone or stepping into liquid sends them back to their checkpoint with a
 * penalty, and entering the finish zone marks them as finished. Pickups of drops are cancelled so
 * each item remains for others; instead, each player is credited once per item with coins,
 * checkpoint progress or a power-up.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public final class ArenaListener implements Listener {

    private ArenaGame game;

    public ArenaListener(ArenaGame game) {
        this.game = game;
    }

    @EventHandler
    private void onItemMerge(ItemMergeEvent e) {
        if (game.getDroppedItems().contains(e.getEntity())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    private void onItemDespawn(ItemDespawnEvent e) {
        if (game.getDroppedItems().contains(e.getEntity())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    private void onPlayerMove(PlayerMoveEvent e) {
        Player player = e.getPlayer();

        // Players outside this game are ignored.
        ArenaPlayer arenaPlayer = (ArenaPlayer) game.getPlayers().find(player);

        if (arenaPlayer == null) {
            return;
        }

        Location to = e.getTo();
        Location from = e.getFrom();

        // Moves within the same block, including pure head turns, are ignored, so the rest runs at
        // most once per block crossed.
        if (to.getBlockX() == from.getBlockX() && to.getBlockY() == from.getBlockY() && to.getBlockZ() == from.getBlockZ()) {
            return;
        }

        if (game.getState() != GameState.IN_GAME) {
            return;
        }

        if (!game.getMapSettings().isInsideLocation(to) || to.getBlock().isLiquid()) {
            // Finished and running players alike are sent back to the checkpoint, but only running
            // ones pay. They gain a death and lose their power-up and the coins counted in penalty
            // since the last checkpoint. The items collected since then become pickable again. For
            // example, 5 coins taken since the last checkpoint means a penalty of 5, which is
            // subtracted from coins.
            e.setTo(arenaPlayer.getCheckpoint());

            if (!arenaPlayer.isFinished()) {
                arenaPlayer.setDeaths(arenaPlayer.getDeaths() + 1);

                arenaPlayer.playSound(Sound.BLOCK_NOTE_BLOCK_BASS, 1.0F, 1.0F);
                arenaPlayer.setCoins(arenaPlayer.getCoins() - arenaPlayer.getPenalty());
                arenaPlayer.getPickedItems().removeAll(arenaPlayer.getCollectedItems());
                arenaPlayer.getCollectedItems().clear();
                arenaPlayer.setPenalty(0);
                arenaPlayer.setPowerUp(null);
            }
            return;
        }
        else if (arenaPlayer.isFinished() || !game.getFinishZone().isInsideLocation(to)) {
            return;
        }

        FireworkLauncher.launch(to);
        arenaPlayer.setFinished(true);
        arenaPlayer.setFinished(true, true);
        arenaPlayer.setProgress(100);
        arenaPlayer.setSpawn(to);
        arenaPlayer.setPenalty(0);
        arenaPlayer.getCollectedItems().clear();

        game.getPlayingTeam().removeEntry(player.getName());
        game.getFinishedTeam().addEntry(player.getName());

        // Every still-running player's placement goes up by one, so each finisher keeps the
        // placement they had at that moment. An earlier finisher therefore sits below everyone who
        // finishes later, which is how rankingComparator orders finishers.
        for (ArenaPlayer other : (Iterable<ArenaPlayer>) game.getPlayers()) {
            if (!other.isFinished()) {
                other.setPlacement(other.getPlacement() + 1);
            }
        }

        // Elapsed time is 601 minus countdown, which matches start's default of 600 plus one. With
        // countdown at 481, the broadcast shows 120 seconds formatted by formatTime.
        game.getPlayers().broadcast(arenaPlayer.formatMessage(Messages.FINISH_MESSAGE) + " §a" + TextUtils.formatTime(601 - game.getCountdown()));

        // Runs last, so that end, if everyone has now finished, sees this player as finished.
        game.checkFinishState();
    }

    @EventHandler
    private void onEntityPickupItem(EntityPickupItemEvent e) {
        if (e.getEntityType() != EntityType.PLAYER) {
            return;
        }

        Item item = e.getItem();

        if (!game.getDroppedItems().contains(item)) {
            return;
        }

        // Cancelled for every arena drop so the item stays for others; its effect is applied below
        // instead.
        e.setCancelled(true);

        ArenaPlayer arenaPlayer = (ArenaPlayer) game.getPlayers().find(e.getEntity());

        // pickedItems.add returns false when this player already took the item. Each drop
        // therefore counts once per player, until a return to the checkpoint makes it pickable
        // again.
        if (arenaPlayer == null || arenaPlayer.isFinished() || !arenaPlayer.getPickedItems().add(item)) {
            return;
        }

        /*
         * Set a checkpoint once enough items have been collected.
         */

        Player player = arenaPlayer.getPlayer();
        ItemStack itemStack = item.getItemStack();

        arenaPlayer.getCollectedItems().add(item);

        // The checkpoint is set when the count exceeds the setting, so with 15 it happens on the
        // 16th item since the last checkpoint. A coin from that same pickup is kept and not
        // added to the penalty.
        if (arenaPlayer.getCollectedItems().size() > ((Integer)game.getSetting(ArenaGame.checkpointKey))) {
            arenaPlayer.setPenalty(0);
            arenaPlayer.getCollectedItems().clear();

            arenaPlayer.setSpawn(player.getLocation());
            arenaPlayer.sendMessage(Messages.CHECKPOINT_MESSAGE);
        }

        /*
         * Check if player picked up a gold coin.
         */

        if (itemStack.getType() == Material.GOLD_NUGGET) {
            // A coin booster doubles a coin to 2. The penalty grows by the same amount only while
            // the item is still in collectedItems.
            if (arenaPlayer.getPowerUp() == PowerUp.COIN_BOOSTER) {
                arenaPlayer.setCoins(arenaPlayer.getCoins() + 2);
                if (arenaPlayer.getCollectedItems().contains(item)) {
                    arenaPlayer.setPenalty(arenaPlayer.getPenalty() + 2);
                }
            } else {
                arenaPlayer.setCoins(arenaPlayer.getCoins() + 1);
                if (arenaPlayer.getCollectedItems().contains(item)) {
                    arenaPlayer.setPenalty(arenaPlayer.getPenalty() + 1);
                }
            }

            arenaPlayer.playSound(Sound.ENTITY_ARROW_HIT_PLAYER, 0.7F, 1.0F);

            return;
        }

        /*
         * Check if player picked up a power up.
         */

        PowerUp powerUp;

        // A new power-up is ignored while one is active; otherwise it lasts 10 of ArenaGame's
        // once-per-20-ticks steps.
        if (arenaPlayer.getPowerUp() == null && (powerUp = PowerUp.fromMaterial(itemStack.getType())) != null) {
            arenaPlayer.setPowerUp(powerUp);
            arenaPlayer.setPowerUpTime(10);

            arenaPlayer.playSound(Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.0F);
            arenaPlayer.sendMessage(Messages.POWERUP_MESSAGE.replace("%powerup%", powerUp.getName()));
        }
    }

}
