// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private final BlockState replacedBlockState;
    private final Player player;

    /**
     * Takes only the placed block, the replaced state and the player; Bukkit's constructor also
     * takes the block placed against, the item in hand, a build flag and the hand.
     */
    public BlockPlaceEvent(Block placedBlock, BlockState replacedBlockState, Player player) {
        super(placedBlock);
        this.replacedBlockState = replacedBlockState;
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getBlockPlaced() {
        return getBlock();
    }

    public BlockState getBlockReplacedState() {
        return replacedBlockState;
    }

    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
