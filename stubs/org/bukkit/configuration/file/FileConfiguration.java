// Bukkit stand-in
package org.bukkit.configuration.file;

import java.util.Map;

public record FileConfiguration(Map<String, Object> values) {
	public double getDouble(String path, double def) {
		// Looks the path up as one flat key, whereas Bukkit splits it at dots into nested
		// sections.
		return values.get(path) instanceof Number number ? number.doubleValue() : def;
	}
}
