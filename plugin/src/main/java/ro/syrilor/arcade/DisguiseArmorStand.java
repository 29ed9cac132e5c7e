package ro.syrilor.arcade;

import net.minecraft.server.v1_14_R1.EntityArmorStand;

import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftArmorStand;

/**
 * The Bukkit-side view of a DisguiseStand2. It also records which player the prop belongs to.
 */
public final class DisguiseArmorStand extends CraftArmorStand implements PropDisguise {
	
	/**
	 * Field stand.
	 */
	private DisguiseStand2 stand;
	/**
	 * Field disguiseType.
	 */
	private DisguiseItem disguiseType;
	/**
	 * Field target.
	 */
	private GamePlayer4 target;

	/**
	 * Constructor for DisguiseArmorStand.
	 * 
	 * @param server CraftServer
	 * @param disguiseType DisguiseItem
	 * @param stand DisguiseStand2
	 */
	public DisguiseArmorStand(CraftServer server, DisguiseItem disguiseType, DisguiseStand2 stand) {
		super(server, stand);
		
		this.stand = stand;
		this.disguiseType = disguiseType;
	}
	
	/**
	 * Method getStand.
	 * @return DisguiseStand2
	 */
	private DisguiseStand2 getStand() {
		return this.stand;
	}
	
	/**
	 * @see ro.syrilor.arcade.PropDisguise#getOwner()
	 */
	@Override
	public final GamePlayer4 getOwner() {
		// This is null until setOwner is called.
		return this.target;
	}
	
	/**
	 * @see ro.syrilor.arcade.PropDisguise#moveToOwner()
	 */
	@Override
	public final void moveToOwner() {
		// Snaps the stand to the owner's position and yaw. An owner must be set first, because the
		// stand reads the owner's player.
		this.getStand().a();
	}
	
	/**
	 * @see ro.syrilor.arcade.PropDisguise#setOwner(GamePlayer4)
	 */
	@Override
	public final void setOwner(GamePlayer4 target) {
		this.target = target;
	}
	
	/**
	 * @see ro.syrilor.arcade.PropDisguise#getDisguiseType()
	 */
	@Override
	public final DisguiseItem getDisguiseType() {
		return this.disguiseType;
	}
	
	/**
	 * @see ro.syrilor.arcade.PropDisguise#remove()
	 */
	@Override
	public final void remove() {
		// Killing the stand also kills its held-item stand, if it has one.
		this.getStand().die();
	}
	
	/**
	 * @see org.bukkit.craftbukkit.v1_14_R1.entity.CraftArmorStand#getHandle()
	 */
	@Override
	public final EntityArmorStand getHandle() {
		// Returns the custom stand, so CraftBukkit operations act on it and not on a plain armor
		// stand.
		return this.getStand();
	}
	
}
