package ro.syrilor.arcade;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.decoration.EntityArmorStand;
import net.minecraft.world.level.World;

import org.bukkit.craftbukkit.v1_17_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_17_R1.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * The 1.17 entity that disguises the player. It sits 1.35 blocks below the given point.
 */
public final class DisguiseStand1_17 extends EntityArmorStand {

    private StunHeadStand1_17 stunner;
    private BukkitArmorStand1_17 disguise;

    public DisguiseStand1_17(DisguiseItem type, World world, double x, double y, double z, float yaw) {
        super(EntityTypes.c, world);
        disguise = new BukkitArmorStand1_17(world.getCraftServer(), type, this);

        setInvisible(true);
        setPositionRotation(x, y - 1.35, z, yaw, 0.0f);

        // Stun disguises hand their material to the separate stunner stand; other types wear it
        // on the head.
        if (type.getAbilityType() == AbilityType.STUN) {
            stunner = new StunHeadStand1_17(this, type.getMaterial());
        } else {
            setSlot(EnumItemSlot.f, CraftItemStack.asNMSCopy(new ItemBuilder(type.getMaterial())));
        }

        world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    @Override
    public final void recalcPosition() {
        super.recalcPosition();
        // Keeps the stand lowered after the superclass recomputes its position.
        setPositionRaw(locX(), locY() - 1.35, locZ());
    }

    public final BukkitArmorStand1_17 getDisguise() {
        return disguise;
    }

    @Override
    public final void die() {
        super.die();
        // The stunner stand is removed together with this one.
        if (stunner != null) {
            stunner.die();
        }
    }

    /**
     * Moves the stand to its owner's position and facing.
     */
    public final void followOwner() {
        CraftPlayer owner = (CraftPlayer) disguise.getOwner().getPlayer();
        setPosition(owner.getHandle().locX(), owner.getHandle().locY() - 1.35, owner.getHandle().locZ());
        setYRot(owner.getHandle().getYRot());
        setHeadRotation(getYRot());

        if (stunner != null) {
            stunner.moveTo(locX(), locY(), locZ(), getYRot());
        }
    }

    public final void movementTick() {
        // Follows the owner only while one is set and not riding anything.
        if (disguise.hasOwner() && !disguise.getOwner().getPlayer().isInsideVehicle()) {
            followOwner();
        }
    }

    @Override
    public final CraftEntity getBukkitEntity() {
        return disguise;
    }
}
