/*
 * Bukkit listener that applies the arcade's rules to server events. Each handler looks up the
 * event's player or entity as a GamePlayer2 through the arcade's player data manager and ignores
 * anyone it does not find. For in-game players, most handlers share one test: the event is
 * cancelled when the arena state's isProtected() returns false or when the ArenaPlayer blocks the
 * matching EventFlag. Other handlers keep entity-tracker visibility in step on join, quit, respawn
 * and world change, drive the spectator camera and menu, and split chat and filter commands per
 * arena. Admins can also add or remove arena signs, and each change is saved to the game type's
 * database at once.
 */
package ro.syrilor.arcade;

import java.io.IOException;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;

public final class ArcadeListener implements Listener {

	/**
	 * Plugin instance whose player data, games, trackers and settings every handler reads; set
	 * once by the constructor.
	 */
	private Arcade arcade;
	
	public ArcadeListener(Arcade arcade) {
		
		this.arcade = arcade;
	}
	
	@EventHandler
	private void onPlayerQuit(PlayerQuitEvent e) {
			
		Player player = e.getPlayer();
		GamePlayer2 gamePlayer = this.arcade.getPlayerDataManager().getPlayerByEntity(player);

		if (gamePlayer != null) {         // If we're working with the Gameplayer
			// Trackers are cleared before the arena leave, and the player data entry is dropped
			// last, so the player's data is still registered while leaveArena runs.
			gamePlayer.getEntityTracker().removePlayer(gamePlayer);
			this.arcade.getEntityTracker().updateVisibility(gamePlayer);
			if (gamePlayer.isInGame()) {  // Check for any active games
				Arena3 arena = gamePlayer.getArenaPlayer().getArena();
				arena.getType2().leaveArena(arena, gamePlayer);
			}
			this.arcade.getPlayerDataManager().removePlayer(player); // Remove the player no matter what
		}
	}
	
	@EventHandler
	private void onPlayerJoin(PlayerJoinEvent e) {
		
		Player player = e.getPlayer();
		this.arcade.getPlayerDataManager().addPlayer(player);
		// With no auto-join arena set, the newcomer is hidden from every player currently in any
		// arena of any game, so arena players do not see people arriving on the server.
		if (this.arcade.getAutoJoin() == null) {
			for (GameType2 game : this.arcade.getGames()) {
				for (Arena3 arena : game.getArenas().values()) {
					for (ArenaPlayer p : (Iterable<ArenaPlayer>) arena.getPlayers()) {
						p.getPlayer().hidePlayer(this.arcade, player);
					}
				}
			}
		}
	}

