package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class SoldierKit extends Kit {
	@Override
	public final String getName() {
		return "SOLDIER";
	}
	
	@Override
	public final int getArrowCount() {
		// Also used on respawn to refill slot 8 when the player kept this kit while dead.
		return 2;
	}
	
	@Override
	public final int getHealAmount() {
		return 3;
	}
	
	@Override
	public final int getInterval() {
		return 8;
	}
	
	@Override
	public final String getDisplayName() {
		return Messages2.kitSoldier;
	}
	
	@Override
	public final ItemBuilder getIcon() {
		return new ItemBuilder(Material.STONE_SWORD,
				Messages2.guiKitFormat.replace("%kit%", Messages2.kitSoldier),
				Messages2.kitSoldierLore);
	}
	
	@Override
	public final void giveItems(final ArenaPlayer3 player) {
		final Player p = player.getPlayer();
		p.getInventory().addItem(new ItemBuilder(Material.STONE_SWORD));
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
		// Placed last, after the addItem calls; in an empty inventory those six items fill the
		// slots before 8, so this slot is still free.
		p.getInventory().setItem(8, new ItemBuilder(Material.ARROW));
	}
}
