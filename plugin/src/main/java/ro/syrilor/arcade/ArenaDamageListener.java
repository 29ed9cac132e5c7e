/*
 * Handles damage among players of one Arena while its match runs, since Arena.start registers it
 * and Arena.stop unregisters it. Damage to arena players is set to zero. A hit between two active
 * arena players passes the IT tag from an IT attacker to an untagged victim and knocks the victim
 * back. Hits involving a spectator, or a player from outside the arena, are cancelled.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public final class ArenaDamageListener implements Listener {
	private Arena arena;

	public ArenaDamageListener(final Arena arena) {
		this.arena = arena;
	}

	@EventHandler
	private void onEntityDamage(final EntityDamageEvent entityDamageEvent) {
		if (entityDamageEvent.getEntityType() == EntityType.PLAYER && this.arena.getPlayers().containsEntity(entityDamageEvent.getEntity())) {
			// Damage becomes zero but the event is not cancelled.
			entityDamageEvent.setDamage(0.0);
		}
	}

	@EventHandler
	private void onPlayerAttack(final EntityDamageByEntityEvent entityDamageByEntityEvent) {
		if (entityDamageByEntityEvent.getEntityType() == EntityType.PLAYER && entityDamageByEntityEvent.getDamager().getType() == EntityType.PLAYER) {
			final TntTagPlayer tntTagPlayer = (TntTagPlayer) this.arena.getPlayers().getByEntity(entityDamageByEntityEvent.getEntity());
			final TntTagPlayer tntTagPlayer2 = (TntTagPlayer) this.arena.getPlayers().getByEntity(entityDamageByEntityEvent.getDamager());
			// Neither player belongs to this arena, so the event is left untouched.
			if (tntTagPlayer == null && tntTagPlayer2 == null) {
				return;
			}
			if (tntTagPlayer == null || tntTagPlayer2 == null || tntTagPlayer.isSpectating() || tntTagPlayer2.isSpectating()) {
				entityDamageByEntityEvent.setCancelled(true);
				return;
			}
			final Player player = tntTagPlayer.getPlayer();
			// The tag passes only from an IT attacker to an untagged victim; any other hit between
			// active players changes only velocity.
			if (tntTagPlayer2.isIt() && !tntTagPlayer.isIt()) {
				tntTagPlayer2.setIt(false);
				tntTagPlayer2.setTagger(null);
				tntTagPlayer.setIt(true);
				tntTagPlayer.setTagger(tntTagPlayer2);
				FireworkHelper.spawnRandomFirework(player.getEyeLocation());
				tntTagPlayer.sendMessage3(TntTagMessages.playerTagged.replace("%player%", tntTagPlayer2.getName2()));
				tntTagPlayer2.sendMessage3(TntTagMessages.playerYouTagged.replace("%player%", tntTagPlayer.getName2()));
			}
			// Knockback applies on every hit between active players: the victim is pushed along
			// the attacker's view direction times 1.5, with vertical speed set to 0.3.
			player.setVelocity(tntTagPlayer2.getPlayer().getEyeLocation().getDirection().multiply(1.5).setY(0.3));
		}
	}
}
