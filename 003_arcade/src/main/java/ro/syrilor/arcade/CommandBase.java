/*
 * Supplies the shared machinery for arcade sub-commands. Each subclass gives its aliases, its game
 * and how it handles an invocation. This class adds a framed chat header and a two-corner block
 * selection. The selection state lives on the command instance: onInteract records corners only
 * while selecting is true. acceptSelection then turns both corners into a Region, passes it on and
 * clears them.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;

import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public abstract class CommandBase {

    protected final static String[] DEFAULT_ALIASES = new String[]{"setlobby"};
    protected Block first;
    protected Block second;
    protected boolean selecting;

    public abstract void handleCommand(ArcadePlayer2 player, String alias);

    public abstract String[] getAliases();

    public abstract GameManager getGame();

    /**
     * Twenty blank lines push older chat out of view before the frame is drawn. Anything the
     * runnable sends lands between the two bars, under the game's type in its color.
     */
    public final void runWithHeader(Player sender, Runnable runnable) {
        for (int i = 0; i < 20; i++) {
            sender.sendMessage("");
        }

        GameType gType = getGame().getGameType();
        sender.playSound(sender.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.0F);
        sender.sendMessage("§a" + TextUtils.getBar());
        sender.sendMessage("      " + gType.getColor() + getGame().getType());
        sender.sendMessage("");
        runnable.run();
        sender.sendMessage("§a" + TextUtils.getBar());
    }

    /**
     * Both corners must be set. After the consumer runs they are cleared, so each new region needs
     * a fresh pair of clicks.
     */
    public final void acceptSelection(Player player, Consumer consumer) {
        if (this.first != null && this.second != null) {
            Region region = new Region(this.first, this.second);
            consumer.accept(region);
            this.second = null;
            this.first = null;
        } else {
            player.sendMessage("§cPlease make a selection first!");
        }

    }

    /**
     * Clicks count only while selecting is set. Any other action, such as clicking air, leaves
     * both corners as they were.
     */
    public final void onInteract(PlayerInteractEvent event) {
        if (this.selecting) {
            Player player = event.getPlayer();
            if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
                this.first = event.getClickedBlock();
                player.sendMessage("§eFirst position set. §8(§b" + this.first.getX() + ", " + this.first.getY() + ", " + this.first.getZ() + "§8)");
            } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                this.second = event.getClickedBlock();
                player.sendMessage("§eSecond position set. §8(§b" + this.second.getX() + ", " + this.second.getY() + ", " + this.second.getZ() + "§8)");
            }

        }
    }

}
