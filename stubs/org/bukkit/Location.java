// Bukkit stand-in
package org.bukkit;

import org.bukkit.block.Block;

public record Location(double y) {
	public Location clone() { return new Location(y); }
	public Location subtract(double x, double y, double z) { return new Location(this.y - y); }
	/**
	 * The block counts as empty exactly when y is at least zero here, whereas Bukkit reads the
	 * real block from the world.
	 */
	public Block getBlock() { return new Block(y >= 0); }
}
