/*
 * Runs the plugin in the stub server with active set to 0.5, then checks its timing, fall and
 * command rules through one player's flight flags.
 */
package nl.prinedor.levitate;

import static org.junit.Assert.*;

import java.nio.file.*;
import org.bukkit.*;
import org.bukkit.entity.Player;
import org.junit.Test;

public class MainTest {
	private final Server server;
	private final Player player;

	public MainTest() throws Exception {
		Path plugins = Files.createTempDirectory("plugins");
		Files.createDirectories(plugins.resolve("Levitate"));
		// 0.5 seconds is ten ticks at twenty per second, so flying holds after 9 ticks and ends on
		// the 10th.
		Files.writeString(plugins.resolve("Levitate/config.yml"), "active: 0.5");
		server = new Server(plugins.toFile());
		player = server.join("steve");
	}

	@Test
	public void levitationLastsActiveSecondsThenCoolsDown() throws Exception {
		server.fly(player);
		server.tick(9);
		assertTrue(player.flying);
		server.tick(1);
		assertFalse(player.flying);
		server.fly(player);
		assertFalse(player.flying);
	}

	@Test
	public void landingFromMoreThanThreeBlocksTakesFlightForFiveTicks() throws Exception {
		// Flight survives a 4-block fall onto height 1 and a 3-block fall onto 0; only the 4-block
		// fall onto 0 takes it away, for five ticks.
		server.fall(player, 4, 1);
		assertTrue(player.allowFlight);
		server.fall(player, 3, 0);
		assertTrue(player.allowFlight);
		server.fall(player, 4, 0);
		assertFalse(player.allowFlight);
		server.tick(5);
		assertTrue(player.allowFlight);
	}

	@Test
	public void commandGameModeAndRejoin() throws Exception {
		server.command(player, "levitate");
		assertFalse(player.allowFlight);
		server.gamemode(player, GameMode.CREATIVE);
		server.command(player, "levitate");
		// Right after the switch back to survival flight is still off, and it returns after one
		// tick.
		server.gamemode(player, GameMode.SURVIVAL);
		assertFalse(player.allowFlight);
		server.tick(1);
		assertTrue(player.allowFlight);
		server.command(player, "levitate");
		server.quit(player);
		assertTrue(server.join("steve").allowFlight);
	}
}
