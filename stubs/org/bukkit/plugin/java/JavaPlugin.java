// Bukkit stand-in
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private Server server;
	private Path config;

	public void init(Server server, File dataFolder) {
		this.server = server;
		config = dataFolder.toPath().resolve("config.yml");
	}

	public void onEnable() {}

	public Server getServer() { return server; }

	public void saveDefaultConfig() {
		try {
			if (Files.notExists(config)) {
				Files.createDirectories(config.getParent());
				Files.copy(getClass().getResourceAsStream("/config.yml"), config);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Rereads the file on each call and throws if it is missing, whereas Bukkit caches the config
	 * and fills in defaults from the jar.
	 */
	public FileConfiguration getConfig() {
		try {
			return new FileConfiguration(new Yaml().load(Files.readString(config)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
