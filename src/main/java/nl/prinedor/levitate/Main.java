/*
 * Turns the flight toggle into a short timed lift for survival players who have the levitate
 * permission. A lift can start once per configured delay, and a scheduled task ends it after a
 * configured number of ticks. The command flips a per-player opt-out set. canLevitate combines
 * that set with game mode and permission to decide whether flight is granted on join, on a switch
 * into survival, and again after landing. The opt-out set and the cooldown map are shared by all
 * handlers, and a player's entries in both are removed on quit.
 */
package nl.prinedor.levitate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin implements CommandExecutor, Listener {
	/**
	 * Holds players who opted out, so a player not in the set has levitation enabled by default.
	 */
	private Set<UUID> hasDisabled = new HashSet<UUID>();
	/**
	 * Stores each player's last lift start in epoch milliseconds, compared against the "delay"
	 * setting given in seconds.
	 */
	private Map<UUID, Long> cooldown = new HashMap<UUID, Long>();
	
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		// Writes the bundled config only if none exists; the getDouble fallbacks below cover keys
		// that are missing.
		saveDefaultConfig();
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		/* Check if command runner is player */
		if (sender instanceof Player) {
			Player player = (Player) sender;
			UUID uniqueId = player.getUniqueId();
			
			/* Enable levitation for player */
			if (hasDisabled.contains(uniqueId)) {
				hasDisabled.remove(uniqueId);
				// Only survival flight is changed, so flight in other game modes is left alone.
				if (player.getGameMode() == GameMode.SURVIVAL)
					player.setAllowFlight(true);
				sender.sendMessage("Levitation enabled");
			/* Disable levitation for player */
			} else {
				hasDisabled.add(uniqueId);
				if (player.getGameMode() == GameMode.SURVIVAL)
					player.setAllowFlight(false);
				sender.sendMessage("Levitation disabled");
			}
		/* Command runner is not a player */
		} else {
			sender.sendMessage("This command can only be used by players");
		}
		// Returns true in every case, including for non-players.
		return true;
	}
	
	/* Check if player is allowed and wants to have levitation allowed */
	private boolean canLevitate(Player player, GameMode gameMode) {
		return gameMode == GameMode.SURVIVAL && player.hasPermission("levitate.levitate") && !hasDisabled.contains(player.getUniqueId());
	}
	
	@EventHandler
	public void onPlayerFly(PlayerToggleFlightEvent event) {
		final Player player = event.getPlayer();
		UUID uniqueId = player.getUniqueId();
		
		/* Start levitation */
		if (event.isFlying() && canLevitate(player, player.getGameMode())) {
			// With delay 30, a retry 20000 ms after the last start gives 20000 > 30000, which is
			// false, so the else branch cancels it.
			if (!cooldown.containsKey(uniqueId) || System.currentTimeMillis() - cooldown.get(uniqueId) > getConfig().getDouble("delay", 30) * 1000) {
				cooldown.put(uniqueId, System.currentTimeMillis());
				player.sendMessage(ChatColor.AQUA + "Levitation activated");
				// With active 1.5 the task waits 30 ticks; the cast drops any fractional tick.
				// Only flying is switched off, and allowFlight stays on for the next lift.
				getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					public void run() {
						player.setFlying(false);
					}
				}, (long) (20 * getConfig().getDouble("active", 1.5)));
			/* Levitation is still on cooldown */
			} else {
				event.setCancelled(true);
				// With delay 30 and 20000 ms elapsed this prints 10.0, because the division is
				// done on a double.
				player.sendMessage("Levitiation is on cooldown, wait " + ((getConfig().getDouble("delay", 30) * 1000 + cooldown.get(uniqueId) - System.currentTimeMillis()) / 1000) + " seconds");
			}
		}
	}
	
	@EventHandler
	public void onPlayerGamemodeChange(final PlayerGameModeChangeEvent event) {
		/* Player switched into survival */
		if (canLevitate(event.getPlayer(), event.getNewGameMode())) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				public void run() {
					event.getPlayer().setAllowFlight(true);
				}
			}, 1);
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		/* Enable levitation when player joins */
		Player player = event.getPlayer();
		if (canLevitate(player, player.getGameMode()))
			player.setAllowFlight(true);
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		UUID uniqueId = event.getPlayer().getUniqueId();
		// Removing both entries means a rejoining player starts enabled with no cooldown.
		hasDisabled.remove(uniqueId);
		cooldown.remove(uniqueId);
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		// This matches a fall of more than 3 blocks whose destination has a non-empty block half a
		// block below; clone keeps getTo unchanged.
		final Player player = event.getPlayer();
		/* Check whether player will land soon */
		if (player.getFallDistance() > 3 && canLevitate(player, player.getGameMode()) && !event.getTo().clone().subtract(0, 0.5, 0).getBlock().isEmpty()) {
			
			/* Disable and re-enable levitation shortly after */
			player.setAllowFlight(false);
			// Flight is re-granted 5 ticks later.
			getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				public void run() {
					player.setAllowFlight(true);
				}
			}, 5);
		}
	}
}
