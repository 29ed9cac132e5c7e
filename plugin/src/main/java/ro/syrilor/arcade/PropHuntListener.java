/*
 * Applies PropHunt rules to Bukkit events for one arena, acting only on entities found in that
 * arena's player list or disguise set. Seekers tag disguises with a blaze rod and damage hiders
 * through their disguises, turning a hider into a seeker once their health runs out. Hiders swap
 * disguises by right-clicking free ones and left-click to use their disguise's ability. State is
 * shared through per-player Countdown data keyed "Ability", "Camouflaged" and "Stun", which
 * several handlers read to block or end actions.
 */
package ro.syrilor.arcade;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event.Result;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class PropHuntListener implements Listener {
	
	private PropHuntGame arena;
	
	public PropHuntListener(PropHuntGame arena) {
		this.arena = arena;
	}
	
    /**
     * Projectiles fired by arena players are removed once they hit a block; projectiles that hit
     * an entity are left alone.
     */
    @EventHandler
    private void onProjectileHit(ProjectileHitEvent event) {
    	if (arena.getPlayers().containsObject(event.getEntity().getShooter()))
    		if (event.getHitBlock() != null)
    			event.getEntity().remove();
    }
    
    @EventHandler
    private void onEntityDamage(EntityDamageEvent event) {
        // Arena players take only CUSTOM damage, and armor stands in the arena's disguise set take
        // none at all, so props cannot be broken by ordinary hits.
        if (arena.getPlayers().containsEntity(event.getEntity()))
        	if (event.getCause() != DamageCause.CUSTOM)
        		event.setCancelled(true);
        
        if (event.getEntityType() == EntityType.ARMOR_STAND)
        	if (arena.getDisguises().contains(event.getEntity()))
        		event.setCancelled(true);
    }
    
    @EventHandler(priority = EventPriority.HIGH)
    private void onChat(AsyncPlayerChatEvent event) {
    	if (arena.getArcade().isChatSeparated())
    	{
    		GamePlayer4 gamer = (GamePlayer4) arena.getPlayers().getByObject(event.getPlayer());
    		if (gamer != null)
    			if (arena.getState() == GameState.IN_GAME)
    				event.setFormat(gamer.getTeam().getDisplayName() + " " 
    						+ "%1$s" + ChatColor.WHITE + ": "
    						+ "%2$s");
    	}
    }
    
    @EventHandler
    private void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
    	Player player = event.getPlayer();
    	GamePlayer4 gamer = (GamePlayer4) arena.getPlayers().getByObject(player);
    	// Every entity right-click by an arena player is cancelled, whether or not it leads to a
    	// game action.
    	if (gamer != null) {
    		event.setCancelled(true);
    		if (arena.getDisguises().contains(event.getRightClicked())) {
    			PropDisguise rightClicked = (PropDisguise) event.getRightClicked();
    			if (gamer.getTeam() == arena.getSeekers()) {
    				ItemStack itemInMainHand = player.getInventory().getItemInMainHand();
    				if (itemInMainHand != null) {
    					if (itemInMainHand.getType() == Material.BLAZE_ROD) {
    						// Seeker marks cycle on each click: no name becomes checked, checked
    						// becomes suspicious, and any other name clears back to none, with
    						// each click confirmed by a sound and a message.
    						if (rightClicked.getCustomName() == null) {
    							rightClicked.setCustomName(MessageKeys.markedChecked);
    							rightClicked.setCustomNameVisible(true);
    							player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
    							
    							gamer.sendMessage3(MessageKeys.markedAsChecked
    									.replace("%disguise%", rightClicked.getDisguiseType().getDisguiseName()));
    						} else if (rightClicked.getCustomName().equals(MessageKeys.markedChecked)) {
    							rightClicked.setCustomName(MessageKeys.markedSuspicious);
    							player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
    							
    							gamer.sendMessage3(MessageKeys.markedAsSuspicious
    									.replace("%disguise%", rightClicked.getDisguiseType().getDisguiseName()));
    						} else {
    							rightClicked.setCustomName(null);
    							rightClicked.setCustomNameVisible(false);
    							player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
    							
    							gamer.sendMessage3(MessageKeys.markedAsNone
    									.replace("%disguise%", rightClicked.getDisguiseType().getDisguiseName()));
    						}
    					}
    				}
    			} 
    			else 
    			{
    				// Hiders cannot swap while camouflaged; clicking their own disguise does
    				// nothing, and a disguise owned by someone else only produces a warning.
    				if (gamer.getData("Camouflaged") == null)
    					if (rightClicked.hasOwner()) {
    						if (rightClicked != gamer.getDisguise()) {
    							player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1);
    							
    							player.sendMessage(MessageKeys.propAlreadyOwned
    									.replace("%owner%", rightClicked.getOwner().getName2()));
    						}
    					} else {
    						// The old disguise is released first so other hiders can claim it;
    						// this assumes the hider already holds a disguise. Clearing the custom
    						// name wipes any seeker marks from the newly claimed prop.
    						gamer.getDisguise().setOwner(null);
    						gamer.teleportTo(rightClicked.getEyeLocation());
    						
    						rightClicked.setOwner(gamer);
    						gamer.setDisguise(rightClicked);
    						
    						rightClicked.setCustomName(null);
    						rightClicked.setCustomNameVisible(false);
    						
    						gamer.giveHiderItems();
    						gamer.sendMessage3(MessageKeys.propDisguisedAs);
    					}
    			}
    		}
    	}
    }
    
    @EventHandler
    private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
    	Entity damager = event.getDamager();
    	if (damager.getType() == EntityType.ARROW)
    	{
    		if (!(((Arrow) damager).getShooter() instanceof Entity))
    			return;
    		damager = (Entity) ((Arrow) damager).getShooter();
    	}
    	
    	GamePlayer4 gamer = (GamePlayer4) arena.getPlayers().getByObject(damager);
    	if (gamer != null)
    		if (gamer.getSpectatorMode() == null)
    			if (gamer.getTeam().getRole() == PropHuntRole.SEEKER)
    			{
    				// A stunned seeker deals no hits until its Stun countdown ends.
    				if (gamer.getData("Stun") != null) return;
    				
    				PropDisguise disguise;
    				GamePlayer4 victim;
    				if (event.getEntityType() == EntityType.PLAYER) 
    				{
    					victim = (GamePlayer4) arena.getPlayers().getByObject(event.getEntity());
    					// Hitting a fellow seeker or a player outside the game does nothing.
    					// Hitting a hider player goes through that hider's disguise.
    					if (victim == null || victim.getTeam() == arena.getSeekers()) 
    						return;
    					
    					disguise = victim.getDisguise();
    				} 
    				else 
    				{
    					// A hit on a disguise whose owner is null reaches the victim check below
    					// with nothing to do.
    					if (arena.getDisguises().contains(event.getEntity())) 
    					{
	    					disguise = (PropDisguise) event.getEntity();
	    					victim = disguise.getOwner();
    					}
    					else return;
    				}
    				
    				if (victim != null) 
    				{
    					Player vPlayer = victim.getPlayer();
    					vPlayer.getWorld().playEffect(vPlayer.getLocation(), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
						gamer.playSound3(Sound.ENTITY_ARROW_HIT_PLAYER, 1, 1);
    					
    					// Knocking a camouflaged hider off the disguise makes its Camouflaged tick
    					// action end the countdown, which restores the block.
    					if (victim.getData("Camouflaged") != null)
    						vPlayer.leaveVehicle();
    					
    					// Each hit takes 2 health. From 20, nine hits bring the hider to 2 and the
    					// tenth converts them; a hider at 3 drops to 1 and goes out on the next
    					// hit.
    					if (vPlayer.getHealth() > 2)
	    					vPlayer.damage(2);
	    				else 
	    				{
	    					arena.getPlayers().broadcastMessage(MessageKeys.hiderDiscoveredByKiller
	    							.replace("%gamer%", victim.getDisplayName())
	    							.replace("%killer%", gamer.getDisplayName()));
	    					
	    					// Elimination moves the hider fully to the seekers. The prop is
	    					// removed from the world and from the disguise set, the scoreboard
	    					// entry and member list switch teams, and the killer scores a point.
	    					// The player is then teleported, made visible again and given seeker
	    					// items.
	    					disguise.remove();
	    					ConfigSection.reset(victim);
	    					
	    					victim.setDisguise(null);
	    					arena.getDisguises().remove(disguise);
	    					
	    					gamer.setScore(gamer.getScore() + 1);
	    					
	    					arena.getHiders().getMembers().remove(victim);
	    					arena.getHiders().getTeam().removeEntry(vPlayer.getName());
	    					
	    					arena.getSeekers().getTeam().addEntry(vPlayer.getName());
	    					victim.setTeam(arena.getSeekers());
	    					
	    					arena.getSeekers().getMembers().add(victim);
	    					
	    					victim.teleportTo(arena.getHiderSpawn());
	    					vPlayer.removePotionEffect(PotionEffectType.INVISIBILITY);
	    					
	    					victim.giveSeekerItems();
	    					victim.setAlive(false);
	    					
	    					victim.showTitle(MessageKeys.hiderKilledTitle, 
	    							MessageKeys.hiderKilledSubtitle.replace("%killer%", gamer.getName2()), 0, 30, 5);
	    					
	    					// showPlayer is sent to every arena player so that nobody still has
	    					// the former hider hidden.
	    					for (GamePlayer4 entry : (Iterable<GamePlayer4>) arena.getPlayers()) 
	    					{
	    						GamePlayer4 other = entry;
	    						other.getPlayer().showPlayer(arena.getArcade(), vPlayer);
	    					}
	    					
	    					// Checked last, once the victim has already switched teams.
	    					arena.checkEndConditions();
	    				}
    				}
    			}
    }
    
    @EventHandler
    private void onPlayerInteract(PlayerInteractEvent event) {
    	Player player = event.getPlayer();
    	GamePlayer4 gamer = (GamePlayer4) arena.getPlayers().getByObject(player);
    	if (gamer != null)
    		if (gamer.getSpectatorMode() == null)
	    		if (event.getAction() != Action.LEFT_CLICK_AIR && event.getAction() != Action.LEFT_CLICK_BLOCK)
	    		{
	    			if (event.getClickedBlock() != null) event.setUseInteractedBlock(Result.DENY);
	    		}
	    		else if (gamer.getTeam() == arena.getHiders())
	    		{
	    			PropDisguise disguise = gamer.getDisguise();
	    			DisguiseItem ability = disguise.getDisguiseType();
	    			
	    			// All three abilities share the Ability countdown of 15 * 20 = 300 ticks;
	    			// while it runs, left-clicks only report the time left.
	    			Countdown cooldown = gamer.getData("Ability");
	    			if (cooldown == null)
	    			{
	    				if (ability.getAbilityType() == AbilityType.EXPLODE)
	    				{
	    					List<String> hit = new ArrayList<String>();
		    				
		    				for (GamePlayer4 entry : (Iterable<GamePlayer4>) arena.getSeekers().getMembers())
		    				{
		    					GamePlayer4 member = entry;
		    					// distanceSquared <= 25 means within 5 blocks of the disguise,
		    					// measured from the prop rather than from the player.
		    					if (member.getPlayer().getLocation().distanceSquared(disguise.getLocation()) <= 25)
		    					{
		    						Vector vector = member.getPlayer().getLocation().toVector()
		        							.subtract(player.getLocation().toVector());
		    						
	    							// The push direction is normalised and then given a fixed
	    							// upward part. A horizontal offset of (3, 0, 4) becomes (0.6,
	    							// 0.5, 0.8), and after multiply(1.2) a velocity of (0.72, 0.6,
	    							// 0.96).
	    							vector.normalize().setY(0.5);
	    							member.getPlayer().setVelocity(vector.multiply(1.2));
	    							
	    							member.sendMessage3(MessageKeys.abilityExplosedUsedOnYou
	    									.replace("%gamer%", gamer.getName2()));
	    							
	    							hit.add(member.getName2());
	    						}
		    				}
		    				
		    				for (GamePlayer4 entry : (Iterable<GamePlayer4>) arena.getPlayers())
		    				{
		    					GamePlayer4 member = entry;
		    					// The explosion sound plays for every arena player, whether hit or
		    					// not.
		    					member.playSound3(Sound.ENTITY_GENERIC_EXPLODE, 1, 1);
		    				}
		    				
		    				gamer.sendMessage3(MessageKeys.abilityExplosedUsedByYou);
		    				if (hit.isEmpty()) gamer.sendMessage3(MessageKeys.abilityExplosedNoHit);
		    				else gamer.sendMessage3(MessageKeys.abilityExplosedYouHit
		    						.replace("%hit%", String.join(",", hit)));
		    				
		    				gamer.addData(new Countdown("Ability", 15 * 20));
	    				}
	    				else if (ability.getAbilityType() == AbilityType.CAMOUFLAGE) 
	    				{	    						
	    					Block block = player.getLocation().getBlock();
	    					// Camouflage needs an empty block at the player's feet; otherwise
	    					// nothing happens and no cooldown starts. The old block state is
	    					// stored for restoring before the block is changed.
	    					if (block.isEmpty()) {
	    						arena.getBlockRestores().add(block.getState());
	    						block.setType(ability.getMaterial());
	    						
	    						player.setAllowFlight(true);
	    	    				
	    	    				// objective: put the player on a block and wait in vehicle; once vehicle lost -> map restored
	    	    				Location location = player.getLocation();
	    	    				// Centres the player on the block before mounting the disguise,
	    	    				// e.g. x 10.7 becomes 10.5 and y 64.3 becomes 64.
	    	    				location.setX(location.getBlockX() + 0.5);
	    	    				location.setY(location.getBlockY());
	    	    				location.setZ(location.getBlockZ() + 0.5);
	    	    				player.teleport(location);
	    	    				
	    	    				disguise.moveToOwner();
	    	    				disguise.addPassenger(player);
	    	    				
	    	    				Countdown timed = new Countdown("Camouflaged", 8 * 20);
	    	    				// Each tick shows the whole seconds left as the level and the
	    	    				// fraction left on the exp bar, e.g. 100 of 160 ticks gives level
	    	    				// 5 and 0.625. Leaving the vehicle sets the remaining time to 0,
	    	    				// so the countdown runs out early.
	    	    				timed.setTickAction(1, () -> {
	    	    					if (player.isInsideVehicle())
	    	    					{
	    	    						player.setLevel(timed.getRemaining() / 20);
	    	    						player.setExp(timed.getRemaining() / (8f * 20));
	    	    					}
	    	    					else timed.setRemaining(0);
	    	    				});	
	    	    				timed.setFinishAction(() -> {
	    	    					player.setExp(0);
	    	    					player.setLevel(0);
	    	    					
	    	    					// On finish the player is dismounted, put back at the centred
	    	    					// spot and loses flight, and the block is replaced by air.
	    	    					player.leaveVehicle();
	    	    					player.teleport(location);
	    	    					player.setAllowFlight(false);
	    	    					
	    	    					player.getWorld().playEffect(player.getLocation(), Effect.STEP_SOUND, ability.getMaterial());
	    	    					block.setType(Material.AIR);
	    	    				});
	    	    				gamer.addData(timed);
	    						
	    						gamer.addData(new Countdown("Ability", 15 * 20));
	    					}
	    				}
	    				else if (ability.getAbilityType() == AbilityType.STUN) 
	    				{
	    					List<String> hit = new ArrayList<String>();
		    				
		    				for (GamePlayer4 entry : (Iterable<GamePlayer4>) arena.getSeekers().getMembers())
		    				{
		    					GamePlayer4 member = entry;
		    					// Seekers who are already stunned are skipped, so a second stun
		    					// cannot save the emptied inventory and slowed speed as the values
		    					// to restore.
		    					if (member.getData("Stun") == null)
			    					if (member.getPlayer().getLocation().distanceSquared(disguise.getLocation()) <= 25)
			    					{
			    						float pSpeed = member.getPlayer().getWalkSpeed();
			    						
			    						ItemStack[] contents = member.getPlayer().getInventory().getContents();
			    						member.getPlayer().setWalkSpeed(0.05f);
			    						
			    						// The inventory is emptied with an array of the same size,
			    						// and the 60-tick Stun countdown puts back the saved
			    						// contents and walk speed.
			    						member.getPlayer().getInventory().setContents(new ItemStack[contents.length]);
			    						member.playSound3(Sound.BLOCK_ANVIL_LAND, 1, 1);
			    						
			    						Countdown timed = new Countdown("Stun", 3 * 20);
			    						timed.setFinishAction(() -> {
			    							member.getPlayer().getInventory().setContents(contents);
			    							member.getPlayer().setWalkSpeed(pSpeed);
			    						});
		    							member.addData(timed);
		    							
		    							member.sendMessage3(MessageKeys.abilityStunUsedOnYou
		    									.replace("%gamer%", gamer.getName2()));
		    							
		    							member.sendMessage3(MessageKeys.abilityStunnedFor);
		    							
			    						hit.add(member.getPlayer().getName());
			    					}
		    				}
		    				
		    				gamer.playSound3(Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
		    				gamer.sendMessage3(MessageKeys.abilityStunUsedByYou);
		    				if (hit.isEmpty()) gamer.sendMessage3(MessageKeys.abilityStunNoHit);
		    				else gamer.sendMessage3(MessageKeys.abilityStunYouHit
		    						.replace("%hit%", String.join(",", hit)));
		    				
		    				gamer.addData(new Countdown("Ability", 15 * 20));
	    				}
	    			}
	    			else
	    			{
	    				// Remaining ticks are turned into whole seconds by integer division, e.g.
	    				// 150 ticks shows as 7.
	    				gamer.sendMessage3(MessageKeys.abilityCooldown
	    						.replace("%left%", TextUtil.formatTime(cooldown.getRemaining() / 20))
	    						.replace("%ability%", ability.getAbilityType().getDisplayName()));
	    				gamer.playSound3(Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1);
	    			}
	    		}
	    		else if (gamer.getTeam() == arena.getSeekers())
	    		{
	    			// A seeker left-clicking a block breaks the camouflage of the first
	    			// camouflaged hider whose disguise location, raised by 1.35, lies at that
	    			// block.
	    			if (event.getClickedBlock() != null) 
	    			{
		    			for (GamePlayer4 entry : (Iterable<GamePlayer4>) arena.getHiders().getMembers())
		    			{
		    				GamePlayer4 victim = entry;
		    				if (victim.getData("Camouflaged") != null)
		    					if (SpectatorMenu2.isAtBlock(
		    						victim.getDisguise().getLocation().add(0, 1.35, 0), event.getClickedBlock()))
		    					{
		    						victim.getPlayer().leaveVehicle();
		    						break;
		    					}
		    			}
	    			}
	    		}
    }

}