	@EventHandler
	private void onInventoryClick(InventoryClickEvent e) {
		
		ArenaPlayer ap;
		GamePlayer2 p = this.arcade.getPlayerDataManager().getPlayerByEntity(e.getWhoClicked());
		// Tests getArenaPlayer() rather than isInGame(), so any player holding an ArenaPlayer is
		// handled here.
		if (p != null && (ap = p.getArenaPlayer()) != null) {	
			Arena3 arena = ap.getArena();
			// Clicks outside the window have no inventory slot, so only real slot clicks are
			// forwarded to the arena player; the cancel test below still runs for both kinds.
			if (e.getSlotType() != InventoryType.SlotType.OUTSIDE) {
				ap.onInventoryClick(e.getClickedInventory(), e.getSlot());
			}
			if (!arena.getState().isProtected() || ap.isBlocked(EventFlag.CLICK)) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onSwapHandItems(PlayerSwapHandItemsEvent e) {
		
		ArenaPlayer ap;
		GamePlayer2 p = this.arcade.getPlayerDataManager().getPlayerByEntity(e.getPlayer());
		if (p != null && (ap = p.getArenaPlayer()) != null) {	
			Arena3 arena = ap.getArena();
			// Hand swapping is governed by the same CLICK flag as inventory clicks.
			if (!arena.getState().isProtected() || ap.isBlocked(EventFlag.CLICK)) {
				e.setCancelled(true);
			}
		}
	}
	

	@EventHandler
	private void onEntityDamage(EntityDamageEvent e) {
		
		ArenaPlayer ap;
		Entity e2 = e.getEntity();
		GamePlayer2 p = this.arcade.getPlayerDataManager().getPlayerByEntity(e2);

		// Cancel the damage taken by in-game players
		if (p != null && p.isInGame()) {
			// Fire ticks are cleared along with the cancelled damage, so the player does not keep
			// burning.
			if (!(ap = p.getArenaPlayer()).getArena().getState().isProtected() || ap.isBlocked(EventFlag.DAMAGE)) {
				e.setCancelled(true);
				e2.setFireTicks(0); // Also reset the fire on the player
			}
		}
	}
	
	@EventHandler
	private void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
		
		ArenaPlayer ap;
		Entity e2 = e.getDamager();
		// Damage dealt by a projectile is charged to its shooter when the shooter is an entity, so
		// an arrow from an in-game player obeys that player's ATTACK flag; a projectile whose
		// shooter is not an entity stays the damager.
		if (e2 instanceof Projectile) {
			final Projectile pr = (Projectile)e2;
			if (pr.getShooter() instanceof Entity) {
				e2 = (Entity)pr.getShooter(); // Make the shooter our target, not the projectile
			}
		}
		GamePlayer2 p = this.arcade.getPlayerDataManager().getPlayerByEntity(e2);
		// Only the attacker is tested here; the damaged entity's own flags are applied in
		// onEntityDamage.
		if (p != null && p.isInGame()) {
			if (!(ap = p.getArenaPlayer()).getArena().getState().isProtected() || ap.isBlocked(EventFlag.ATTACK)) {
				e.setCancelled(true); // Stop the attack
			}
		}
	}
	
	@EventHandler
	private void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent e) {
		
		ArenaPlayer ap;
		Player p = e.getPlayer();
		SpectatorMenu s;
		GamePlayer2 p2 = this.arcade.getPlayerDataManager().getPlayerByEntity(p);
		if (p2 != null && p2.isInGame()) {
			ap = p2.getArenaPlayer();
			Arena3 arena = ap.getArena();
			// Only spectators whose mode uses the menu can pick a target by right-clicking. The
			// target must be an arena player who is not spectating, and the clicker is switched to
			// spectator mode and attached to that player as a camera.
			if ((s = ap.getSpectatorMode()) != null && s.isWithMenu()) {
				ArenaPlayer target = (ArenaPlayer)arena.getPlayers().getByEntity(e.getRightClicked());
				if (target != null && !target.isSpectating()) {
					s.setSpectator(target);
					p.setGameMode(GameMode.SPECTATOR);
					p.setSpectatorTarget(target.getPlayer());
				}				
			}
		}
	}
	
	@EventHandler
	private void onPlayerToggleSneak(PlayerToggleSneakEvent e) {
		
		Player p = e.getPlayer();
		// Sneaking while attached as a camera detaches a spectating arena player: they return to
		// survival with flight on and are shown a title.
		if (e.isSneaking() && p.getSpectatorTarget() != null) {
			GamePlayer2 p2 = this.arcade.getPlayerDataManager().getPlayerByEntity(p);
			if (p2 != null && p2.isInGame()) {
				ArenaPlayer ap = p2.getArenaPlayer();
				if (ap.isSpectating()) {
					p.setGameMode(GameMode.SURVIVAL);
					p.setAllowFlight(true);
					p.setFlying(true);
					ap.showTitle(Messages.E, "", 0, 35, 0);
				}
			}
		}
	}
	
	@EventHandler
	private void onEntityRegainHealth(EntityRegainHealthEvent e) {

		ArenaPlayer ap;
		GamePlayer2 p = this.arcade.getPlayerDataManager().getPlayerByEntity(e.getEntity());

		// Stop player health regeneration
		if (p != null && p.isInGame()) {
			if (!(ap = p.getArenaPlayer()).getArena().getState().isProtected() || ap.isBlocked(EventFlag.HEALTH_REGAIN)) {
				e.setCancelled(true); // Stop health regen
			}
		}
	}
	
