/*
 * Invisible server-side armor stand that carries a hider's disguise item and, once a hunt player
 * is set, tracks that player's position and yaw. Its Bukkit wrapper is created first and returned
 * by getBukkitEntity. A STUN kind adds a second stand that holds the item, moves with this one and
 * dies with it.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_12_R1.EntityArmorStand;
import net.minecraft.server.v1_12_R1.EnumItemSlot;
import net.minecraft.server.v1_12_R1.World;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent;

public final class DisguiseArmorStandV112 extends EntityArmorStand {
  private StunArmorStandV112 stunStand;
  private PropArmorStandV112 bukkitStand;

  public DisguiseArmorStandV112(MobKind ability, World world, double x, double y, double z, float yaw) {
    super(world);
    // The wrapper is built before any other setup, so getBukkitEntity has a value for the rest of
    // construction.
    bukkitStand = new PropArmorStandV112(world.getServer(), ability, this);
    this.setInvisible(true);
    // The stand sits 1.35 below the given y. The yaw is passed on in degrees.
    this.setPositionRotation(x, y - 1.35D, z, yaw, 0.0F);

    if(ability.getAbility() == Ability.STUN) {
      stunStand = new StunArmorStandV112(this, ability.getMaterial());
    } else {
      this.setSlot(EnumItemSlot.HEAD, CraftItemStack.asNMSCopy(new ItemBuilder(ability.getMaterial(), 0)));
    }

    world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
  }

  @Override
  public final void recalcPosition() {
    super.recalcPosition();
    // Applies a further 1.3 downward shift on top of the position the superclass computes.
    this.locY -= 1.3D;
  }

  public final PropArmorStandV112 getBukkitStand() {
    return bukkitStand;
  }

  @Override
  public final void die() {
    super.die();
    // Dying also kills the stun stand, so no held item is left behind.
    if(this.stunStand != null) {
      this.stunStand.die();
    }
  }

  public final void followPlayer() {
    CraftPlayer player = (CraftPlayer)bukkitStand.getHuntPlayer().getPlayer();
    // Needs a hunt player to be set. For example, a player at y 64.0 puts the stand at 62.65.
    this.setPosition(player.getHandle().locX, player.getHandle().locY - 1.35D, player.getHandle().locZ);
    this.lastYaw = this.yaw = this.aM = player.getHandle().yaw;
    if(this.stunStand != null) {
      // The stun stand is moved after this stand, so it uses the updated position and yaw.
      this.stunStand.followPosition(this.locX, this.locY, this.locZ, this.yaw);
    }

  }

  // Follows the hunt player on travel unless they ride a vehicle
  public final void a(float f1, float f2, float f3) {
    if(bukkitStand.hasHuntPlayer() && !bukkitStand.getHuntPlayer().getPlayer().isInsideVehicle()) {
      this.followPlayer();
    }

  }

  @Override
  public final CraftEntity getBukkitEntity() {
    return bukkitStand;
  }
}
