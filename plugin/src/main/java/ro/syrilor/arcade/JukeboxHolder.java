/*
 * Sets its block to a jukebox on construction and pairs it with a hologram; stop resets the
 * hologram and turns the block to air.
 */
package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.block.Block;

public final class JukeboxHolder {
	private Block block;
	private MultiLineHologram hologram;

	public JukeboxHolder(MultiLineHologram hologram, Block block) {
		this.block = block;
		this.hologram = hologram;
		block.setType(Material.JUKEBOX);
	}

	public final Block getBlock() {
		return this.block;
	}

	public final MultiLineHologram getHologram() {
		return this.hologram;
	}

	public final void stop() {
		this.hologram.reset();
		this.block.setType(Material.AIR);
	}
}
