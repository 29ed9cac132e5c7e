/*
 * Armor stand that keeps itself 1.35 below a tracked player's position and turned to the player's
 * yaw, while its wrapper reports following and the player is not in a vehicle. STUN configs add a
 * StunArmorStand that is moved and removed along with it. Other types get a LobbyItem of the
 * material in slot f.
 */
package ro.syrilor.arcade;

import lombok.Getter;

import net.minecraft.world.entity.Entity.RemovalReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.decoration.EntityArmorStand;
import net.minecraft.world.level.World;

import org.bukkit.craftbukkit.v1_20_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_20_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R1.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public final class FollowArmorStand extends EntityArmorStand
{
	private StunArmorStand stunStand;
	@Getter
	private ArmorStandWrapper standWrapper;

	public FollowArmorStand(final StandConfig config, final World world, final double x, final double y, final double z, final float yaw) {
		super(EntityTypes.d, world);
		
		// Built first, since getBukkitEntity returns this wrapper and the wrapper needs this
		// stand.
		this.standWrapper = new ArmorStandWrapper(world.getCraftServer(), config, this);
		j(true);

		// Yaw is passed in degrees.
		b(x, y - 1.35D, z, yaw, 0.0F);
		
		if (config.getType() == StandType.STUN) {
    		// Created after the position is set, because StunArmorStand places itself from this
    		// stand's position values.
    		this.stunStand = new StunArmorStand(this, config.getMaterial());
		} else {
			a(EnumItemSlot.f, CraftItemStack.asNMSCopy(new LobbyItem(config.getMaterial())));
		}
		
		world.addFreshEntity(this, SpawnReason.CUSTOM);
	}
	
	@Override
    public final void a(final double x, final double y, final double z) {
        super.a(x, y, z);
        p(dn(), dp(), dt());
    }
	
	@Override
	public final void a(final RemovalReason reason) {
		super.a(reason);
		
		if (this.stunStand != null) {
			this.stunStand.ah();
		}
	}

	// Moves the stand to the tracked player's position and yaw
	@Override
	public final void a() {
		// The tracker must be set on the wrapper first; with none, this throws
		// NullPointerException.
		final CraftPlayer player = ((CraftPlayer) (this.standWrapper.getTracker()).getPlayer());
		
		a(player.getHandle().dn(), player.getHandle().dp() - 1.35D, player.getHandle().dt());
		
        a_(player.getHandle().dy());
		
		if (this.stunStand != null) {
			// Moves the stun stand half a block out from this stand along the player's yaw.
			this.stunStand.placeAt(this.dn(), this.dp(), this.dt(), player.getHandle().dy());
		}
	}
	
	@Override
	public final void l() {
		if (this.standWrapper.isFollowing() && !this.standWrapper.getTracker().getPlayer().isInsideVehicle()) {
			a();
		}
	}

	@Override
	public final CraftEntity getBukkitEntity() {
		return this.standWrapper;
	}

}
