// Bukkit stand-in
package org.bukkit.entity;

import java.util.*;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	public String name;
	public Set<String> permissions = new HashSet<>();
	public GameMode gameMode = GameMode.SURVIVAL;
	public boolean allowFlight, flying;
	public float fallDistance;

	public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }
	public GameMode getGameMode() { return gameMode; }
	public boolean hasPermission(String permission) { return permissions.contains(permission); }
	public void setAllowFlight(boolean allowFlight) { this.allowFlight = allowFlight; flying &= allowFlight; }
	/**
	 * Sets the flag with no check, whereas Bukkit throws IllegalArgumentException when flying is
	 * turned on while flight is not allowed.
	 */
	public void setFlying(boolean flying) { this.flying = flying; }
	public float getFallDistance() { return fallDistance; }
	public void sendMessage(String message) { System.out.println(name + ": " + message); }
}
