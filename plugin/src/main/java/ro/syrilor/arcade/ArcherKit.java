package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class ArcherKit extends Kit {
	@Override
	public final String getName() {
		return "ARCHER";
	}
	
	@Override
	public final int getArrowCount() {
		// Also used on respawn to refill slot 8 when the player kept this kit while dead.
		return 4;
	}
	
	@Override
	public final int getHealAmount() {
		return 3;
	}
	
	@Override
	public final int getInterval() {
		return 4;
	}
	
	@Override
	public final String getDisplayName() {
		return Messages2.kitArcher;
	}
	
	@Override
	public final ItemBuilder getIcon() {
		return new ItemBuilder(Material.BOW,
				Messages2.guiKitFormat.replace("%kit%", Messages2.kitArcher), Messages2.kitArcherLore);
	}
	
	@Override
	public final void giveItems(final ArenaPlayer3 player) {
		final Player p = player.getPlayer();
		// Arrows are placed in slot 8 before the addItem calls, so the later items fill the other
		// free slots.
		p.getInventory().setItem(8, new ItemStack(Material.ARROW, 4));
		p.getInventory().addItem(new ItemBuilder(Material.WOODEN_SWORD));
		p.getInventory().addItem(
				new ItemBuilder(Material.BOW).withEnchant(
						Enchantment.ARROW_DAMAGE, 1));
		p.getInventory().addItem(new ItemBuilder(Material.STONE_PICKAXE));
		p.getInventory().addItem(new ItemBuilder(Material.WOODEN_AXE));
		if (player.getWallsGame().getState().givesBlocks()) {
			p.getInventory().addItem(
					new ItemStack(player.getTeam().getColor().getWool(), 10));
		}
		p.getInventory().addItem(new ItemBuilder(Material.WOODEN_SHOVEL));
	}
}