	@EventHandler
	private void onPlayerDropItem(PlayerDropItemEvent e) {

		ArenaPlayer ap;
		GamePlayer2 p = this.arcade.getPlayerDataManager().getPlayerByEntity(e.getPlayer());

		// Stop in-game players from dropping items
		if (p != null && p.isInGame()) {
			if (!(ap = p.getArenaPlayer()).getArena().getState().isProtected() || ap.isBlocked(EventFlag.ITEM_DROP)) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onEntityPickupItem(EntityPickupItemEvent e) {

		ArenaPlayer ap;
		GamePlayer2 p = this.arcade.getPlayerDataManager().getPlayerByEntity(e.getEntity());

		// Stop in-game players from picking up items
		if (p != null && p.isInGame()) {
			if (!(ap = p.getArenaPlayer()).getArena().getState().isProtected() || ap.isBlocked(EventFlag.ITEM_PICKUP)) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onFoodLevelChange(FoodLevelChangeEvent e) {

		ArenaPlayer ap;
		GamePlayer2 p = this.arcade.getPlayerDataManager().getPlayerByEntity(e.getEntity());
		
		// Stop in-game players from getting hungry
		if (p != null && p.isInGame()) {
			if (!(ap = p.getArenaPlayer()).getArena().getState().isProtected() || ap.isBlocked(EventFlag.HUNGER)) {
				e.setCancelled(true); // Cancel the hunger
			}
		}
	}
	
	@EventHandler
	private void onBlockPlace(BlockPlaceEvent e) {

		ArenaPlayer ap;
		GamePlayer2 p = this.arcade.getPlayerDataManager().getPlayerByEntity(e.getPlayer());
		
		// Stop in-game players from placing blocks
		if (p != null && p.isInGame()) {
			if (!(ap = p.getArenaPlayer()).getArena().getState().isProtected() || ap.isBlocked(EventFlag.BLOCK_PLACE)) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onPlayerRespawn(PlayerRespawnEvent e) {
		
		GamePlayer2 gamePlayer = this.arcade.getPlayerDataManager().getPlayerByEntity(e.getPlayer());
		
		// Remove the player from the queue and update it
		if (gamePlayer != null) {
			// Same tracker reset as on quit, but the player stays in the arena.
			gamePlayer.getEntityTracker().removePlayer(gamePlayer);
			this.arcade.getEntityTracker().updateVisibility(gamePlayer);
		}
	}

	@EventHandler
	private void onPlayerChangedWorld(PlayerChangedWorldEvent e) {
		
		GamePlayer2 gamePlayer = this.arcade.getPlayerDataManager().getPlayerByEntity(e.getPlayer());
		
		if (gamePlayer != null) {
			// The world being left, not the one entered, is the key removed from both the player's
			// own tracker and the arcade-wide tracker.
			UUID world = e.getFrom().getUID();
			gamePlayer.getEntityTracker().removePlayerFrom(world, gamePlayer);
			this.arcade.getEntityTracker().removePlayerFrom(world, gamePlayer);
		}
	}
	
	@EventHandler
	private void onAsyncPlayerChat(AsyncPlayerChatEvent e) {
		
		// Chat is rerouted only when separation is on; otherwise the event passes untouched.
		if (this.arcade.isChatSeparated()) {
		Player player = e.getPlayer();
		GamePlayer2 gamePlayer = this.arcade.getPlayerDataManager().getPlayerByEntity(player);
		if (gamePlayer != null && gamePlayer.isInGame()) {
			Arena3 arena = gamePlayer.getArenaPlayer().getArena();
			// An in-game sender's message reaches exactly the players of their arena, replacing
			// whatever recipients the server had chosen.
			e.getRecipients().clear();
			for (ArenaPlayer ap : (Iterable<ArenaPlayer>) arena.getPlayers()) {
				e.getRecipients().add(ap.getPlayer());
			}
			e.setFormat(Messages.l);
		}
		else {
			// Messages from anyone else lose every in-game recipient, so arena players only see
			// their own arena's chat.
			this.arcade.getPlayerDataManager().forEachPlayer((p) -> {
				if (p.isInGame()) {
					e.getRecipients().remove(p.getPlayer());
				}
			});
		}
	}
	}
	
	@EventHandler
	private void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e) {
		
		Player player = e.getPlayer();
		GamePlayer2 gamePlayer = this.arcade.getPlayerDataManager().getPlayerByEntity(player);

		if (gamePlayer != null && gamePlayer.isInGame()) {
			final Arena3 arena = gamePlayer.getArenaPlayer().getArena();
			final GameType2 type = arena.getType2();
            // Example: "/leave now" splits to "/leave", and dropping the first character leaves
            // "leave"; the comparisons below ignore case.
            String cmd = e.getMessage().split(" ")[0].substring(1); // Get the typed command without the leading slash
            
            // start and stop are taken over only for admins or moderators; for anyone else they
            // fall through to the generic filter below.
            if (cmd.equalsIgnoreCase("start") && (player.hasPermission("arcade.admin") || player.hasPermission("arcade.moderator"))) {
            	e.setCancelled(true);
            	GameType2.forceStart(arena, player); // Force the game start
            }
            else if (cmd.equalsIgnoreCase("stop") && (player.hasPermission("arcade.admin") || player.hasPermission("arcade.moderator"))) {
            	e.setCancelled(true);
            	GameType2.forceStop(arena, player); // Force the game stop
            }
            else if (cmd.equalsIgnoreCase("leave") || cmd.equalsIgnoreCase("quit")) {
            	e.setCancelled(true);
				type.leaveArena(arena, gamePlayer); // Leave the arena
            }
			else {
				// With an auto-join arena set, every other command is refused, even for staff.
				// Otherwise staff, whitelisted commands and the game type's aliases pass through.
				if (this.arcade.getAutoJoin() == null) {
					if (player.hasPermission("arcade.moderator") || player.hasPermission("arcade.admin") || this.arcade.getCommandWhitelist().contains(cmd)) {
						return;
					}
					String[] allowed = type.getInfo().getAliases();
					// The whole alias array is searched, with its length passed as the limit.
					if (BlockDistanceIndex.containsUpTo(allowed, cmd, allowed.length)) {
						return;
					}
				}
				e.setCancelled(true); // Stop every other command
				player.sendMessage(Messages.d);
			}
		}
	}
	
	@EventHandler
	private void onBlockBreak(BlockBreakEvent e) {

		ArenaPlayer ap;
		Player player = e.getPlayer();
		GamePlayer2 p = this.arcade.getPlayerDataManager().getPlayerByEntity(player);
		
		// Stop in-game players from breaking blocks
		if (p != null && p.isInGame()) {
			ap = p.getArenaPlayer();
			if (!ap.getArena().getState().isProtected() || ap.isBlocked(EventFlag.BLOCK_BREAK)) {
				e.setCancelled(true);
			}
		}
		// Whatever the in-game check did, an admin breaking a block at a registered arena sign
		// location removes that sign from the arena and saves it, even when the break itself was
		// cancelled above.
		if (player.hasPermission("arcade.admin")) {
			Arena3 arena;
			Location pos;
			YamlConfig config;
			for (GameType2 game : this.arcade.getGames()) {
				config = game.getDatabase();
				for (Object o : game.getArenas().values()) {
					for (Object oo : (arena = (Arena3)o).getSigns()) {
						if (SpectatorMenu2.isAtBlock((pos = (Location)oo), e.getBlock())) {
							arena.getSigns().remove(pos);
							// The arena's whole "Games.<id>" section is recreated from its current
							// state before the file is saved.
							arena.saveConfig(config.createSection("Games."+arena.getArenaId()));
							try {
								config.save();
								player.sendMessage("\u00a7aThe sign has been removed!");
							} catch (IOException e1) {
								player.sendMessage("\u00a7cThe config has reported an error: "+e1.getMessage());
							}
							// Returning right after the removal ends the scan at the first
							// matching sign, so the loop never advances over the sign collection
							// it has just changed.
							return;
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	private void onPlayerMove(PlayerMoveEvent e) {

		GamePlayer2 p;
		Player player = e.getPlayer();
		if ((p = arcade.getPlayerDataManager().getPlayerByEntity(player)) != null && p.isInGame()) {
			Arena3 arena;
			Location to = e.getTo();
			Location from = e.getFrom();
			// Moves within one block, such as head turns, are skipped before the height test.
			if (!SpectatorMenu2.isSameBlock(from, to)) {
				// Falling to y 0 or below sends the player to the arena lobby when the arena state
				// asks for it; zeroing the fall distance first keeps the landing from dealing fall
				// damage.
				if (to.getY() <= 0.0D) {
					if ((arena = p.getArenaPlayer().getArena()).getState().shouldRespawnOnFall()) {
						player.setFallDistance(0.0F);
						e.setTo(arena.getLobby());
					}
				}
			}
		}
	}
	
	@EventHandler
	private void onPlayerInteract(PlayerInteractEvent e) {

		GamePlayer2 p;
		ArenaPlayer ap;
		Player player = e.getPlayer();
		if ((p = arcade.getPlayerDataManager().getPlayerByEntity(player)) != null && p.isInGame()) {
			// Interacting while attached as a camera to someone who has stopped playing opens the
			// session's teleporter for the player.
			if (player.getSpectatorTarget() != null && !(ap = p.getArenaPlayer()).isPlaying()) {
				ap.getArena().getSession().openFirstPage(ap);
			}
			// ap is fetched again because the assignment inside the previous condition is skipped
			// when the player has no spectator target.
			if (!(ap = p.getArenaPlayer()).getArena().getState().isProtected() || ap.isBlocked(EventFlag.INTERACT)) {
				e.setCancelled(true);
			}
			// Only main-hand right clicks, on a block or in the air, are forwarded as a click on
			// the held hotbar slot; off-hand events are ignored so one click is not handled twice.
			if (e.getHand() == EquipmentSlot.HAND) {
				if (e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR) {
					ap.onInventoryClick(player.getInventory(), player.getInventory().getHeldItemSlot());
				}
			}
		}
		else if (p != null && p.hasSetup() && e.getHand() == EquipmentSlot.HAND) {
			p.getSetup().onInteract(e);
		}
	}
	
	@EventHandler
	private void onSignChange(SignChangeEvent e) {
		
		// Add arena signs by typing the game type on the first line and the arena id on the second
		Player player = e.getPlayer();
		Block signBlock = e.getBlock();
		GameType2 type;
		// The first line, passed through stripBrackets, must name a game type and the writer must
		// be an admin; otherwise nothing happens and no message is sent. The second line is the
		// arena id.
		if ((type = arcade.getGameByName(TextUtil.stripBrackets(e.getLine(0), 1))) != null && player.hasPermission("arcade.admin")) {
			Arena3 arena;
			final String roomId = e.getLine(1);
			if ((arena = type.getArenas().get(roomId)) != null) {
				// Only wall signs are registered: the location is added, the arena's signs are
				// refreshed, and the event is cancelled so the typed lines are not applied to the
				// sign.
				if (signBlock.getBlockData() instanceof WallSign) {
					arena.getSigns().add(signBlock.getLocation());
					arena.updateSigns();
					e.setCancelled(true);
					arena.saveConfig(type.getDatabase().createSection("Games."+roomId));
					try {
						type.getDatabase().save();
						player.sendMessage("\u00a7aThe sign has been added!");
					} catch (IOException e1) {
						player.sendMessage("\u00a7cThe config has reported an error: "+e1.getMessage());
					}
				}
				else {
					player.sendMessage("\u00a7cOnly wall signs are allowed!");
				}
			}
			else {
				// Sent when the arena id on the second line is unknown for a valid game type.
				player.sendMessage("\u00a7cThe game doesn't exists.");
			}
		}
	}
}
