/*
 * Applies arcade game rules to Bukkit server events by finding the arcade's record for the player
 * involved and, when that player is in a game, its game-side player and Game. Most protection
 * handlers cancel the event whenever the game is not in its playing state, or when the player's
 * canSee check returns true for the GameFlag that matches the event. The rest keep tracker and
 * lobby state current on quit, respawn and world change, limit chat and commands to the game,
 * handle spectator targeting, and let admins add or remove game signs, rewriting the game's config
 * section and saving the file after each change.
 */
package ro.syrilor.arcade;

import java.io.IOException;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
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
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.projectiles.ProjectileSource;

public final class GameListener implements Listener {

	private Arcade arcade;
	
	public GameListener(Arcade arcade) {
		this.arcade = arcade;
	}
	
	@EventHandler
	private void onPlayerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(player);
		if (arenaPlayer != null) {
			// Tracker, lobby and game are all updated while the record is still registered;
			// removePlayer runs only after them, as the last step.
			arenaPlayer.getTracker().update(arenaPlayer);
			this.arcade.getLobbyManager().update(arenaPlayer);
			if (arenaPlayer.isInGame()) {
				ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
				Game game = gamePlayer.getGame();
				game.getManager().removePlayerFromGame(game, arenaPlayer);
			}
			this.arcade.getPlayerHandler().removePlayer(player);
		}
	}
	
	/**
	 * Visibility is one-way: the newcomer is hidden from game players, but nothing here hides
	 * those players from the newcomer.
	 */
	@EventHandler
	private void onPlayerJoin(PlayerJoinEvent event) {
		Player p1 = event.getPlayer();
		this.arcade.getPlayerHandler().addPlayer(p1);
		// Hide the joining player from everyone currently in a game
		for (GameManager manager : this.arcade.getGames()) {
			for (Game game : manager.getGames().values()) {
				for (ArcadePlayer currPlayer : game.getPlayers()) {
					currPlayer.getPlayer().hidePlayer(p1);
				}
			}
		}
	}
	
	@EventHandler
	private void onInventoryClick(InventoryClickEvent event) {
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(event.getWhoClicked());
		if (arenaPlayer != null) {
			ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
			if (gamePlayer != null) {
				Game game = gamePlayer.getGame();
				// Clicks outside the inventory window have no slot, so they are not forwarded.
				if (event.getSlotType() != InventoryType.SlotType.OUTSIDE) {
					gamePlayer.onInventoryClick(event.getClickedInventory(), event.getSlot());
				}
				// The click is forwarded before the cancel decision, so game menu items still
				// react to clicks that end up cancelled.
				if (!game.getState().isPlaying() || gamePlayer.canSee(GameFlag.CLICK)) {
					event.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	private void onEntityDamage(EntityDamageEvent event) {
		Entity entity = event.getEntity();
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(entity);
		if (arenaPlayer != null && arenaPlayer.isInGame()) {
			ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
			if (!gamePlayer.getGame().getState().isPlaying() || gamePlayer.canSee(GameFlag.DAMAGE)) {
				event.setCancelled(true);
				// Clearing fire ticks keeps a protected player from staying alight once the damage
				// is blocked.
				entity.setFireTicks(0);
			}
		}
	}
	
	/**
	 * Checks the attacker, not the victim: projectile hits are charged to their shooter, so the
	 * ATTACK rule also covers ranged attacks.
	 */
	@EventHandler
	private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		Entity damager = event.getDamager();
		if (damager instanceof Projectile) {
			ProjectileSource shooter = ((Projectile)damager).getShooter();
			// Projectiles fired by blocks (e.g. dispensers) have no shooting entity
			if (shooter != null && !(shooter instanceof Entity)) {
				return;
			}
			// A null shooter is not returned early above, so in that case the lookup below is
			// given null.
			damager = (Entity)shooter;
		}
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(damager);
		if (arenaPlayer != null && arenaPlayer.isInGame()) {
			ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
			if (!gamePlayer.getGame().getState().isPlaying() || gamePlayer.canSee(GameFlag.ATTACK)) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
		Player player = event.getPlayer();
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(player);
		if (arenaPlayer != null && arenaPlayer.isInGame()) {
			ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
			Game game = gamePlayer.getGame();
			PlayerSettings specMod = gamePlayer.getSpectatorState();
			// An active spectator right-clicking a game player who is not a spectator starts
			// following them: the target is stored on the settings and the camera is attached in
			// spectator mode.
			if (specMod != null && specMod.isActive()) {
				ArcadePlayer gamePlayer2 = game.getPlayers().find(event.getRightClicked());
				if (gamePlayer2 != null && !gamePlayer2.isSpectator()) {
					specMod.setTarget(gamePlayer2);
					player.setGameMode(GameMode.SPECTATOR);
					player.setSpectatorTarget(gamePlayer2.getPlayer());
				}
			}
		}
	}
	
	@EventHandler
	private void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
		Player player = event.getPlayer();
		// Only the press of sneak while following a target counts; releasing sneak, or sneaking
		// with no target, does nothing.
		if (event.isSneaking() && player.getSpectatorTarget() != null) {
			ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(player);
			if (arenaPlayer != null && arenaPlayer.isInGame()) {
				ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
				if (gamePlayer.isSpectator()) {
					// Leaving spectator mode ends the camera attachment, and flight is turned on
					// so the spectator hovers instead of falling.
					player.setGameMode(GameMode.SURVIVAL);
					player.setAllowFlight(true);
					player.setFlying(true);
					gamePlayer.sendTitle(Messages.spectatorExit, null, 0, 35, 0);
				}
			}
		}
	}
	
	@EventHandler
	private void onEntityRegainHealth(EntityRegainHealthEvent event) {
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(event.getEntity());
		if (arenaPlayer != null && arenaPlayer.isInGame()) {
			ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
			// Same rule as the other protections: blocked outside play, or when canSee reports the
			// HEALTH_REGAIN flag.
			if (!gamePlayer.getGame().getState().isPlaying() || gamePlayer.canSee(GameFlag.HEALTH_REGAIN)) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onPlayerDropItem(PlayerDropItemEvent event) {
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(event.getPlayer());
		if (arenaPlayer != null && arenaPlayer.isInGame()) {
			ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
			if (!gamePlayer.getGame().getState().isPlaying() || gamePlayer.canSee(GameFlag.ITEM_DROP)) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onPlayerPickupItem(PlayerPickupItemEvent event) {
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(event.getPlayer());
		if (arenaPlayer != null && arenaPlayer.isInGame()) {
			ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
			if (!gamePlayer.getGame().getState().isPlaying() || gamePlayer.canSee(GameFlag.ITEM_PICKUP)) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onFoodLevelChange(FoodLevelChangeEvent event) {
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(event.getEntity());
		if (arenaPlayer != null && arenaPlayer.isInGame()) {
			ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
			if (!gamePlayer.getGame().getState().isPlaying() || gamePlayer.canSee(GameFlag.HUNGER)) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onBlockPlace(BlockPlaceEvent event) {
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(event.getPlayer());
		if (arenaPlayer != null && arenaPlayer.isInGame()) {
			ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
			if (!gamePlayer.getGame().getState().isPlaying() || gamePlayer.canSee(GameFlag.BLOCK_PLACE)) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onPlayerRespawn(PlayerRespawnEvent event) {
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(event.getPlayer());
		if (arenaPlayer != null) {
			// Respawn refreshes the same tracker and lobby state as a quit, without removing the
			// player from a game.
			arenaPlayer.getTracker().update(arenaPlayer);
			this.arcade.getLobbyManager().update(arenaPlayer);
		}
	}
	
	@EventHandler
	private void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(event.getPlayer());
		if (arenaPlayer != null) {
			// Both updates get the UID of the world the player left, as well as the record.
			UUID worldID = event.getFrom().getUID();
			arenaPlayer.getTracker().update(worldID, arenaPlayer);
			this.arcade.getLobbyManager().update(worldID, arenaPlayer);
		}
	}
	
	@EventHandler
	private void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
		if (this.arcade.isChatPrivate()) {
			Player player = event.getPlayer();
			ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(player);
			if (arenaPlayer != null && arenaPlayer.isInGame()) {
				ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
				Game game = gamePlayer.getGame();
				// In-game senders reach only their own game's players, using the game chat format
				// instead of the server's.
				event.getRecipients().clear();
				for (ArcadePlayer currPlayer : game.getPlayers()) {
					event.getRecipients().add(currPlayer.getPlayer());
				}
				event.setFormat(Messages.gameChatFormat);
			} else {
				// Senders outside a game reach everyone except players who are currently in a
				// game.
				this.arcade.getPlayerHandler().forEachPlayer(currPlayer -> {
					if (currPlayer.isInGame()) {
						event.getRecipients().remove(currPlayer.getPlayer());
					}
				});
			}
		}
	}
	
	@EventHandler
	private void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		Player player = event.getPlayer();
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(player);
		if (arenaPlayer != null && arenaPlayer.isInGame()) {
			ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
			Game game = gamePlayer.getGame();
			GameManager manager = game.getManager();
			// Takes the first word and drops its leading slash: '/Leave now' gives 'Leave',
			// matched case-insensitively below. A bare '/' gives an empty label.
			String label = event.getMessage().split(" ")[0].substring(1);
			// Start and stop are staff-only; without admin or moderator permission these labels
			// fall through to the checks further down.
			if (label.equalsIgnoreCase("start") &&
					(player.hasPermission("arcade.admin") || player.hasPermission("arcade.moderator"))) {
				event.setCancelled(true);
				GameManager.forceStart(game, player);
				return;
			}
			if (label.equalsIgnoreCase("stop") &&
					(player.hasPermission("arcade.admin") || player.hasPermission("arcade.moderator"))) {
				event.setCancelled(true);
				GameManager.forceStop(game, player);
				return;
			}
			if (label.equalsIgnoreCase("leave") || label.equalsIgnoreCase("quit")) {
				event.setCancelled(true);
				manager.removePlayerFromGame(game, arenaPlayer);
				return;
			}
			// With no auto-join set, staff, whitelisted labels and the game type's allowed
			// commands pass; with auto-join set, every other command is blocked for all in-game
			// players, staff included.
			if (this.arcade.getAutoJoin() == null) {
				if (player.hasPermission("arcade.moderator") || player.hasPermission("arcade.admin") ||
						this.arcade.getWhitelist().contains(label)) {
					return;
				}
				String[] commands = manager.getGameType().getAllowedCommands();
				if (SpectatorMenu.contains(commands, label, commands.length)) {
					return;
				}
			}
			event.setCancelled(true);
			player.sendMessage(Messages.gameRestrictedCommand);
		}
	}
	
	@EventHandler
	private void onBlockBreak(BlockBreakEvent event) {
		Player player = event.getPlayer();
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(player);
		if (arenaPlayer != null && arenaPlayer.isInGame()) {
			ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
			if (!gamePlayer.getGame().getState().isPlaying() || gamePlayer.canSee(GameFlag.BLOCK_BREAK)) {
				event.setCancelled(true);
			}
		}
		// The sign check runs for every admin, in a game or not, and whether or not the break was
		// cancelled above.
		if (player.hasPermission("arcade.admin")) {
			for (GameManager manager : this.arcade.getGames()) {
				ConfigFile config = manager.getDatabaseConfig();
				for (Game game : manager.getGames().values()) {
					for (Location loc : game.getSigns()) {
						if (PlayerSettings.matchesBlock(loc, event.getBlock())) {
							// Each path returns right after this removal, so the loop over
							// getSigns never continues past a change to it.
							game.getSigns().remove(loc);
							// The game's config section is rewritten from its current state before
							// the whole file is saved; if saving fails, the sign stays removed in
							// memory.
							game.save(config.getSection("Games." + game.getId()));
							try {
								config.save();
								player.sendMessage("§aThe sign has been removed!");
								return;
							} catch (IOException e) {
								player.sendMessage("§cThe config has reported an error: " +
										e.getMessage());
								return;
							}
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	private void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(player);
		if (arenaPlayer != null && arenaPlayer.isInGame()) {
			Location loc = event.getTo();
			// Only moves into a new block at or below Y 0 are considered, so small movements and
			// head turns skip the rest.
			if (!PlayerSettings.sameBlock(event.getFrom(), loc) && loc.getY() <= 0.0D) {
				ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
				Game game = gamePlayer.getGame();
				if (game.getState().isWaiting()) {
					// While the game is still waiting, a fall into the void returns the player to
					// the lobby; fall distance is reset so the teleport does not end in fall
					// damage.
					player.setFallDistance(0.0F);
					event.setTo(game.getLobby());
				}
			}
		}
	}
	
	@EventHandler
	private void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		ArcadePlayer2 arenaPlayer = this.arcade.getPlayerHandler().findArenaPlayer(player);
		if (arenaPlayer == null) {
			return;
		}
		if (arenaPlayer.isInGame()) {
			ArcadePlayer gamePlayer = arenaPlayer.getGamePlayer();
			// A player who is not alive and is following a spectator target hands this click to
			// the game's task.
			if (player.getSpectatorTarget() != null && !gamePlayer.isAlive()) {
				gamePlayer.getGame().getTask().handle(gamePlayer);
			}
			if (!gamePlayer.getGame().getState().isPlaying() || gamePlayer.canSee(GameFlag.INTERACT)) {
				event.setCancelled(true);
			}
			// Right-clicks accepted by VersionBridge.handleInteract act like clicking the held
			// hotbar slot, so held game items work even when the event was cancelled above.
			if (VersionBridge.handleInteract(event) && (event.getAction() == Action.RIGHT_CLICK_BLOCK ||
					event.getAction() == Action.RIGHT_CLICK_AIR)) {
				gamePlayer.onInventoryClick(player.getInventory(), player.getInventory().getHeldItemSlot());
			}
		} else if (arenaPlayer.hasInteractHandler()) {
			if (VersionBridge.handleInteract(event)) {
				arenaPlayer.getInteractHandler().handle(event);
			}
		}
	}

	@EventHandler
	private void onSignChange(SignChangeEvent event) {
		Player player = event.getPlayer();
		Block block = event.getBlock();
		GameManager manager;
		if ((manager = this.arcade.getGame(TextUtil.trim(event.getLine(0), 1))) != null &&
				player.hasPermission("arcade.admin")) {
			String id = event.getLine(1);
			Game game = manager.getGames().get(id);
			if (game != null) {
				// Only wall signs are registered; any other block with this text gets an error and
				// keeps its typed lines.
				if (block.getType() == Material.WALL_SIGN) {
					game.getSigns().add(block.getLocation());
					game.updateSigns();
					// Cancelling stops the typed lines from being applied to the new sign.
					event.setCancelled(true);
					// As with removal, the section is rewritten and the file saved; on failure the
					// sign stays registered in memory.
					game.save(manager.getDatabaseConfig().getSection("Games." + id));
					try {
						manager.getDatabaseConfig().save();
						player.sendMessage("§aThe sign has been added!");
						return;
					} catch (IOException e) {
						player.sendMessage("§cThe config has reported an error: " +
								e.getMessage());
						return;
					}
				}
				player.sendMessage("§cOnly wall signs are allowed!");
			} else {
				player.sendMessage("§cThe game doesn't exists.");
			}
		}
	}

}
