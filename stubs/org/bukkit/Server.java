// Bukkit stand-in: the host server, which loads the plugin through plugin.yml; main is the example
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Map<String, Object> description;
	private final JavaPlugin plugin;
	private final List<Listener> listeners = new ArrayList<>();
	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
	private long tick;

	public Server(File plugins) throws Exception {
		description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, new File(plugins, (String) description.get("name")));
		plugin.onEnable();
	}

	/**
	 * Both return the server itself in this stub, whereas Bukkit gives a separate PluginManager
	 * and BukkitScheduler.
	 */
	public Server getPluginManager() { return this; }
	public Server getScheduler() { return this; }
	public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

	/**
	 * Returns nothing here, while Bukkit's version returns the id of the scheduled task.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(tick + delay, t -> new ArrayList<>()).add(task);
	}

	public void tick(int n) {
		for (long end = tick + n; tick < end; ) {
			tick++;
			while (!tasks.isEmpty() && tasks.firstKey() <= tick)
				tasks.pollFirstEntry().getValue().forEach(Runnable::run);
		}
	}

	private void fire(Object event) throws Exception {
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
					method.invoke(listener, event);
	}

	@SuppressWarnings("unchecked")
	public Player join(String name) throws Exception {
		Player player = new Player();
		player.name = name;
		player.permissions.addAll(((Map<String, ?>) description.get("permissions")).keySet());
		fire(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(Player player) throws Exception { fire(new PlayerQuitEvent(player)); }

	public void fly(Player player) throws Exception {
		if (player.allowFlight) {
			PlayerToggleFlightEvent event = new PlayerToggleFlightEvent(player, !player.flying);
			fire(event);
			if (!event.cancelled)
				player.flying = !player.flying;
		}
	}

	public void gamemode(Player player, GameMode mode) throws Exception {
		fire(new PlayerGameModeChangeEvent(player, mode));
		player.gameMode = mode;
	}

	public void fall(Player player, float distance, double height) throws Exception {
		player.fallDistance = distance;
		fire(new PlayerMoveEvent(player, new Location(height)));
	}

	/**
	 * Calls the plugin directly with no arguments and ignores its result, unlike Bukkit, which
	 * checks the command's permission and sends usage text when onCommand returns false.
	 */
	public void command(CommandSender sender, String label) {
		((CommandExecutor) plugin).onCommand(sender, new Command(), label, new String[0]);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		Player alice = server.join("alice");
		server.fly(alice);
		server.tick(30);
		server.fly(alice);
		server.fall(alice, 10, 0);
		server.command(alice, "levitate");
		server.command(System.out::println, "levitate");
	}
}
