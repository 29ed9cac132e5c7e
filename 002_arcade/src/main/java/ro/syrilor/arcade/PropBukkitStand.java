/*
 * Bukkit-side wrapper for a PropEntity. It extends CraftArmorStand over that entity and adds the
 * prop's type and a GamePlayer owner. Removal and following are passed on to the PropEntity, and
 * getHandle returns it, so Bukkit calls on this object reach the custom entity.
 */
package ro.syrilor.arcade;

import net.minecraft.world.entity.decoration.EntityArmorStand;

import org.bukkit.craftbukkit.v1_19_R1.CraftServer;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftArmorStand;

public final class PropBukkitStand extends CraftArmorStand implements Prop {

	/**
	 * Null until setOwner is called; PropEntity.a() reads it to find the player to follow.
	 */
	private GamePlayer owner;
	private PropEntity propEntity;
	private PropType propType;
	
	public PropBukkitStand(CraftServer server, PropType propType, PropEntity entity) {
		super(server, entity);
		this.propEntity = entity;
		this.propType = propType;
	}

	private PropEntity getPropEntity() {
		return propEntity;
	}

	@Override
	public final GamePlayer getOwner() {
		return owner;
	}

	@Override
	public final PropType getPropType() {
		return propType;
	}

	/**
	 * Calls ah() on the PropEntity rather than going through the inherited CraftArmorStand
	 * removal.
	 */
	@Override
	public final void remove() {
		this.propEntity.ah();
	}
	
	@Override
	public final void follow() {
		// Runs PropEntity.a(), which moves the prop and any PropItemStand to the owner's player.
		this.propEntity.a();
	}

	@Override
	public final EntityArmorStand getHandle() {
		return propEntity;
	}

	@Override
	public final void setOwner(GamePlayer owner) {
		this.owner = owner;
	}
	
}
