package ro.syrilor.arcade;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Shape in a single world. The default methods return false for blocks and locations in another
 * world before testing coordinates.
 */
public interface Region {
   World getWorld();

   Location getCenter();

   boolean containsBlockColumn(int x, int z);

   boolean contains2D(double x, double z, int expansion);

   boolean contains3D(double x, double y, double z, int expansion);

   void forEachChunk(Consumer consumer);

   void forEachBlock(Consumer consumer, Predicate predicate);

   default boolean isInside(Block block) {
      return this.isInside3D(block, 0);
   }

   /**
    * Resolves to isInside(Block, int), which is the X/Z test for blocks.
    */
   default boolean isInsideColumn(Block block) {
      return this.isInside(block, 0);
   }

   default boolean isInside(Location location) {
      return this.isInside(location, 0);
   }

   default boolean isInsideColumn(Location location) {
      return this.isInsideColumn(location, 0);
   }

   default boolean contains2D(double x, double z) {
      return this.contains2D(x, z, 0);
   }

   default boolean contains3D(double x, double y, double z) {
      return this.contains3D(x, y, z, 0);
   }

   default boolean isInside(Location location, int expansion) {
      // Worlds are compared by reference.
      return location.getWorld() == this.getCenter().getWorld() ? this.contains3D(location.getX(), location.getY(), location.getZ(), 0) : false;
   }

   default boolean isInside(Block block, int expansion) {
      // Column test: only X and Z are checked, and expansion is applied.
      return block.getWorld() == this.getCenter().getWorld() ? this.contains2D((double)block.getX(), (double)block.getZ(), expansion) : false;
   }

   default boolean isInsideColumn(Location location, int expansion) {
      return location.getWorld() == this.getCenter().getWorld() ? this.contains2D(location.getX(), location.getZ(), 0) : false;
   }

   /**
    * Full 3D test using the block's integer coordinates.
    */
   default boolean isInside3D(Block block, int expansion) {
      return block.getWorld() == this.getCenter().getWorld() ? this.contains3D((double)block.getX(), (double)block.getY(), (double)block.getZ(), 0) : false;
   }
}
