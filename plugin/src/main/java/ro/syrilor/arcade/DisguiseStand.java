/*
 * Spawns an invisible armor stand that carries a hider's prop and keeps it 1.35 blocks below a
 * point. The constructor builds the Bukkit wrapper, then adds either a stun head stand or a head
 * item, and finally adds itself to the world. Each tick, a() and movementTick() copy the owner's
 * position and yaw and move the stun stand along with it. die() removes both stands.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_16_R3.EntityArmorStand;
import net.minecraft.server.v1_16_R3.EntityTypes;
import net.minecraft.server.v1_16_R3.EnumItemSlot;
import net.minecraft.server.v1_16_R3.World;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * The entity that disguises the player.
 */

public final class DisguiseStand extends EntityArmorStand {

    private StunHeadStand116R3 stunner;
    private BukkitArmorStand116R3 disguise;

    public DisguiseStand(DisguiseItem type, World world, double x, double y, double z, float yaw) {
        super(EntityTypes.ARMOR_STAND, world);
        // Built first because getBukkitEntity() returns this wrapper, so it has to exist before
        // the stand is added to the world at the end of the constructor.
        disguise = new BukkitArmorStand116R3(world.getServer(), type, this);

        //Properties
        setInvisible(true);
        // The stand sits 1.35 blocks below the given point. Yaw is passed through in degrees.
        setPositionRotation(x, y - 1.35, z, yaw, 0.0f);

        // Stun props carry their item on a separate head stand instead of in this stand's head
        // slot, so die() and a() have to handle that stand too.
        if(type.getAbilityType() == AbilityType.STUN) {
            stunner = new StunHeadStand116R3(this, type.getMaterial());
        } else {
            setSlot(EnumItemSlot.HEAD, CraftItemStack.asNMSCopy(new ItemBuilder(type.getMaterial())));
        }

        world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    @Override
    public final void recalcPosition() {
        super.recalcPosition();
        // Applies the 1.35 offset again after the base class recomputes the position, so a
        // computed y of 65.0 becomes 63.65.
        setPositionRaw(locX(), locY() - 1.35, locZ());
    }

    public final BukkitArmorStand116R3 getDisguise() {
        return disguise;
    }

    @Override
    public final void die() {
        super.die();

        if(stunner != null) {
            stunner.die();
        }
    }

    // Moves the stand to its owner's position and facing
    @Override
    public final void a() {
        CraftPlayer owner = (CraftPlayer) disguise.getOwner().getPlayer();
        setPosition(owner.getHandle().locX(), owner.getHandle().locY() - 1.35, owner.getHandle().locZ());
        lastYaw = aL = yaw = owner.getHandle().yaw;

        if(stunner != null) {
            stunner.moveTo(locX(), locY(), locZ(), yaw);
        }
    }

    public final void movementTick() {
        // hasOwner() is checked first because a() reads the owner's player. The stand stops
        // following while the owner rides a vehicle.
        if (disguise.hasOwner() && !disguise.getOwner().getPlayer().isInsideVehicle()) {
            a();
        }
    }

    @Override
    public final CraftEntity getBukkitEntity() {
        // Bukkit code that asks for this entity gets the disguise wrapper, which holds the owner.
        return disguise;
    }
}
