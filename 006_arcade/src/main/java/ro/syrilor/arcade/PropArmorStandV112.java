/*
 * Bukkit-side wrapper for the 1.12 disguise entity, holding its mob kind and the hunt player it
 * follows. It hands following, removal and handle lookup to the wrapped DisguiseArmorStandV112,
 * whose getBukkitEntity returns this wrapper.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_12_R1.EntityArmorStand;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftArmorStand;

public final class PropArmorStandV112 extends CraftArmorStand implements PropArmorStand {
  private MobKind ability;
  private DisguiseArmorStandV112 disguiseStand;
  private HuntPlayer huntPlayer;

  public PropArmorStandV112(CraftServer server, MobKind ability, DisguiseArmorStandV112 entity) {
    super(server, entity);
    disguiseStand = entity;
    this.ability = ability;
  }

  private DisguiseArmorStandV112 getDisguiseStand() {
    return disguiseStand;
  }

  @Override public final HuntPlayer getHuntPlayer() {
    return huntPlayer;
  }

  @Override public final void setHuntPlayer(HuntPlayer huntPlayer) {
    this.huntPlayer = huntPlayer;
  }

  @Override public final MobKind getAbility() {
    return ability;
  }

  /**
   * Removal goes through die, so the stun stand, if there is one, is killed as well.
   */
  @Override public final void remove() {
    disguiseStand.die();
  }

  @Override public final void followPlayer() {
    getDisguiseStand().followPlayer();
  }

  /**
   * Returns the disguise entity itself, so handle-based code works on the subclass.
   */
  @Override public final EntityArmorStand getHandle() {
    return disguiseStand;
  }
}
