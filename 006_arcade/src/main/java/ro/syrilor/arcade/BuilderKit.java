/*
 * Defines the builder kit: its name, display text and menu icon, 2 arrows, a heal amount of 4, 8
 * extra lives, and an equip step that fills a player's inventory with tools and weapons.
 */
package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class BuilderKit extends Kit2 {
    @Override
    public final String getName() {
        return "BUILDER";
    }

    @Override
    public final int getArrowCount() {
        return 2;
    }

    @Override
    public final String getDisplayName() {
        return Messages3.kitBuilder;
    }

    @Override
    public final ItemBuilder getIcon() {
        // The kit's display name replaces the %kit% placeholder in the shared GUI format.
        return new ItemBuilder(Material.IRON_PICKAXE, Messages3.guiKitFormat.replace("%kit%", Messages3.kitBuilder), 0, Messages3.kitBuilderLore);
    }

    @Override
    public final int getHealAmount() {
        return 4;
    }

    @Override
    public final int getExtraLives() {
        return 8;
    }

    @Override
    public final void equip(ArenaPlayer arenaPlayer) {
        Player player = arenaPlayer.getPlayer();
        // The arrows are placed directly into hotbar slot 8 before any addItem call. The later
        // items then fill the first free slots from 0 upward and leave that slot alone.
        player.getInventory().setItem(8, new ItemStack(Material.ARROW, 2));
        player.getInventory().addItem(new ItemStack[]{new ItemBuilder(Material.WOOD_SWORD, 0)});
        player.getInventory().addItem(new ItemStack[]{new ItemBuilder(Material.BOW, 0).enchant(Enchantment.ARROW_DAMAGE, 1)});
        player.getInventory().addItem(new ItemStack[]{new ItemBuilder(Material.IRON_PICKAXE, 0)});
        player.getInventory().addItem(new ItemStack[]{new ItemBuilder(Material.STONE_AXE, 0)});
        // Wool is given only when the game's current state enables it. Its data value comes from
        // the player's team colour, so the 24 blocks match the team.
        if (arenaPlayer.getGame2().getState().isWoolEnabled())
            player.getInventory().addItem(new ItemStack[]{new ItemStack(Material.WOOL, 24, (short)(arenaPlayer.getTeam().getColor()).getWoolData())});
        player.getInventory().addItem(new ItemStack[]{new ItemBuilder(Material.STONE_SPADE, 0)});
    }
}
