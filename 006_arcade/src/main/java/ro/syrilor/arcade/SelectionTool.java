/*
 * Lets an admin mark a cuboid while selecting is true: a left click on a block sets the first
 * corner and a right click sets the second, each echoing its coordinates. takeRegion passes a
 * Region of both corners to a callback and then clears them, so each selection is used once.
 * runWithBanner frames command output between headed separator lines.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public abstract class SelectionTool {
	
	protected Block firstPosition;
	protected Block secondPosition;
	
	protected boolean selecting;
	
	protected static final String[] subcommands = { "setlobby" };
	
	public abstract void execute(ArcadeUser player, String sub);
	
	public abstract String[] getAliases();
	public abstract GameManager getManager();
	
	public final void runWithBanner(Player player, Runnable action) {
		// Twenty blank lines push earlier chat out of view before the banner.
		for (int i = 0; i < 20; i++) {
			player.sendMessage("");
		}
		
		GameType type = getManager().getGameType();
		
		player.playSound(player.getLocation(), Sounds.levelUp, 1.0F, 1.0F);
		player.sendMessage("§a" + TextUtil.line());
		player.sendMessage("      " + type.getColor() + getManager().getName());
		player.sendMessage("");
		
		action.run();
		
		player.sendMessage("§a" + TextUtil.line());
	}
	
	public final void takeRegion(Player player, Consumer action) {
		// Nothing reaches the callback when either corner is missing.
		if (firstPosition == null || secondPosition == null) {
			player.sendMessage("§cPlease make a selection first!");
			return;
		}
		
		action.accept(new Region(firstPosition, secondPosition));

		secondPosition = null;
		firstPosition = null;
	}
	
	public final void onInteract(PlayerInteractEvent event) {
		if (selecting) {
			Player player = event.getPlayer();
			
			if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
				firstPosition = event.getClickedBlock();
				
				player.sendMessage("§eFirst position set. §8(§b" + firstPosition.getX() + ", " + firstPosition.getY() + ", " + firstPosition.getZ() + "§8)");
			} else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
				secondPosition = event.getClickedBlock();
				
				player.sendMessage("§eSecond position set. §8(§b" + secondPosition.getX() + ", " + secondPosition.getY() + ", " + secondPosition.getZ() + "§8)");
			}
		}
	}
}
