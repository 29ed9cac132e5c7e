package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class BuilderKit extends Kit {
	@Override
	public final String getName() {
		return "BUILDER";
	}
	
	@Override
	public final int getArrowCount() {
		// Also used on respawn to refill slot 8 when the player kept this kit while dead.
		return 2;
	}
	
	@Override
	public final int getHealAmount() {
		return 4;
	}
	
	@Override
	public final int getInterval() {
		return 8;
	}
	
	@Override
	public final String getDisplayName() {
		return Messages2.kitBuilder;
	}
	
	@Override
	public final ItemBuilder getIcon() {
		return new ItemBuilder(Material.IRON_PICKAXE,
				Messages2.guiKitFormat.replace("%kit%", Messages2.kitBuilder),
				Messages2.kitBuilderLore);
	}
	
	@Override
	public final void giveItems(final ArenaPlayer3 player) {
		final Player p = player.getPlayer();
		// Arrows are placed in slot 8 before the addItem calls, so the later items fill the other
		// free slots.
		p.getInventory().setItem(8, new ItemStack(Material.ARROW, 2));
		p.getInventory().addItem(new ItemBuilder(Material.WOODEN_SWORD));
		p.getInventory().addItem(
				new ItemBuilder(Material.BOW).withEnchant(
						Enchantment.ARROW_DAMAGE, 1));
		p.getInventory().addItem(new ItemBuilder(Material.IRON_PICKAXE));
		p.getInventory().addItem(new ItemBuilder(Material.STONE_AXE));
		if (player.getWallsGame().getState().givesBlocks()) {
			p.getInventory().addItem(
					new ItemStack(player.getTeam().getColor().getWool(), 24));
		}
		p.getInventory().addItem(new ItemBuilder(Material.STONE_SHOVEL));
	}
}
