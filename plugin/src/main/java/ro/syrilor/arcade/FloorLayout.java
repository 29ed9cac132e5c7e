/*
 * Holds a width-by-depth grid of floor colors, either scanned from the bottom layer of a region or
 * parsed from the string that serialize produces. Both constructors fill the grid and derive the
 * palette of distinct colors in enum order. The flipped flag is only stored and carried through
 * serialization.
 */
package ro.syrilor.arcade;

import java.util.EnumSet;

import org.bukkit.block.Block;

public final class FloorLayout {
	private int depth;
	private int width;
	private boolean flipped;
	private FloorColor[] palette;
	private FloorColor[][] grid;

	public FloorLayout(CuboidRegion region, boolean flipped) {
		Block origin = region.getMin().getBlock();
		this.flipped = flipped;
		this.width = region.getSizeX();
		this.depth = region.getSizeZ();
		this.grid = new FloorColor[this.width][this.depth];
		EnumSet<FloorColor> colors = EnumSet.noneOf(FloorColor.class);

		for(int x = 0; x < this.width; ++x) {
			for(int z = 0; z < this.depth; ++z) {
				FloorColor color;
				// Each cell is read at y offset 0 from the region's minimum corner, and any block
				// with no color mapping aborts construction.
				if ((color = FloorColor.fromMaterial(origin.getRelative(x, 0, z).getType())) == null) {
					throw new RuntimeException("The floor must be made out of terracota");
				}

				this.grid[x][z] = color;
				colors.add(color);
			}
		}

		// EnumSet keeps ordinal order and no duplicates, so the palette ascends by ordinal.
		this.palette = (FloorColor[]) colors.toArray(new FloorColor[colors.size()]);
	}

	public FloorLayout(String data) {
		String[] sections;
		// Format is "width,depth,flipped;" followed by rows ending in "-". A 2x3 grid serializes
		// as "2,3,false;0,1,1,-2,0,1,-", and the trailing commas and dash are dropped by split.
		String[] header = (sections = data.split(";"))[0].split(",");
		this.width = Integer.valueOf(header[0]);
		this.depth = Integer.valueOf(header[1]);
		// Any text other than "true" (case ignored) reads as false.
		this.flipped = Boolean.valueOf(header[2]);
		this.grid = new FloorColor[this.width][this.depth];
		String[] rows = sections[1].split("-");
		FloorColor[] values = FloorColor.values();
		EnumSet<FloorColor> colors = EnumSet.noneOf(FloorColor.class);

		for(int x = 0; x < this.width; ++x) {
			String[] cells = rows[x].split(",");

			for(int z = 0; z < this.depth; ++z) {
				// Cells are enum ordinals, so reordering FloorColor changes what stored layouts
				// decode to, and an out-of-range index throws.
				this.grid[x][z] = values[Integer.valueOf(cells[z])];
				colors.add(this.grid[x][z]);
			}
		}

		this.palette = (FloorColor[]) colors.toArray(new FloorColor[colors.size()]);
	}

	public final int getDepth() {
		return this.depth;
	}

	public final int getWidth() {
		return this.width;
	}

	public final boolean isFlipped() {
		return this.flipped;
	}

	public final FloorColor[] getPalette() {
		return this.palette;
	}

	public final FloorColor[][] getGrid() {
		return this.grid;
	}

	public final String serialize() {
		StringBuilder builder;
		(builder = new StringBuilder()).append(this.width);
		builder.append(',');
		builder.append(this.depth);
		builder.append(',');
		builder.append(this.flipped);
		builder.append(';');

		for(int x = 0; x < this.width; ++x) {
			StringBuilder row = new StringBuilder();

			for(int z = 0; z < this.depth; ++z) {
				// Every cell is followed by a comma, including the last one in a row, which the
				// parser tolerates.
				row.append(this.grid[x][z].ordinal());
				row.append(',');
			}

			row.append('-');
			builder.append(row);
		}

		return builder.toString();
	}
}
