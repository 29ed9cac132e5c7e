package ro.syrilor.arcade;

import net.minecraft.server.v1_14_R1.EntityArmorStand;
import net.minecraft.server.v1_14_R1.EntityTypes;
import net.minecraft.server.v1_14_R1.EnumItemSlot;
import net.minecraft.server.v1_14_R1.World;

import org.bukkit.craftbukkit.v1_14_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_14_R1.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * The invisible armor stand that forms a hider's prop. STUN items are held by a separate
 * HeldItemStand; other items are worn on the head.
 */
public final class DisguiseStand2 extends EntityArmorStand {
	
	/**
	 * Field heldItemStand.
	 */
	private HeldItemStand heldItemStand;
	/**
	 * Field disguise.
	 */
	private DisguiseArmorStand disguise;
	
	/**
	 * Constructor for DisguiseStand2.
	 * 
	 * @param disguiseType DisguiseItem
	 * @param world World
	 * @param x double
	 * @param y double
	 * @param z double
	 * @param lastYaw float
	 */
	public DisguiseStand2(DisguiseItem disguiseType, World world, double x, double y, double z, float lastYaw) {
		super(EntityTypes.ARMOR_STAND, world);
		// The Bukkit wrapper is created first, so getBukkitEntity never returns null once the
		// stand exists.
		this.disguise = new DisguiseArmorStand(world.getServer(), disguiseType, this);
		
		this.setInvisible(true);
		// The stand sits 1.35 below the given Y. The yaw is used in degrees, unscaled.
		this.setPositionRotation(x, y - 1.35, z, lastYaw, 0);
		
		if (disguiseType.getAbilityType() == AbilityType.STUN) {
			this.heldItemStand = new HeldItemStand(this, disguiseType.getMaterial());
		} else {
			this.setSlot(EnumItemSlot.HEAD, CraftItemStack.asNMSCopy(new ItemBuilder(disguiseType.getMaterial())));
		}
		
		// A STUN prop's held stand has already added itself to the world by this point, so it
		// enters the world before this stand.
		world.addEntity(this, CreatureSpawnEvent.SpawnReason.CUSTOM);
	}
	
	/**
	 * @see Entity#recalcPosition()
	 */
	@Override
	public final void recalcPosition() {
		super.recalcPosition();
		// Every position recalculation lowers the stand by 1.3 below the computed Y.
		this.locY -= 1.3;
	}
	
	/**
	 * Method getDisguise.
	 * @return DisguiseArmorStand
	 */
	public final DisguiseArmorStand getDisguise() {
		return this.disguise;
	}
	
	/**
	 * @see EntityArmorStand#die()
	 */
	@Override
	public final void die() {
		super.die();
		
		if (this.heldItemStand != null) {
			// The held stand lives only as long as this one.
			this.heldItemStand.die();
		}
	}
	
	/**
	 * Moves the stand to its owner's position and rotation.
	 */
	@Override
	public final void a() {
		// This needs an owner, since it reads the owner's player handle. The stand takes the
		// player's yaw unscaled.
		CraftPlayer player = (CraftPlayer) this.disguise.getOwner().getPlayer();
		this.setPosition(player.getHandle().locX, player.getHandle().locY - 1.35, player.getHandle().locZ);
		this.lastYaw = this.yaw = this.aM = player.getHandle().yaw;
		
		if (this.heldItemStand != null) {
			// The held stand gets the same coordinates, and moveTo then shifts it 0.5 blocks along
			// the yaw.
			this.heldItemStand.moveTo(locX, locY, locZ, this.yaw);
		}
	}
	
	/**
	 * @see EntityLiving#movementTick()
	 */
	public final void movementTick() {
		// This replaces normal movement. The stand follows its owner on each tick and stays put
		// while the owner rides a vehicle or when no owner is set.
		if (this.disguise.hasOwner()) {
			// Makes the stand follow the GamePlayer:
			if (!this.disguise.getOwner().getPlayer().isInsideVehicle()) {
				this.a();
			}
		}
	}
	
	/**
	 * @see Entity#getBukkitEntity()
	 */
	@Override
	public final CraftEntity getBukkitEntity() {
		// Bukkit sees this stand as its DisguiseArmorStand wrapper.
		return this.disguise;
	}
}
