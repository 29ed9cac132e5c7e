/*
 * Bukkit-side wrapper for a ShieldedWitherV1_14 server entity, bound to the v1_14_R1 server
 * classes. It keeps the owning team and a MultiLineHologram, and getHandle returns the stored
 * handle. Skull shots go through HomingWitherSkullV1_14, and removal tears down the hologram as
 * well.
 */
package ro.syrilor.arcade;

import net.minecraft.server.v1_14_R1.EntityWither;

import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftWither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.util.Vector;

public final class GameWitherImpl extends CraftWither implements GameWither
{
	private GameTeam2 team;
	private ShieldedWitherV1_14 handle;
	private MultiLineHologram hologram;
	
	public GameWitherImpl(CraftServer server, GameTeam2 team, ShieldedWitherV1_14 handle)
	{
		super(server, handle);
		this.handle = handle;
		// The hologram is placed one block above where the wither stands at construction. It uses
		// the team parameter because the team field is set only afterwards, so getGame would still
		// fail at this point.
		this.hologram = new MultiLineHologram(team.getGame().getArcade(), team.getGame().getEntityTracker(), this.getLocation().add(0.0D, 1.0D, 0.0D));
		this.team = team;
	}
	
	@Override
	public final boolean isAlive()
	{
		return this.handle.isAlive();
	}
	
	@Override
	public final GameTeam2 getTeam()
	{
		return this.team;
	}

	@Override
	public final void setHologramLines(String... lines)
	{
		this.hologram.setLines(lines);
	}

	@Override
	public final void remove()
	{
		// The hologram is reset before the entity itself is removed, so its lines go away together
		// with the wither.
		this.hologram.reset();
		super.remove();
	}
	
	private ShieldedWitherV1_14 getNmsHandle()
	{
		return this.handle;
	}

	@Override
	public final WitherSkull shootSkull(Vector direction)
	{
		// The shot sound is played to every player of the wither's game, at the wither's location.
		this.getGame().getPlayers().playSoundAt(Sound.ENTITY_WITHER_SHOOT, this.getLocation(), 1.0F, 1.0F);
		// The direction is passed as separate x, y and z components, and the new skull's Bukkit
		// view is returned.
		return (WitherSkull)(new HomingWitherSkullV1_14(this.handle, direction.getX(), direction.getY(), direction.getZ())).getBukkitEntity();
	}

	@Override
	public final EntityWither getHandle()
	{
		GameWitherImpl wither = this;
		return this.handle;
	}
}
