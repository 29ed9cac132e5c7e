/*
 * Invisible 1.8 armor stand entity that wears a hider's disguise item, or, for a STUN kind, spawns
 * a separate stun stand that holds the item. It is added to the world in the constructor and
 * reports its Bukkit wrapper from getBukkitEntity. When a hunt player is set, each movement
 * request is turned into copying that player's position, lowered by 1.35, and yaw.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_8_R3.EntityArmorStand;
import net.minecraft.server.v1_8_R3.World;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;

public final class DisguiseArmorStandV18 extends EntityArmorStand {
  private StunArmorStandV18 stunStand;
  private PropArmorStandV18 bukkitStand;

  public DisguiseArmorStandV18(MobKind ability, World world, double x, double y, double z, float yaw) {
    super(world);
    // The wrapper exists before the entity is positioned and added to the world.
    bukkitStand = new PropArmorStandV18(world.getServer(), ability, this);
    this.setInvisible(true);
    // The stand sits 1.35 below y, and the yaw is passed in degrees as given.
    this.setPositionRotation(x, y - 1.35D, z, yaw, 0.0F);

    if(ability.getAbility() == Ability.STUN) {
      stunStand = new StunArmorStandV18(this, ability.getMaterial());
    } else {
      this.setEquipment(4, CraftItemStack.asNMSCopy(new ItemStack(ability.getMaterial())));
    }

    world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
  }

  public final PropArmorStandV18 getBukkitStand() {
    return bukkitStand;
  }

  @Override
  public final void die() {
    super.die();
    // Dying also kills the stun stand, so removing the prop leaves no held item behind.
    if(this.stunStand != null) {
      this.stunStand.die();
    }

  }

  public final void followPlayer() {
    CraftPlayer player = (CraftPlayer)bukkitStand.getHuntPlayer().getPlayer();
    // Needs a hunt player to be set. For example, a player at y 70.0 puts the stand at 68.65.
    setPosition(player.getHandle().locX, player.getHandle().locY - 1.35D, player.getHandle().locZ);
    lastYaw = yaw = aM = player.getHandle().yaw;
    if(stunStand != null) {
      stunStand.followPosition(this.locX, this.locY, this.locZ, this.yaw);
    }

  }

  // Follows the hunt player on movement unless they ride a vehicle
  public final void move(double x, double y, double z) {
    // Without a hunt player the stand ignores movement entirely, because the superclass move is
    // never called.
    if(bukkitStand.hasHuntPlayer()) {
      if(!bukkitStand.getHuntPlayer().getPlayer().isInsideVehicle()) {
        followPlayer();
      }
    }
  }

  @Override
  public final CraftEntity getBukkitEntity() {
    return bukkitStand;
  }
}
