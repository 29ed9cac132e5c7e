/*
 * Models an axis-aligned box of whole blocks between two corner Locations in one world. The
 * constructors sort the corners into min and max, take their midpoint as center and then cache the
 * inclusive block count per axis, which needs min and max to be set first. Point tests use
 * half-open ranges that end one past max, so the max block's full cube is inside. Chunk and block
 * iteration walk the integer bounds directly.
 */
package ro.syrilor.arcade;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public final class CuboidRegion implements Region {
   private Location min;
   private Location max;
   private Location center;
   private int sizeX;
   private int sizeY;
   private int sizeZ;

   /**
    * Private copy: min and max are cloned and the center is copied, so the new region shares no
    * Location with the other one.
    */
   private CuboidRegion(CuboidRegion other) {
      min = other.min.clone();
      this.max = other.max.clone();
      this.center = LocationUtil.copyLocation(other.center);
      this.computeSize();
   }

   public CuboidRegion(Block first, Block second) {
      // Both arguments are expected in the same world; otherwise min and max are set to null.
      min = first.getWorld() == second.getWorld() ? LocationUtil.minOf(first.getWorld(), first.getX(), first.getY(), first.getZ(), second.getX(), second.getY(), second.getZ()) : null;
      this.max = first.getWorld() == second.getWorld() ? LocationUtil.maxOf(first.getWorld(), first.getX(), first.getY(), first.getZ(), second.getX(), second.getY(), second.getZ()) : null;
      this.center = LocationUtil.midpoint(this.min, this.max);
      this.computeSize();
   }

   public CuboidRegion(Location first, Location second) {
      min = first.getWorld() == second.getWorld() ? LocationUtil.minOf(first.getWorld(), first.getX(), first.getY(), first.getZ(), second.getX(), second.getY(), second.getZ()) : null;
      this.max = first.getWorld() == second.getWorld() ? LocationUtil.maxOf(first.getWorld(), first.getX(), first.getY(), first.getZ(), second.getX(), second.getY(), second.getZ()) : null;
      this.center = LocationUtil.midpoint(this.min, this.max);
      this.computeSize();
   }

   public CuboidRegion(World world, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
      min = new Location(world, (double)minX, (double)minY, (double)minZ);
      this.max = new Location(world, (double)maxX, (double)maxY, (double)maxZ);
      this.center = LocationUtil.midpoint(this.min, this.max);
      this.computeSize();
   }

   private void computeSize() {
      // Counts include both ends, so min X 10 and max X 12 give a size of 3.
      this.sizeX = this.max.getBlockX() - this.min.getBlockX() + 1;
      this.sizeY = this.max.getBlockY() - this.min.getBlockY() + 1;
      this.sizeZ = this.max.getBlockZ() - this.min.getBlockZ() + 1;
   }

   public final Location getMin() {
      return this.min;
   }

   public final Location getMax() {
      return this.max;
   }

   @Override
   public final World getWorld() {
      return this.min.getWorld();
   }

   @Override
   public final Location getCenter() {
      return this.center;
   }

   private int getDiagonal() {
      // Straight-line distance between the corner Locations, truncated toward zero.
      return (int)this.min.distance(this.max);
   }

   public final int getSizeX() {
      return this.sizeX;
   }

   public final int getSizeY() {
      return this.sizeY;
   }

   public final int getSizeZ() {
      return this.sizeZ;
   }

   public final boolean containsRegion(CuboidRegion other) {
      // A box is convex, so having both corners of the other box inside means all of it is inside.
      return this.containsLocation(other.min) && this.containsLocation(other.max);
   }

   public final boolean hasSameSize(CuboidRegion other) {
      // Only the X and Z sizes are compared, so the heights may differ.
      return other.sizeX == this.sizeX && other.sizeZ == this.sizeZ;
   }

   public final boolean intersects(CuboidRegion other) {
      // True when at least one corner of the other box lies inside this one.
      return this.containsLocation(other.min) || this.containsLocation(other.max);
   }

   @Override
   public final boolean containsChunk(int chunkX, int chunkZ) {
      return chunkX >= this.min.getX() && chunkX < this.max.getX() + 1.0D && chunkZ >= this.min.getZ() && chunkZ < this.max.getZ() + 1.0D;
   }

   @Override
   public final boolean containsPoint(double x, double y, double z, int expansion) {
      // Bounds run from min minus expansion up to, but not including, max plus expansion plus one.
      // With min Y 64, max Y 70 and no expansion, Y 70.9 is inside and 71.0 is not.
      if (y >= this.min.getY() - (double)expansion && y < this.max.getY() + (double)expansion + 1.0D && this.containsXZ(x, z, expansion)) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final boolean containsXZ(double x, double z, int expansion) {
      return x >= this.min.getX() - (double)expansion && x < this.max.getX() + (double)expansion + 1.0D && z >= this.min.getZ() - (double)expansion && z < this.max.getZ() + (double)expansion + 1.0D;
   }

   @Override
   public final void forEachChunk(Consumer consumer) {
      // The arithmetic shift floor-divides by 16, so block X -5 maps to chunk -1. Every chunk the
      // bounds touch is passed on, with no per-chunk shape test.
      int minChunkX = this.min.getBlockX() >> 4;
      int maxChunkX = this.max.getBlockX() >> 4;
      int minChunkZ = this.min.getBlockZ() >> 4;
      int maxChunkZ = this.max.getBlockZ() >> 4;

      for(int chunkX = minChunkX; chunkX <= maxChunkX; ++chunkX) {
         for(int chunkZ = minChunkZ; chunkZ <= maxChunkZ; ++chunkZ) {
            consumer.accept(this.min.getWorld().getChunkAt(chunkX, chunkZ));
         }
      }

   }

   @Override
   public final void forEachBlock(Consumer consumer, Predicate predicate) {
      // Layers go from the lowest Y upward, and each layer walks X, then Z.
      for(int y = this.min.getBlockY(); y <= this.max.getBlockY(); ++y) {
         this.forEachBlockInLayer(consumer, y, predicate);
      }

   }

   public final void forEachBlockInLayer(Consumer consumer, int y, Predicate predicate) {
      for(int x = this.min.getBlockX(); x <= this.max.getBlockX(); ++x) {
         for(int z = this.min.getBlockZ(); z <= this.max.getBlockZ(); ++z) {
            // Blocks are fetched from the center's world, and the predicate decides which of them
            // reach the consumer.
            Block block = this.center.getWorld().getBlockAt(x, y, z);
            if (predicate.test(block)) {
               consumer.accept(block);
            }
         }
      }

   }
}
