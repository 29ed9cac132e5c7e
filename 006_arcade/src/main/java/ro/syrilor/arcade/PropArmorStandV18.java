/*
 * Bukkit-side wrapper for the 1.8 disguise entity, holding its mob kind and the hunt player it
 * follows. It hands following, removal and handle lookup to the wrapped DisguiseArmorStandV18,
 * whose getBukkitEntity returns this wrapper.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_8_R3.EntityArmorStand;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftArmorStand;

public final class PropArmorStandV18 extends CraftArmorStand implements PropArmorStand {
	private MobKind ability;
	private DisguiseArmorStandV18 disguiseStand;
	private HuntPlayer huntPlayer;

	public PropArmorStandV18(CraftServer server, MobKind ability, DisguiseArmorStandV18 entity) {
		super(server, entity);
		this.disguiseStand = entity;
		this.ability = ability;
	}

	private DisguiseArmorStandV18 getDisguiseStand() {
		return disguiseStand;
	}

	@Override
	public final HuntPlayer getHuntPlayer() {
		return huntPlayer;
	}

	@Override
	public final void followPlayer() {
		getDisguiseStand().followPlayer();
	}

	@Override
	public final void setHuntPlayer(HuntPlayer huntPlayer) {
		this.huntPlayer = huntPlayer;
	}

	@Override
	public final MobKind getAbility() {
		return ability;
	}

	/**
	 * Removal goes through die, so the stun stand, if there is one, is killed as well.
	 */
	@Override
	public final void remove() {
		disguiseStand.die();
	}

	/**
	 * Returns the disguise entity itself, so handle-based code works on the subclass.
	 */
	@Override
	public final EntityArmorStand getHandle() {
		return disguiseStand;
	}
}
