package ro.syrilor.arcade;

import org.bukkit.Material;
import org.bukkit.block.Block;

public final class JukeboxHolder {
	private Block block;
	private MultiLineHologram game;

	/**
	 * Places the jukebox as soon as the holder is created. stop resets the hologram and sets the
	 * block to air.
	 */
	public JukeboxHolder(MultiLineHologram game, Block block) {
		this.block = block;
		this.game = game;
		block.setType(Material.JUKEBOX);
	}

	public final Block getBlock() {
		return this.block;
	}

	public final MultiLineHologram getGame() {
		return this.game;
	}

	public final void stop() {
		this.game.reset();
		this.block.setType(Material.AIR);
	}
}
