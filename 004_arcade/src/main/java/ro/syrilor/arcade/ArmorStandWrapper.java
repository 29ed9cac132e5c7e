/*
 * FollowArmorStand builds this wrapper in its constructor and returns it from getBukkitEntity. The
 * wrapper holds the stand's config and a settable tracker, which FollowArmorStand reads to find
 * the player it follows.
 */
package ro.syrilor.arcade;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import net.minecraft.world.entity.decoration.EntityArmorStand;

import org.bukkit.craftbukkit.v1_20_R1.CraftServer;
import org.bukkit.craftbukkit.v1_20_R1.entity.CraftArmorStand;

/**
 * Bukkit-side wrapper around a FollowArmorStand.
 */
public final class ArmorStandWrapper extends CraftArmorStand implements StandWrapper
{
	@Getter(AccessLevel.PRIVATE)
	private FollowArmorStand entity;
	@Getter
	private StandConfig config;
	@Getter
	@Setter
	private StandTracker tracker;
	
	public ArmorStandWrapper(final CraftServer server, final StandConfig config, final FollowArmorStand stand) {
		super(server, stand);
		
		this.entity = stand;
		this.config = config;
	}

	@Override
	public final void remove() {
		this.entity.ai();
	}
	
	@Override
	public final void reset() {
		// Calls FollowArmorStand.a, which moves the stand to the tracker's player, so a tracker
		// must be set first.
		this.entity.a();
	}
	
	public final int getNoActionTicks() {
		return 0;
	}
	
	public final void setNoActionTicks(final int ticks) {
		
	}
	
	@Override
	public final EntityArmorStand getHandle() {
		return this.entity;
	}
}
