/*
 * A Region given by a center location and a whole-number radius. Point and column tests compare
 * squared distances against (radius + padding) squared, with a strict less-than, so the boundary
 * itself is outside. Chunk and block walks scan a bounding square or cube and keep only what
 * passes the same kind of strict test.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public final class SphereRegion implements Region
{
	private int radius;
	private Location center;
	
	public SphereRegion(Location center, int radius)
	{
		this.center = center;
		this.radius = radius;
	}
	
	private int getRadius()
	{
		return this.radius;
	}
	
	@Override
	public final World getWorld()
	{
		return this.center.getWorld();
	}
	
	@Override
	public final Location getCenter()
	{
		return this.center;
	}
	
	@Override
	public final boolean containsXZ(double x, double z, int padding)
	{
		double dx = this.center.getX() - x;
		double dz = this.center.getZ() - z;
		int range = this.radius + padding;
		// Example: with radius 5 and padding 1, range is 6, so a column exactly 6 blocks away is
		// outside.
		return dx * dx + dz * dz < (double)(range * range) ? true : false;
	}
	
	@Override
	public final boolean containsPoint(double x, double y, double z, int padding)
	{
		// Uses the exact center coordinates, while containsChunk and forEachBlock work from the
		// center's block coordinates.
		double dx = this.center.getX() - x;
		double dy = this.center.getY() - y;
		double dz = this.center.getZ() - z;
		int range = this.radius + padding;
		return dx * dx + dy * dy + dz * dz < (double)(range * range) ? true : false;
	}
	
	@Override
	public final boolean containsChunk(int chunkX, int chunkZ)
	{
		// Distance in blocks from the center to the nearest block column of the chunk.
		int dx = Math.max(0, Math.max((chunkX << 4) - this.center.getBlockX(), this.center.getBlockX() - (chunkX << 4) - 15));
		int dz = Math.max(0, Math.max((chunkZ << 4) - this.center.getBlockZ(), this.center.getBlockZ() - (chunkZ << 4) - 15));
		// With radius 0 no chunk passes, because a sum of squares is never below 0.
		return dx * dx + dz * dz < this.radius * this.radius ? true : false;
	}
	
	@Override
	public final void forEachChunk(Consumer consumer)
	{
		// The shift binds after the subtraction, so this is a floor division by 16 of (x -
		// radius), correct for negatives too: -3 - 5 = -8, and -8 >> 4 = -1.
		int minChunkX = this.center.getBlockX() - this.radius >> 4;
		int maxChunkX = this.center.getBlockX() + this.radius >> 4;
		int minChunkZ = this.center.getBlockZ() - this.radius >> 4;
		int maxChunkZ = this.center.getBlockZ() + this.radius >> 4;
		
		for(int chunkX = minChunkX; chunkX <= maxChunkX; ++chunkX)
		{
			for(int chunkZ = minChunkZ; chunkZ <= maxChunkZ; ++chunkZ)
			{
				// Chunks in the bounding square whose nearest column is still out of range are
				// skipped.
				if(this.containsChunk(chunkX, chunkZ))
				{
					consumer.accept(this.center.getWorld().getChunkAt(chunkX, chunkZ));
				}
			}
		}
	}
	
	@Override
	public final void forEachBlock(Consumer consumer, Predicate filter)
	{
		Block origin = this.center.getBlock();
		
		for(int x = -this.radius; x <= this.radius; ++x)
		{
			for(int y = -this.radius; y <= this.radius; ++y)
			{
				for(int z = -this.radius; z <= this.radius; ++z)
				{
					int distanceSquared = x * x + y * y + z * z;
					// Offsets are taken from the center's block and the test is strict, so radius
					// 1 yields only the center block itself.
					if(distanceSquared < this.radius * this.radius)
					{
						Block block = origin.getRelative(x, y, z);
						// The filter runs only on blocks already inside the sphere.
						if(filter.test(block))
						{
							consumer.accept(block);
						}
					}
				}
			}
		}
	}
}
