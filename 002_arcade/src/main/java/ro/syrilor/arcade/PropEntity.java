/*
 * Native armor stand that serves as a disguise prop. Its constructor wraps itself in a
 * PropBukkitStand, positions itself, attaches the prop's item and spawns itself into the world.
 * STUN props carry their item on a second stand, a PropItemStand, which this entity repositions
 * whenever a() runs. Its removal override also calls ah() on that stand. w_() calls a() to track
 * the owner's player while the Bukkit stand reports following and the player is not in a vehicle.
 */
package ro.syrilor.arcade;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.decoration.EntityArmorStand;
import net.minecraft.world.level.World;

import org.bukkit.craftbukkit.v1_19_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftItemStack;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public final class PropEntity extends EntityArmorStand {

	/**
	 * Created first in the constructor and returned by getBukkitEntity, so the wrapper that holds
	 * the owner and type is the one Bukkit sees.
	 */
	private PropBukkitStand bukkitStand;
	private PropItemStand itemStand;
	
	public PropEntity(final PropType propType, final World world, final double x, final double y, final double z, final float yaw) {
		super(EntityTypes.d, world);
		
		bukkitStand = new PropBukkitStand(world.getCraftServer(), propType, this);

		j(true);
		// Sits 1.35 below the given y, the same offset a() applies when following, so keep the two
		// in step. Yaw is passed on in degrees.
		b(x, y-1.35D, z, yaw,  0);
		
		// Only STUN props get a separate PropItemStand. Its constructor reads this entity's dg(),
		// di(), dm() and dr(), so it must come after the positioning call above. Every other
		// ability passes a native copy of a MenuItem for the material to this stand's own a
		// together with EnumItemSlot.f.
		if (propType.getAbility() == Ability.STUN) 
			itemStand = new PropItemStand(this,propType.getMaterial());
		else 
			a(EnumItemSlot.f, CraftItemStack.asNMSCopy(new MenuItem(propType.getMaterial())));

		// Spawned last, once the wrapper, position and item are in place, with SpawnReason.CUSTOM.
		world.addFreshEntity(this, SpawnReason.CUSTOM);
	}
	
	/**
	 * Follows the superclass call with o(dg(), di(), dm()), the same pattern PropItemStand uses in
	 * its own override.
	 */
	@Override
	public final void a(final double d0, final double d1, final double d2) {
		super.a(d0, d1, d2);
		o(dg(), di(), dm());
	}
	
	public final PropBukkitStand getBukkitStand() {
		return bukkitStand;
	}
	
	@Override
	public final void a(final Entity.RemovalReason entityremovecause) {
        super.a(entityremovecause);
        if (itemStand != null)
        	itemStand.ah();
    }
	
	// Moves the prop (and its held item) to the owner's position
	@Override
	public final void a() {
		// The owner must already be set on the PropBukkitStand, since getOwner() and getPlayer()
		// are used without null checks. Example: a player at y 70.0 puts the stand at y 68.65.
		final CraftPlayer player = (CraftPlayer) bukkitStand.getOwner().getPlayer();
		a(player.getHandle().dg(), player.getHandle().di()-1.35D, player.getHandle().dm());
		o(player.getHandle().dr());
		// The item stand is placed from this stand's coordinates after they are updated, with the
		// player's dr() passed as moveInFront's yaw.
		if (itemStand != null)
			itemStand.moveInFront(dg(), di(), dm(), player.getHandle().dr());
	}
	
	/**
	 * While the owner's player is inside a vehicle, following is skipped and the prop stays where
	 * it last was.
	 */
	public final void w_() {
		if (bukkitStand.isFollowing() && !bukkitStand.getOwner().getPlayer().isInsideVehicle())
			a();
	}
	
	@Override
	public final CraftEntity getBukkitEntity() {
		return bukkitStand;
	}
	
}
