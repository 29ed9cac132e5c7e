/*
 * Keeps players of one TNT Tag game from losing health and turns hits between players into tags. A
 * hit from an IT player on a non-IT player passes the IT role to the player who was hit. Every hit
 * between two live players of this game also pushes the player who was hit in the direction the
 * hitter is looking.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

public final class TntTagDamageListener implements Listener {
    
    /**
     * The game whose player list decides which entities these handlers act on.
     */
    private TntTagGame game;
    
    public TntTagDamageListener(TntTagGame game) {
        this.game = game;
    }
    
    @EventHandler
    private void onEntityDamage(EntityDamageEvent event) {
        if(event.getEntityType() == EntityType.PLAYER && game.getPlayers().contains(event.getEntity())) {
            // Damage is set to zero rather than cancelled, so players of this game lose no health
            // while the hit itself still goes through.
            event.setDamage(0D);
        }
    }
    
    @EventHandler
    private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if(event.getEntityType() == EntityType.PLAYER && event.getDamager().getType() == EntityType.PLAYER) {
            // Here attacker is the player who was hit and damager is the player who hit. Both come
            // from this game's list and are null for players outside it.
            TntTagPlayer attacker = (TntTagPlayer) game.getPlayers().get(event.getEntity());
            TntTagPlayer damager = (TntTagPlayer) game.getPlayers().get(event.getDamager());
            
            // Hits where neither player belongs to this game are left untouched for other games to
            // handle.
            if(attacker != null || damager != null) {
                //Prevent event if either player is not in this game or is already eliminated.
                if(attacker == null || damager == null || attacker.isEliminated() || damager.isEliminated()) {
                    event.setCancelled(true);
                    return;
                }
                
                Player hit = attacker.getPlayer();
                if(damager.isIt() && !attacker.isIt()) {
                    //Flip
                    damager.setIt(false);
                    damager.setTarget(null);
                    
                    attacker.setIt(true);
                    // The newly tagged player's target becomes the player who tagged them, and the
                    // game's tick points the IT player's compass at this target.
                    attacker.setTarget(damager);
                    
                    FireworkLauncher.launch(attacker.getPlayer().getEyeLocation());
                    
                    attacker.sendMessage(TntTagMessages.playerTagged.replace("%player%", damager.getName2()));
                    damager.sendMessage(TntTagMessages.playerYouTagged.replace("%player%", attacker.getName2()));
                }
                
                // Location.getDirection returns a unit vector, so the push moves the hit player
                // one block per tick in the direction the hitter faces.
                Vector velocity = damager.getPlayer().getEyeLocation().getDirection();
                hit.setVelocity(velocity);
            }
        }
    }
    
}
