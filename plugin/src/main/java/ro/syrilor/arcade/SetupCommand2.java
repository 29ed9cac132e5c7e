/*
 * Holds the shared parts of a game type's setup commands. While selecting is true, onInteract
 * records two corner blocks: a left click sets the first and a right click sets the second.
 * consumeSelection builds a CuboidRegion from both corners, passes it to a callback and clears
 * them. runWithBanner wraps a callback's chat output in a banner showing the game type's name.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;

import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public abstract class SetupCommand2 
{

	/**
	 * Corners stay set across commands until consumeSelection uses them.
	 */
	protected Block firstPos;
	protected Block secondPos;
	protected boolean selecting;
	
	protected final static String[] aliases = 
	{
		"setlobby"
	};
	
	public abstract String[] getAliases();
	
	public abstract GameType2 getGameType();
	
	public abstract void execute(GamePlayer2 player, String label);

	public final void runWithBanner(Player player, Runnable callback)
	{
		// Clear previous chat
		for (int a = 0; a < 20; a++) {
			player.sendMessage("");
		}
		
		GameType type = getGameType().getInfo();
		player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
		
		player.sendMessage("§a" + TextUtil.barLine());
		player.sendMessage("      " + type.getColor() + getGameType().getName());
		player.sendMessage("");
		
		callback.run();
		
		player.sendMessage("§a" + TextUtil.barLine());
	}
	
	public final void consumeSelection(Player player, Consumer<CuboidRegion> callback)
	{
		if (firstPos == null || secondPos == null)
		{
			player.sendMessage("§cPlease make a selection first!");
			return;
		}
		
		callback.accept(new CuboidRegion(firstPos, secondPos));
		// The corners are cleared only after the callback returns, so a callback that throws
		// leaves them set.
		firstPos = null;
		secondPos = null;
	}

	public final void onInteract(PlayerInteractEvent event)
	{
		// Clicks are ignored until a subclass sets selecting.
		if (!selecting) {
			return;
		}
		
		Player player = event.getPlayer();
		
		// Other actions, such as clicks in the air, change neither corner.
		if (event.getAction() == Action.LEFT_CLICK_BLOCK)
		{
			firstPos = event.getClickedBlock();		
			player.sendMessage("§eFirst position set. §8(§b" + firstPos.getX() + ", " +  firstPos.getY() + ", " + firstPos.getZ() + "§8)");
		}
		else if (event.getAction() == Action.RIGHT_CLICK_BLOCK)
		{
			secondPos = event.getClickedBlock();
			player.sendMessage("§eSecond position set. §8(§b" + secondPos.getX() + ", " +  secondPos.getY() + ", " + secondPos.getZ() + "§8)");
		}
	}
	
}
