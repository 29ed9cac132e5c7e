/*
 * Bukkit armor stand interface for a prop disguise, with its mob kind and an optional hunt player.
 */
package ro.syrilor.arcade;

import org.bukkit.entity.ArmorStand;

public interface PropArmorStand extends ArmorStand {
  HuntPlayer getHuntPlayer();

  void setHuntPlayer(HuntPlayer huntPlayer);

  MobKind getAbility();

  default boolean hasHuntPlayer() {
    return getHuntPlayer() != null;
  }

  void followPlayer();
}
