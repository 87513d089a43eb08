// Bukkit stand-in
package org.bukkit.event.player;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

/**
 * Cannot be cancelled here, though Bukkit's event is cancellable.
 */
public record PlayerGameModeChangeEvent(Player getPlayer, GameMode getNewGameMode) {}
