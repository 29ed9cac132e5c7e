/*
 * Routes Bukkit player, entity, block, chat and command events to the arcade's session, arena and
 * spectator state. Most handlers look up the PlayerSession for the event's player or entity and
 * act only when it is in an arena. They cancel the event when the arena's rules are not
 * restricted, or when the arena player has the matching GameFlag set. Quit, respawn and world
 * changes reset the session's tracker and spectator data, and a quit also leaves the arena before
 * the session is dropped. Admins register and remove arena signs by placing or breaking wall
 * signs, and each change is saved to the game's config.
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
import org.bukkit.event.inventory.InventoryType.SlotType;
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

public final class ArenaListener implements Listener {

	/**
	 * Gives every handler its way to the sessions, the games, the spectator manager and the
	 * arcade-wide settings.
	 */
	private Arcade arcade;

	public ArenaListener(Arcade arcade) {
		this.arcade = arcade;
	}

	@EventHandler
	private void onPlayerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		PlayerSession session = arcade.getSessions().getSession(player);
		if (session != null) {
	        session.getTracker().reset(session);
			arcade.getSpectatorManager().reset(session);
			if (session.isInArena()) {
				Arena arena = session.getArenaPlayer().getArena();
				arena.getGameManager().leave(arena, session);
			}
			arcade.getSessions().removeSession(player);
		}
	}

	@EventHandler
	private void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		arcade.getSessions().addSession(player);
		if (arcade.getActiveArena() == null) {
			// Hide the joining player from everyone inside an arena.
	        for (GameManager game : arcade.getGames()) {
	            for (Arena arena : game.getArenas().values()) {
	                for (ArenaPlayer other : arena.getPlayers()) {
	                    other.getPlayer().hidePlayer(arcade, player);
	                }
	            }
	        }
		}
	}
	
	@EventHandler
	private void onInventoryClick(InventoryClickEvent event) {
        // Unlike most handlers this needs only a non-null ArenaPlayer, not isInArena.
        PlayerSession session = arcade.getSessions().getSession(event.getWhoClicked());
        if (session != null) {
            ArenaPlayer player = session.getArenaPlayer();
            if (player != null) {
                Arena arena = player.getArena();
                // Clicks inside an inventory, not outside the window, are reported as a slot
                // selection before the cancel check, so the selection is recorded even when the
                // click is then cancelled.
                if (event.getSlotType() != SlotType.OUTSIDE) {
                    player.selectSlot(event.getClickedInventory(), event.getSlot());
                }
                // The cancel rule shared by the handlers below: an unrestricted arena cancels
                // every such action, while a restricted one cancels it only for players whose flag
                // for it, here CLICK, is set.
                if (!arena.getRules().isRestricted() || player.checkFlag(GameFlag.CLICK)) {
                    event.setCancelled(true);
                }
            }
        }
	}
	
	@EventHandler
	private void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        PlayerSession session = arcade.getSessions().getSession(event.getPlayer());
        if (session != null) {
            ArenaPlayer player = session.getArenaPlayer();
            // Swapping hands falls under the CLICK flag, like inventory clicks.
            if (player != null && (!player.getArena().getRules().isRestricted() || player.checkFlag(GameFlag.CLICK))) {
                event.setCancelled(true);
            }
        }
	}
	
	@EventHandler
	private void onEntityDamage(EntityDamageEvent event) {
		Entity entity = event.getEntity();
		PlayerSession session = arcade.getSessions().getSession(entity);
		if (session != null && session.isInArena()) {
			ArenaPlayer player = session.getArenaPlayer();
			if (!player.getArena().getRules().isRestricted() || player.checkFlag(GameFlag.DAMAGE)) {
				// Fire ticks are cleared together with the cancel, so a burning player is put out
				// instead of going on burning.
				event.setCancelled(true);
				entity.setFireTicks(0);
			}
		}
	}
	
	@EventHandler
	private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		Entity damager = event.getDamager();
		if (damager instanceof Projectile) {
			Projectile projectile = (Projectile) damager;
			if (projectile.getShooter() instanceof Entity) {
				damager = ((Entity) projectile.getShooter());
			}
		}
		PlayerSession session = arcade.getSessions().getSession(damager);
		if (session != null && session.isInArena()) {
			ArenaPlayer player = session.getArenaPlayer();
			if (!player.getArena().getRules().isRestricted() || player.checkFlag(GameFlag.ATTACK)) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
		Player player = event.getPlayer();
		PlayerSession session = arcade.getSessions().getSession(player);
		if (session != null && session.isInArena()) {
			ArenaPlayer ple = session.getArenaPlayer();
			Arena game = ple.getArena();
			SpectatorSettings data = ple.getSettings();
			if (data != null && data.isEnabled()) {
				ArenaPlayer target = game.getPlayers().find(event.getRightClicked());
				if (target != null && !target.isSpectating()) {
					data.setTarget(target);
					player.setGameMode(GameMode.SPECTATOR);
					player.setSpectatorTarget(target.getPlayer());
				}
			}
		}
	}
	
	@EventHandler
	private void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
		Player player = event.getPlayer();
		// Runs only when the sneak starts and a camera is attached. For arena spectators, leaving
		// spectator mode drops the camera and leaves them flying in survival; the target stored in
		// their SpectatorSettings is left unchanged.
		if (event.isSneaking() && player.getSpectatorTarget() != null) {
			PlayerSession session = arcade.getSessions().getSession(player);
			if (session != null && session.isInArena()) {
				ArenaPlayer ple = session.getArenaPlayer();
				if (ple.isSpectating()) {
					player.setGameMode(GameMode.SURVIVAL);
					player.setAllowFlight(true);
					player.setFlying(true);
					ple.sendTitle(Messages.UNSPECTATE_TITLE, null, 0, 35, 0);
				}
			}
		}
	}
	
	@EventHandler
	private void onEntityRegainHealth(EntityRegainHealthEvent event) {
		PlayerSession session = arcade.getSessions().getSession(event.getEntity());
		if (session != null && session.isInArena()) {
			ArenaPlayer player = session.getArenaPlayer();
			// Natural and other health regain is governed by the HEALTH_REGAIN flag.
			if (!player.getArena().getRules().isRestricted() ||  player.checkFlag(GameFlag.HEALTH_REGAIN)) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onPlayerDropItem(PlayerDropItemEvent event) {
        PlayerSession session = arcade.getSessions().getSession(event.getPlayer());
        if (session != null && session.isInArena()) {
            ArenaPlayer player = session.getArenaPlayer();
            if (!player.getArena().getRules().isRestricted() || player.checkFlag(GameFlag.ITEM_DROP)) {
                event.setCancelled(true);
            }
        }
	}
	
	@EventHandler
	private void onEntityPickupItem(EntityPickupItemEvent event) {
        PlayerSession session = arcade.getSessions().getSession(event.getEntity());
        if (session != null && session.isInArena()) {
            ArenaPlayer player = session.getArenaPlayer();
            if (!player.getArena().getRules().isRestricted() || player.checkFlag(GameFlag.ITEM_PICKUP)) {
                event.setCancelled(true);
            }
        }
	}
	
	@EventHandler
	private void onFoodLevelChange(FoodLevelChangeEvent event) {
        PlayerSession session = arcade.getSessions().getSession(event.getEntity());
        if (session != null && session.isInArena()) {
            ArenaPlayer player = session.getArenaPlayer();
            if (!player.getArena().getRules().isRestricted() || player.checkFlag(GameFlag.HUNGER)) {
                event.setCancelled(true);
            }
        }
	}
	
	@EventHandler
	private void onBlockPlace(BlockPlaceEvent event) {
        PlayerSession session = arcade.getSessions().getSession(event.getPlayer());
        if (session != null && session.isInArena()) {
            ArenaPlayer player = session.getArenaPlayer();
            if (!player.getArena().getRules().isRestricted() || player.checkFlag(GameFlag.BLOCK_PLACE)) {
                event.setCancelled(true);
            }
        }
	}
	
	@EventHandler
	private void onPlayerRespawn(PlayerRespawnEvent event) {
		PlayerSession session = arcade.getSessions().getSession(event.getPlayer());
		if (session != null) {
            session.getTracker().reset(session);
			arcade.getSpectatorManager().reset(session);
		}
	}
	
	@EventHandler
	private void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
		PlayerSession session = arcade.getSessions().getSession(event.getPlayer());
		if (session != null) {
		    // The reset is keyed by the UID of the world being left (getFrom), not the one being
		    // entered.
		    UUID worldUid = event.getFrom().getUID();
            session.getTracker().reset(worldUid, session);
			arcade.getSpectatorManager().reset(worldUid, session);
		}
	}
	
	@EventHandler
	private void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
	    if (arcade.isChatFiltered()) {
    		Player player = event.getPlayer();
    		PlayerSession session = arcade.getSessions().getSession(player);
    		if (session != null && session.isInArena()) {
    			Arena arena = session.getArenaPlayer().getArena();
                // Cleared first so the recipients end up being exactly the arena's players.
                event.getRecipients().clear();
                for (ArenaPlayer ple : arena.getPlayers()) {
                    event.getRecipients().add(ple.getPlayer());
                }
                event.setFormat(Messages.CHAT_FORMAT);
            } else {
                arcade.getSessions().forEachSession(other -> {
                    if (other.isInArena()) {
                        event.getRecipients().remove(other.getPlayer());
                    }
                });
    		}
	    }
	}
	
	@EventHandler
	private void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		Player player = event.getPlayer();
		PlayerSession session = arcade.getSessions().getSession(player);
		if (session != null && session.isInArena()) {
			Arena arena = session.getArenaPlayer().getArena();
			GameManager manager = arena.getGameManager();
			// Takes the first word and drops its first character, the slash: "/start now" gives
			// "start".
			String command = event.getMessage().split(" ")[0].substring(1);
			// start and stop need admin or moderator permission. Without it the command falls
			// through to the last branch, so a plain player's /start is blocked unless that branch
			// lets it pass.
			if (command.equalsIgnoreCase("start") && (player.hasPermission("arcade.admin") || player.hasPermission("arcade.moderator"))) {
				event.setCancelled(true);
				GameManager.start(arena, player);
			} else if (command.equalsIgnoreCase("stop") && (player.hasPermission("arcade.admin") || player.hasPermission("arcade.moderator"))) {
				event.setCancelled(true);
				GameManager.stop(arena, player);
			} else if (command.equalsIgnoreCase("leave") || command.equalsIgnoreCase("quit")) {
				event.setCancelled(true);
				manager.leave(arena, session);
			} else {
				// Other commands can pass only while no arena is active, and only for staff, for
				// commands on the arcade's allowed list, or for the game's own command aliases.
				// Anything else, and every other command while an arena is active, is cancelled
				// with the blocked message.
				if (arcade.getActiveArena() == null) {
					if (player.hasPermission("arcade.moderator") || player.hasPermission("arcade.admin") || arcade.getAllowedCommands().contains(command)) {
						return;
					}
					String[] aliases = manager.getCommandSettings().getAliases();
					if (ArrayUtil.contains(aliases, command, aliases.length)) {
						return;
					}
				}
				event.setCancelled(true);
				player.sendMessage(Messages.COMMAND_BLOCKED);
			}
		}
	}
	
	@EventHandler
	private void onBlockBreak(BlockBreakEvent event) {
		Player player = event.getPlayer();
        PlayerSession session = arcade.getSessions().getSession(player);
        if (session != null && session.isInArena()) {
            ArenaPlayer ple = session.getArenaPlayer();
            if (!ple.getArena().getRules().isRestricted() || ple.checkFlag(GameFlag.BLOCK_BREAK)) {
                event.setCancelled(true);
            }
        }
		// The sign lookup runs for any admin, whether in an arena or not, and whether or not the
		// break was just cancelled above.
		if (player.hasPermission("arcade.admin")) {
			for (GameManager game : arcade.getGames()) {
				Config config = game.getConfig();
				for (Arena arena : game.getArenas().values()) {
					for (Location loc : arena.getSigns()) {
						// Compares at block level, so the broken block must be the one the stored
						// sign location falls in.
						if (LocationUtil.isSameBlock(loc, event.getBlock())) {
						    // The sign leaves the arena's list, the arena is reloaded from its
						    // "Games.<name>" section and the config is saved; a save failure is
						    // only reported to the player.
						    arena.getSigns().remove(loc);
						    arena.load(config.getSection("Games." + arena.getName()));
							try {
								config.save();
								player.sendMessage("§aThe sign has been removed!");
							} catch (IOException e) {
								player.sendMessage("§cThe config has reported an error: " + e.getMessage());
							}
							// Returns right after the first match, so the loops never carry on
							// over the sign list once it has changed, and a break removes at most
							// one sign.
							return;
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	private void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        PlayerSession session = arcade.getSessions().getSession(player);
        if (session != null && session.isInArena()) {
            Location to = event.getTo(), from = event.getFrom();
            // Acts only when the player enters a different block position at or below y = 0, so
            // small moves within one block skip the rest; arenas with void respawn send the player
            // back to their spawn.
            if (!LocationUtil.isSameBlockPosition(from, to) && to.getY() <= 0.0D) {
                Arena arena = session.getArenaPlayer().getArena();
                if (arena.getRules().isVoidRespawn()) {
                    // Zeroing the fall distance keeps the fall built up in the void from being
                    // applied as damage after the teleport.
                    player.setFallDistance(0.0F);
                    event.setTo(arena.getSpawn());
                }
            }
        }
	}
	
	@EventHandler
	private void onPlayerInteract(PlayerInteractEvent event) {
	    Player player = event.getPlayer();
	    PlayerSession session = arcade.getSessions().getSession(player);
	    if (session != null && session.isInArena()) {
    		ArenaPlayer ple = session.getArenaPlayer();
    		// An arena player who is watching through a camera and not playing hands the click to
    		// the arena's interact handler before the INTERACT cancel check.
    		if (player.getSpectatorTarget() != null && !ple.isPlaying()) {
			    Arena game = ple.getArena();
    			game.getInteractHandler().handle(ple);
    		}
    		if (!ple.getArena().getRules().isRestricted() || ple.checkFlag(GameFlag.INTERACT)) {
    			event.setCancelled(true);
    		}
    	    // Only main-hand right clicks record the held slot, so the same click is not counted
    	    // again for the off hand.
    	    if (event.getHand() == EquipmentSlot.HAND && (event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_AIR)) {
    	        ple.selectSlot(player.getInventory(), player.getInventory().getHeldItemSlot());
    	    }
        } else if (session != null && session.isLobby() && event.getHand() == EquipmentSlot.HAND) {
            session.getItemHandler().handleInteract(event);
        }
	}
	
	@EventHandler
	private void onSignChange(SignChangeEvent event) {
	    Player player = event.getPlayer();
	    Block block = event.getBlock();
        GameManager game = arcade.getGame(SignUtil.parseLine(event.getLine(0), 1));
        if (game != null && player.hasPermission("arcade.admin")) {
            String id = event.getLine(1);
            Arena arena = game.getArenas().get(id);
            if (arena == null) {
                player.sendMessage("§cThe game doesn't exists.");
            } else {
            	if (block.getBlockData() instanceof WallSign) {
	                arena.getSigns().add(block.getLocation());
	                arena.refreshSigns();
	                // Cancelling keeps the typed lines from being applied to the sign.
	                event.setCancelled(true);
	                // As with sign removal, the arena is reloaded from its config section and the
	                // config is saved, and a save failure is only reported.
	                arena.load(game.getConfig().getSection("Games." + id));
	                try {
	                    game.getConfig().save();
	                    player.sendMessage("§aThe sign has been added!");
	                } catch (IOException e) {
	                    player.sendMessage("§cThe config has reported an error: " + e.getMessage());
	                }
	            } else {
	            	player.sendMessage("§cOnly wall signs are allowed!");
	            }
            }
        }
	}
}
