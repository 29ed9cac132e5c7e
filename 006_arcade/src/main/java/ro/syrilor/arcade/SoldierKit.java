/*
 * Defines the soldier kit: its name, display text and menu icon, 2 arrows, a heal amount of 3, 8
 * extra lives, and an equip step that fills a player's inventory with stone and wood tools.
 */
package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class SoldierKit extends Kit2 {
    @Override
    public final String getName() {
        return "SOLDIER";
    }

    @Override
    public final int getArrowCount() {
        return 2;
    }

    @Override
    public final int getHealAmount() {
        return 3;
    }

    @Override
    public final int getExtraLives() {
        return 8;
    }

    @Override
    public final String getDisplayName() {
        return Messages3.kitSoldier;
    }

    @Override
    public final ItemBuilder getIcon() {
        // The kit's display name replaces the %kit% placeholder in the shared GUI format, with a
        // stone sword as the icon.
        return new ItemBuilder(Material.STONE_SWORD, Messages3.guiKitFormat.replace("%kit%", Messages3.kitSoldier), 0, Messages3.kitSoldierLore);
    }

    @Override
    public final void equip(ArenaPlayer arenaPlayer) {
        Player player = arenaPlayer.getPlayer();
        player.getInventory().addItem(new ItemStack[]{new ItemBuilder(Material.STONE_SWORD, 0)});
        player.getInventory().addItem(new ItemStack[]{new ItemBuilder(Material.BOW, 0).enchant(Enchantment.ARROW_DAMAGE, 1)});
        player.getInventory().addItem(new ItemStack[]{new ItemBuilder(Material.STONE_PICKAXE, 0)});
        player.getInventory().addItem(new ItemStack[]{new ItemBuilder(Material.WOOD_AXE, 0)});
        // Wool is given only when the game's current state enables it. Its data value comes from
        // the team colour, and the soldier gets 10 blocks.
        if (arenaPlayer.getGame2().getState().isWoolEnabled())
            player.getInventory().addItem(new ItemStack[]{new ItemStack(Material.WOOL, 10, (short)(arenaPlayer.getTeam().getColor()).getWoolData())});
        player.getInventory().addItem(new ItemStack[]{new ItemBuilder(Material.WOOD_SPADE, 0)});
        // The arrows are set last and directly into hotbar slot 8. The at most six items added
        // before occupy slots 0 to 5, so nothing is overwritten.
        player.getInventory().setItem(8, new ItemStack(Material.ARROW, 2));
    }
}
