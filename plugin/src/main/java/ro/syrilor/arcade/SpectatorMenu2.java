/*
 * Builds the paged player-picker inventory for an arena's spectators and holds static location and
 * block comparison helpers. Each call to openFirstPage makes refreshPages rebuild the pages from
 * the arena's current players. It detaches menu spectators whose target stopped playing, grows or
 * shrinks the page list, and links neighbouring pages with arrow buttons. It then fills head
 * buttons that attach or teleport the viewer to the chosen player. The first page, made by the
 * constructor, is never removed.
 */
package ro.syrilor.arcade;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class SpectatorMenu2 {

	private Arena3 game;
	/**
	 * Ordered ClickableInventory pages; index 0 is page 1.
	 */
	private List pages;
	
	public SpectatorMenu2(Arena3 game) {
		
		this.pages = new ArrayList();
		this.game = game;
		this.pages.add(new ClickableInventory(Messages.H, 27));
	}
	
	public final void openFirstPage(ArenaPlayer player) {
		
		refreshPages();
		player.openMenu((ClickableInventory)this.pages.get(0));
	}
	
	/**
	 * Matches by identity, so only the exact inventory objects of these pages are found; returns
	 * null otherwise.
	 */
	public final ClickableInventory findPage(Inventory inv) {
		
		ClickableInventory page;
		Iterator<ClickableInventory> it = this.pages.iterator();
		while (it.hasNext()) {
			if ((page = it.next()).getInventory() == inv) {
				return page;
			}
		}
		return null;
	}

	/**
	 * Slot 9 is the middle row's left edge and 17 its right edge. Example: linkPages(2, page2,
	 * page3) gives page3 a back arrow to page2 labelled 2, and page2 a forward arrow to page3
	 * labelled 3.
	 */
	private static void linkPages(int global_page, ClickableInventory my_page, ClickableInventory next_page) {
		
		next_page.setButton(9, (ArenaPlayer p) -> {
			p.openMenu(my_page);
		}, new ItemBuilder(Material.ARROW, Messages.D.replace("%page%", String.valueOf(global_page))));
		my_page.setButton(17, (ArenaPlayer p) -> {
			p.openMenu(next_page);
		}, new ItemBuilder(Material.ARROW, Messages.D.replace("%page%", String.valueOf(global_page+1))));
	}
	
	private void refreshPages() {
		
		int pages, before, player_id;
		Player player;
		SpectatorMenu sm;
		ArenaPlayer ps;
		List<HumanEntity> viewers;
		ClickableInventory page, prev;
		Queue<ArenaPlayer> players = new ArrayDeque<>();
		
		for (ArenaPlayer p : (Iterable<ArenaPlayer>) this.game.getPlayers()) {
			// Menu spectators whose chosen target has stopped playing lose that target and, if
			// still attached as a camera, are returned to flying survival.
			if ((sm = p.getSpectatorMode()) != null && sm.isWithMenu() && (ps = sm.getSpectator()) != null && !ps.isPlaying()) {
				sm.setSpectator(null);
				if ((player = p.getPlayer()).getSpectatorTarget() != null) {
					player.setSpectatorTarget(null);
					player.setGameMode(GameMode.SURVIVAL);
					player.setAllowFlight(true);
					player.setFlying(true);
				}
			}
			// Spectators using the menu are not listed themselves; every other arena player joins
			// the queue in iteration order.
			if (sm != null && sm.isWithMenu()) {
				continue;
			}
			players.add(p);
		}
		// The page count is (players-1)/21 + 1, so 0 to 21 players give one page and 22 to 42
		// give two.
		if ((pages = ((players.size()-1)/21)+1) != this.pages.size()) {
			// When the page count changes, the first page's title switches between the single-page
			// title and the numbered page 1 title; with one page left, its forward arrow is
			// removed.
			if (pages == 1) {
				(page = (ClickableInventory)this.pages.get(0)).retitle(Messages.H);
				page.setButton(17, null, null);
			}
			else if (this.pages.size() == 1) {
				((ClickableInventory)this.pages.get(0)).retitle(Messages.I.replace("%page%", "1"));
			}
			// Example growing from 1 to 3 pages: page 3 is inserted at index 1, then page 2 is
			// inserted at index 1 ahead of it and linked to it, and finally the old first page is
			// linked to page 2, giving pages 1, 2, 3.
			if (pages > this.pages.size()) {
				prev = null;
				before = this.pages.size();
				// New pages are created from the last one down and inserted after the existing ones
				for (; pages > before; pages--) {
					page = new ClickableInventory(Messages.I.replace("%page%", String.valueOf(pages)), 27);
					if (prev != null) {
						linkPages(pages,page,prev);
					}
					this.pages.add(before, page);
					prev = page;
				}
				if (prev != null) {
					linkPages(before, (ClickableInventory)this.pages.get(before-1), prev);
				}
			}
			else {
				// Surplus pages are dropped from the end, and their viewers are moved to the new
				// last page, whose forward arrow is cleared.
				viewers = new ArrayList<>();
				while (this.pages.size() > pages) {
					viewers.addAll(((ClickableInventory)this.pages.remove(this.pages.size()-1)).getInventory().getViewers());
				}
				(page = (ClickableInventory)this.pages.get(pages-1)).setButton(17, null, null);
				for (HumanEntity h : viewers) {
					h.openInventory(page.getInventory());
				}
			}
		}
		for (ClickableInventory p : (List<ClickableInventory>)this.pages) {
			// Head slots are columns 1 to 7 of the three rows, 21 per page, which matches the
			// divisor above; columns 0 and 8 keep the arrows. Slots left once the queue is empty
			// are cleared.
			for (player_id = 0; player_id < 27; ++player_id) {
				if (player_id%9 > 0 && player_id%9 < 8) {
					if (players.size() > 0) {
						final ArenaPlayer ap = players.remove();
						ItemBuilder head = new ItemBuilder(Material.PLAYER_HEAD, ap.getName2(), Messages.J);
						// With the clock enabled, a click turns the viewer into a camera on the
						// chosen player; otherwise it only teleports them there. Either way the
						// target is recorded and a title with the player's name is shown.
						p.setButton(player_id, (ArenaPlayer viewer) -> {
							Player viewerPlayer = viewer.getPlayer();
							if (viewer.getSpectatorMode().isClockEnabled()) {
								viewerPlayer.setGameMode(GameMode.SPECTATOR);
								viewerPlayer.setSpectatorTarget(ap.getPlayer());
							}
							else {
								viewerPlayer.teleport(ap.getPlayer());
							}
							viewer.getSpectatorMode().setSpectator(ap);
							viewerPlayer.closeInventory();
							viewer.showTitle(Messages.K.replace("%name%",ap.getName2()), Messages.L, 0, 50, 0);
						}, head);
					}
					else p.setButton(player_id, null, null);
				}
			}
		}
	}

	public SpectatorMenu2() {}

	/**
	 * Builds a new Location with the same world, coordinates, yaw and pitch, so later changes to
	 * the result leave the argument unchanged.
	 */
	public static Location copyLocation(Location loc) {
		
		return new Location(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
	}

	public static Location minLocation(World world, double x1, double y1, double z1, double x2, double y2, double z2) {
		
		return new Location(world, Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2));
	}

	public static Location maxLocation(World world, double x1, double y1, double z1, double x2, double y2, double z2) {
		
		return new Location(world, Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2));
	}

	/**
	 * Takes the world from the first location; for example, x 0 and 10 give 5.
	 */
	public static Location middleOf(Location first, Location second) {
		
		return new Location(first.getWorld(), (first.getX() + second.getX()) / 2.0,
				(first.getY() + second.getY()) / 2.0, (first.getZ() + second.getZ()) / 2.0);
	}

	/* Returns null when the locations are in different worlds */
	public static Location minOfLocations(Location first, Location second) {
		
		// Worlds are compared by reference.
		if (first.getWorld() == second.getWorld()) {
			return minLocation(first.getWorld(), first.getX(), first.getY(), first.getZ(), second.getX(),
					second.getY(), second.getZ());
		}
		return null;
	}

	/* Returns null when the locations are in different worlds */
	public static Location maxOfLocations(Location first, Location second) {
		
		if (first.getWorld() == second.getWorld()) {
			return maxLocation(first.getWorld(), first.getX(), first.getY(), first.getZ(), second.getX(),
					second.getY(), second.getZ());
		}
		return null;
	}

	/* Returns null when the blocks are in different worlds */
	public static Location minOfBlocks(Block first, Block second) {
		
		if (first.getWorld() == second.getWorld()) {
			return minLocation(first.getWorld(), first.getX(), first.getY(), first.getZ(), second.getX(),
					second.getY(), second.getZ());
		}
		return null;
	}

	/* Returns null when the blocks are in different worlds */
	public static Location maxOfBlocks(Block first, Block second) {
		
		if (first.getWorld() == second.getWorld()) {
			return maxLocation(first.getWorld(), first.getX(), first.getY(), first.getZ(), second.getX(),
					second.getY(), second.getZ());
		}
		return null;
	}

	/**
	 * Compares floored block coordinates: x 10.2 and 10.9 share block 10, while -0.5 falls in
	 * block -1.
	 */
	public static boolean isSameBlock(Location first, Location second) {
		
		if (first.getBlockX() == second.getBlockX() && first.getBlockY() == second.getBlockY()
				&& first.getBlockZ() == second.getBlockZ()) {
			return true;
		}
		return false;
	}

	/**
	 * Same test against a block's integer coordinates; the listener uses it to find arena signs at
	 * a broken block.
	 */
	public static boolean isAtBlock(Location loc, Block block) {
		
		if (loc.getBlockX() == block.getX() && loc.getBlockY() == block.getY()
				&& loc.getBlockZ() == block.getZ()) {
			return true;
		}
		return false;
	}

	public static boolean isSamePosition(Block first, Block second) {
		
		if (first.getX() == second.getX() && first.getY() == second.getY() && first.getZ() == second.getZ()) {
			return true;
		}
		return false;
	}
}
