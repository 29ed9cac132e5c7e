/*
 * Describes a vertical cylinder around center: radius is horizontal, and height extends that far
 * above and below the center. containsXZ and containsPoint test points. containsChunk and
 * forEachChunk select chunks whose middle block lies inside, and forEachBlock scans the bounding
 * box and keeps blocks that pass the default containment test and a predicate.
 */
package ro.syrilor.arcade;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class CylinderArea implements Region {
	/**
	 * Queue of ClickActions; addTask appends and pollTask removes the head.
	 */
	private Queue pendingTasks;
	private int height, radius;
	private Location center;
	
	public CylinderArea() {
		pendingTasks = new ArrayDeque<>();
	}
	
	private void pollTask() {
		pendingTasks.poll();
	}
	private void addTask(ClickActions e) {
		pendingTasks.add(e);
	}
	
	private CylinderArea(Location center, int height, int radius) {
		this.height = height;
		this.radius = radius;
		this.center = center;
	}
	public int getHeight() {
		return height;
	}
	public int getRadius() {
		return radius;
	}
	@Override
	public org.bukkit.World getWorld() {
		return center.getWorld();
	}
	@Override
	public Location getCenter() {
		return center;
	}
	@Override
	public boolean containsChunk(int x, int z) {
		int dx = center.getBlockX() - x;
		int dz = center.getBlockZ() - z;
		
		// Both squared distances are shifted right by 4 before comparing; with radius 20, 400>>4
		// is 25, so a squared distance of 399 (24) is inside and 400 (25) is not.
		if(dx * dx + dz * dz >> 4 < this.radius * this.radius >> 4) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public boolean containsXZ(double x, double z, int i) {
		 double dx = center.getX() - x;
		 double dz = center.getZ() - z;
		 // i widens the radius; with radius 5 and i of 1, r is 6, so an offset of 3 and 4 (25 <
		 // 36) is inside.
		 int r = radius + i;
		 
		 if(dx * dx + dz * dz < r * r) {
			 return true;
		 } else {
			 return false;
		 }
	}
	@Override
	public boolean containsPoint(double x, double y, double z, int radius) {
		// The radius parameter shadows the field and pads the vertical range; the upper bound adds
		// 1.0, so the block layer at center Y plus height still counts.
		if(y >= center.getY() - this.height - radius && y < center.getY() + this.height + radius + 1.0 && this.containsXZDefault(x, z)) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public void forEachChunk(Consumer consumer) {
		// Subtraction binds tighter than >>, so this is (blockX - radius) >> 4, the chunk index of
		// the lowest X edge; the other three bounds work the same way.
		int minX = this.center.getBlockX() - this.radius >> 4;
		int maxX = this.center.getBlockX() + this.radius >> 4;
		int minZ = this.center.getBlockZ() - this.radius >> 4;
		int maxZ = this.center.getBlockZ() + this.radius >> 4;
		
		for(int x = minX; x <= maxX; x++) {
			for(int z = minZ; z <= maxZ; z++) {
				// Each chunk is tested by its middle block, (index << 4) + 8.
				if(this.containsChunk((x << 4) + 8, (z << 4) + 8)) {
					consumer.accept(this.center.getWorld().getChunkAt(x, z));
				}
			}
		}
		
		
	}
	@Override
	public void forEachBlock(Consumer consumer, Predicate predicate) {
		Block b1 = this.center.getBlock();
		
		// Scans the (2r+1) by (2h+1) by (2r+1) box around the center block; radius 2 and height 1
		// gives 75 candidates.
		for(int x = -radius; x <= radius; x++) {
			for(int y = -height; y <= height; y++) {
				for(int z = -radius; z <= radius; z++) {
					Block b2 = b1.getRelative(x, y, z);
					if(this.containsPointDefault((double)b2.getX(), (double)b2.getY(), (double)b2.getZ()) && predicate.test(b2)) {
						consumer.accept(b2);
					}
				}
			}
		}
		
	}

}
