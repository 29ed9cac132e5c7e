/*
 * Keeps a paged teleporter menu for one Game, where each 27-slot page shows up to 21 player heads
 * in its inner seven columns and arrows in the middle row's outer slots link neighbouring pages.
 * Pages change only when updatePages runs. It detaches spectators whose chosen target is no longer
 * alive, queues every other player, grows or shrinks the page list to fit, then refills the head
 * slots in queue order. openMenu always shows the first page, and findPage maps an open inventory
 * back to its page. Static array and reflection helpers follow.
 */
package ro.syrilor.arcade;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class SpectatorMenu
{
    private Game arena;
    
    /**
     * Pages in display order. The constructor adds the first one, and updatePages never reduces
     * the count below one.
     */
    private List<Menu> pages;

    public SpectatorMenu(Game arena)
    {
        this.pages = new ArrayList<>();
        this.arena = arena;
        this.pages.add(new Menu(Messages.spectatorTeleporter, 27));
    }
    
    public final void openMenu(ArcadePlayer player)
    {
        player.openMenu(this.pages.get(0));
    }
    
    /**
     * Matches by Inventory equality and returns null for an inventory that is not one of these
     * pages.
     */
    public final Menu findPage(Inventory inventory)
    {
        for (Menu page : this.pages) if (page.getInventory().equals(inventory)) return page;
        return null;
    }

    /**
     * Gives page b a back arrow in slot 9 to a, labelled with page, and gives a a forward arrow in
     * slot 17 to b, labelled page + 1. Those two slots are never used for heads.
     */
    private static void linkPages(int page, Menu a, Menu b)
    {
        b.setButton(9, (Consumer<ArcadePlayer>) p -> p.openMenu(a), new ItemBuilder<>(Material.ARROW, Messages.spectatorPage.replace("%page%", String.valueOf(page)), 0));
        a.setButton(17, (Consumer<ArcadePlayer>) p -> p.openMenu(b), new ItemBuilder<>(Material.ARROW, Messages.spectatorPage.replace("%page%", String.valueOf(page + 1)), 0));
    }
    
    @SuppressWarnings("unlikely-arg-type")
    public final void updatePages()
    {
        Queue<ArcadePlayer> spectateable = new ArrayDeque<>();
        for (ArcadePlayer p : this.arena.getPlayers())
        {
            PlayerSettings s = p.getSpectatorState();
            // Spectators with a menu are not listed; only their stale target is checked. Players
            // with no settings, or with a menu disabled, are queued to be watched.
            if (s != null && s.isMenuEnabled())
            {
                ArcadePlayer t;
                if ((t = s.getSpectatorTarget()) != null && !t.isAlive())
                {
                    s.setSpectatorTarget(null);
                    Player player;
                    // A player still attached to a camera target is detached and left flying in
                    // survival, so they are not stuck on a dead target.
                    if ((player = p.getPlayer()).getSpectatorTarget() != null)
                    {
                        player.setSpectatorTarget(null);
                        player.setGameMode(GameMode.SURVIVAL);
                        player.setAllowFlight(true);
                        player.setFlying(true);
                    }
                }
            }
            else spectateable.add(p);
        }
        int pc;
        // For example, 30 listed players give (30 - 1) / 21 + 1 = 2 pages. Nothing is rebuilt when the
        // count already matches.
        if ((pc = (spectateable.size() - 1) / 21 + 1) != this.pages.size())
        {
            // With no listed players, (0 - 1) / 21 + 1 is 1 because integer division truncates -1
            // / 21 to 0. Dropping back to one page restores the plain title and removes the
            // forward arrow to page 2.
            if (pc == 1)
            {
                Menu first = this.pages.get(0);
                first.setTitle(Messages.spectatorTeleporter);
                first.setButton(17, null, null);
            }
            else if (this.pages.size() == 1) this.pages.get(0).setTitle(Messages.spectatorTeleporterPage.replace("%page%", "1"));
            if (pc > this.pages.size())
            {
                Menu last = null;
                int index = this.pages.size();
                Menu c;
                // Pages are made from the highest number down, and each is inserted at the old
                // size, which pushes the ones made before it to the right. Growing from 1 to 3
                // creates page 3, then page 2 linked to 3, giving [1, 2, 3]; the step after the
                // loop then links page 1 to page 2.
                for (int i = pc; i > index; i--)
                {
                    c = new Menu(Messages.spectatorTeleporterPage.replace("%page%", String.valueOf(i)), 27);
                    if (last != null) linkPages(i, c, last);
                    this.pages.add(index, c);
                    last = c;
                }
                if (last != null) linkPages(index, this.pages.get(index - 1), last);
            }
            else
            {
                // Viewers of removed pages are gathered first and then reopened on the new last
                // page, whose forward arrow is cleared.
                List<HumanEntity> viewers = new ArrayList<>();
                while (this.pages.size() > pc) viewers.addAll(this.pages.remove(this.pages.size() - 1).getInventory().getViewers());
                Menu last = this.pages.get(pc - 1);
                last.setButton(17, null, null);
                for (HumanEntity v : viewers) v.openInventory(last.getInventory());
            }
        }
        for (Menu c : this.pages)
        {
            // Columns 1 to 7 of three rows give the 21 head slots, while columns 0 and 8 hold the
            // arrows.
            for (int i = 0; i < 27; i++) if (i % 9 > 0 && i % 9 < 8)
            {
                // Once the queue is empty, the remaining slots are cleared so heads from an
                // earlier, longer list do not stay.
                if (spectateable.size() > 0)
                {
                    Consumer<ArcadePlayer> consumer;
                    ArcadePlayer spectated = spectateable.remove();
                    spectated.getPlayer();
                    // The button captures this player, so it keeps pointing at them until the next
                    // updatePages.
                    c.setButton(i, consumer = viewer -> 
                    {
                        Player player = viewer.getPlayer();
                        // The viewer's own visibility setting decides between attaching the camera
                        // and a plain teleport.
                        if (viewer.getSpectatorState().isVisibilityEnabled())
                        {
                            player.setGameMode(GameMode.SPECTATOR);
                            player.setSpectatorTarget(spectated.getPlayer());
                        }
                        else player.teleport(spectated.getPlayer());
                        viewer.getSpectatorState().setSpectatorTarget(spectated);
                        player.closeInventory();
                        viewer.sendTitle(Messages.spectatorSpectateTitle.replace("%name%", spectated.getDisplayName()), Messages.spectatorSpectateSubtitle, 0, 50, 0);
                    }, new ItemBuilder<ArcadePlayer>(Material.SKULL_ITEM, spectated.getDisplayName(), 3, Messages.spectatorSpectate));
                }
                else c.setButton(i, null, null);
            }
        }
    }

    public SpectatorMenu()
    {
    }

    public static void swap(Object[] array, int first, int second)
    {
        Object temp = array[first];
        array[first] = array[second];
        array[second] = temp;
    }

    public static boolean contains(Object[] array, Object value)
    {
        return containsWithin(array, value, array.length);
    }

    // Searches only the first "limit" elements
    public static boolean containsWithin(Object[] array, Object value, int limit)
    {
        // Checks at most min(length, limit) elements from the start and calls equals on each one.
        // A null element in that range throws NullPointerException, and a limit of 0 or less
        // returns false.
        for (int i = 0; i < Math.min(array.length, limit); i++)
        {
            if (array[i].equals(value))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at methods declared by the type itself, not inherited ones, and stops at the
     * first one the filter accepts.
     */
    public static boolean anyDeclaredMethod(Class type, Predicate filter)
    {
        Method[] declaredMethods;
        int length = (declaredMethods = type.getDeclaredMethods()).length;
        for (int i = 0; i < length; i++)
        {
            if (filter.test(declaredMethods[i]))
            {
                return true;
            }
        }
        return false;
    }
}
