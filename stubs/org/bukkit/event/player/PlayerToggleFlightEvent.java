// Bukkit stand-in
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleFlightEvent {
	private final Player player;
	private final boolean flying;
	/**
	 * A public field that the stub Server reads directly; Bukkit exposes it through isCancelled.
	 */
	public boolean cancelled;

	public PlayerToggleFlightEvent(Player player, boolean flying) {
		this.player = player;
		this.flying = flying;
	}

	public Player getPlayer() { return player; }
	public boolean isFlying() { return flying; }
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
