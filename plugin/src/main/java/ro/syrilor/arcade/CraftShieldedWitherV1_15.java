/*
 * Bukkit-side wrapper for the game's 1.15 wither. ShieldedWitherV1_15 creates it and returns it
 * from getBukkitEntity. It holds the wither's team, a hologram one block above the wither and the
 * typed server entity. isAlive and getHandle answer from that server entity. Shots are
 * HomingWitherSkullV1_15 entities fired from that server entity.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_15_R1.EntityWither;

import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_15_R1.CraftServer;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftWither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.util.Vector;

public final class CraftShieldedWitherV1_15 extends CraftWither implements GameWither {
	private MultiLineHologram hologram;
	private GameTeam2 arena;
	private ShieldedWitherV1_15 wither;
	
	public CraftShieldedWitherV1_15(CraftServer server, GameTeam2 arena, ShieldedWitherV1_15 nmsEntity) {
		super(server, nmsEntity);
		this.arena = arena;
		this.wither = nmsEntity;
		// getLocation() reads the position ShieldedWitherV1_15 set before it built this wrapper,
		// so the hologram starts one block above the spawn point.
		this.hologram = new MultiLineHologram(arena.getGame().getArcade(),
		arena.getGame().getEntityTracker(), getLocation().add(0, 1, 0));
	}
	
	@Override public final boolean isAlive() { return wither.isAlive(); }
	@Override public final GameTeam2 getTeam() { return arena; }
	@Override public final void setHologramLines(String... lines) { hologram.setLines(lines); }
	@Override public final void remove() { hologram.reset(); super.remove(); }
	
	private ShieldedWitherV1_15 getWither() { return wither; }
	
	@Override public final WitherSkull shootSkull(Vector direction) {
		// The arena's players hear the shot, from the wither's location.
		getGame().getPlayers().playSoundAt(Sound.ENTITY_WITHER_SHOOT, getLocation(), 1, 1);
		// The skull adds itself to the world in its own constructor; the return value is only its
		// Bukkit view, cast to WitherSkull.
		return (WitherSkull) new HomingWitherSkullV1_15(wither,
		direction.getX(), direction.getY(), direction.getZ()).getBukkitEntity();
	}
	
	@Override public final EntityWither getHandle() { return wither; }
}
