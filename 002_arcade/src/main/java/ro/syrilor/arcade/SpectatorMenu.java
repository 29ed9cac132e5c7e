/*
 * Builds paged 27-slot menus that list the arena's players whose spectator settings are absent or
 * disabled, so spectators can pick someone to watch or teleport to. Pages are kept in order in a
 * list and linked by arrow items in slots 9 and 17. rebuildPages grows or shrinks that list to fit
 * the players and moves viewers of removed pages to the new last page. openFor opens the first
 * page.
 */
package ro.syrilor.arcade;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.function.Consumer;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class SpectatorMenu {

    private Arena arena;
    private List<Menu> pages = new ArrayList<>();
    
    public SpectatorMenu(Arena arena) {
        this.arena = arena;
        pages.add(new Menu(Messages.SPECTATOR_MENU_TITLE, 27));
    }
    
    public final void openFor(ArenaPlayer player) {
        player.openMenu(pages.get(0));
    }
    
    /**
     * Compares by identity, so only a page's own inventory object matches; otherwise null is
     * returned.
     */
    public final Menu findPage(Inventory inventory) {
        for (Menu page : pages) {
            if (page.getInventory() == inventory) {
                return page;
            }
        }
        return null;
    }
    
    /**
     * page is the left page's number: the right page gets a back arrow in slot 9 labelled page,
     * and the left page gets a forward arrow in slot 17 labelled page + 1.
     */
    private static void linkPages(int page, Menu left, Menu right) {
        right.setItem(9, (Consumer<ArenaPlayer>) player -> {
            player.openMenu(left);
        }, new MenuItem(Material.ARROW, Messages.PAGE_ARROW_NAME.replace("%page%", String.valueOf(page))));
        left.setItem(17, (Consumer<ArenaPlayer>) player -> {
            player.openMenu(right);
        }, new MenuItem(Material.ARROW, Messages.PAGE_ARROW_NAME.replace("%page%", String.valueOf(page + 1))));
    }
    
    private void rebuildPages() {
        Queue<ArenaPlayer> spectate = new ArrayDeque<>();
        for (ArenaPlayer other : arena.getPlayers()) {
            ArenaPlayer target;
            SpectatorSettings data = other.getSettings();
            // Every enabled spectator whose target is no longer playing loses that target. If the
            // camera was attached, the player falls back to flying survival.
            if (data != null && data.isEnabled() && (target = data.getTarget()) != null && !target.isPlaying()) {
                data.setTarget(null);
                Player player = other.getPlayer();
                if (player.getSpectatorTarget() != null) {
                    player.setSpectatorTarget(null);
                    player.setGameMode(GameMode.SURVIVAL);
                    player.setAllowFlight(true);
                    player.setFlying(true);
                }
            }
            if (data == null || !data.isEnabled()) {
                spectate.add(other);
            }
        }
        // Each page has 21 player slots, three rows of the seven inner columns. For example, 22
        // players give (22 + 20) / 21 = 2 pages, and no players still give one page.
        int total = Math.max(1, (spectate.size() + 20) / 21); 
        if (total != pages.size()) {
            if (total == 1) {
                Menu page = pages.get(0);
                page.setTitle(Messages.SPECTATOR_MENU_TITLE);
                page.setItem(17, null, null);
            } else if (pages.size() == 1) {
                pages.get(0).setTitle(Messages.PAGE_TITLE.replace("%page%", "1"));
            }
            if (total > pages.size()) {
                Menu left, right = null;
                int size = pages.size(), page = total; 
                // New pages are made from the highest number down and each is inserted at the old
                // size, so they end up in ascending order. Going from 1 page to 3, page 3 is
                // added, then page 2 is inserted before it and linked to it, and finally page 1 is
                // linked to page 2.
                while (page > size) {
                    left = new Menu(Messages.PAGE_TITLE.replace("%page%", String.valueOf(page)), 27);
                    if (right != null) {
                        linkPages(page, left, right);
                    }
                    pages.add(size, right = left);
                    page--;
                }
                if (right != null) {
                    linkPages(size, left = pages.get(size - 1), right);
                }
            } else {
                List<HumanEntity> dispatch = new ArrayList<>();
                // Viewers of the removed trailing pages are gathered, the new last page loses its
                // forward arrow, and those viewers are reopened on it.
                while (pages.size() > total) {
                    dispatch.addAll(pages.remove(pages.size() - 1).getInventory().getViewers());
                }
                Menu left = pages.get(total - 1);
                left.setItem(17, null, null);
                for (HumanEntity view : dispatch) {
                    view.openInventory(left.getInventory());
                }
            }
        }
        for (Menu page : pages) {
            for (int slot = 0; slot < 27; slot++) {
                // Columns 0 and 8 are skipped so the arrows in slots 9 and 17 survive; inner slots
                // left over after the queue runs out are cleared.
                if (slot % 9 > 0 && slot % 9 < 8) {
                    if (spectate.size() > 0) {
                        ArenaPlayer target = spectate.remove();
                        page.setItem(slot, (Consumer<ArenaPlayer>) viewer -> {
                            Player player = viewer.getPlayer();
                            // Spectate mode attaches the camera to the target; otherwise the
                            // viewer is only teleported. In both cases the target is recorded, and
                            // the check at the start of rebuildPages reads it.
                            if (viewer.getSettings().isSpectateMode()) {
                                player.setGameMode(GameMode.SPECTATOR);
                                player.setSpectatorTarget(target.getPlayer());
                            } else {
                                player.teleport(target.getPlayer());
                            }
                            viewer.getSettings().setTarget(target);
                            player.closeInventory();
                            viewer.sendTitle(Messages.TELEPORT_TITLE.replace("%name%", target.getName()), Messages.TELEPORT_SUBTITLE, 0, 50, 0);
                        }, new MenuItem(Material.PLAYER_HEAD, target.getName(), Messages.PLAYER_HEAD_LORE));
                    } else {
                        page.setItem(slot, null, null);
                    }
                }
            }
        }
    }
}
