/*
 * Contract for version-specific server hooks: adding and removing arena players, tracking, hiding
 * and registering entities, block labels, holograms and point entities, scoreboard scores and team
 * options, titles and fireworks, interaction handling and per-name status bars.
 */
package ro.syrilor.arcade;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.NameTagVisibility;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;

public interface VersionAdapter {

	void addPlayer(ArcadePlayer player);
	void removePlayer(ArcadePlayer player);
	void trackEntity(LivingEntity entity);
	void setBlockText(Block block, String text);
	Hologram createHologram(Location loc, String name, Kit kit);
	PointEntity createPoint(World world, double x, double y, double z);
	void showScore(Player player, int pos, Objective o, Score score);
	void setTeamNameTag(Player player, String name, String color, String name2, NameTagVisibility visibility);
	void setTeamOption(Player player, String name, String color, String name2, NameTagVisibility visibility, int type);
	void sendMessage(Player player, String color);
	void sendTitleTimes(Player player, String title, String msg, int fadeIn, int stay, int fadeOut);
	/**
	 * The default returns true when the block's type is anything other than AIR, and false for
	 * AIR.
	 */
	default boolean isBlockAir(Block block) { if (block.getType() != Material.AIR) { return true; } return false; }
	void registerEntity(Class entityClass, String name, int id);
	void untrackEntity(LivingEntity entity);
	void hideEntity(LivingEntity entity);
	ItemStack getPlayerItem(Player player);
	void playFirework(Firework f);
	boolean handleInteract(PlayerInteractEvent event);
	StatusBar getPlayerState(String name);

}
