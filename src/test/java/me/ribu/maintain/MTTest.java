/*
 * Drives the plugin through the test Server: each test gets a fresh Server in a temporary folder,
 * which loads the plugin named in plugin.yml and enables it. Commands go through dispatch as the
 * operator console or a non-operator Player, and results are checked by the last message, by
 * config.yml on disk, and by join and tick.
 */
package me.ribu.maintain;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.List;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MTTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Server server;
	CommandSender console = new CommandSender("CONSOLE", true);
	Path file;

	@Before
	public void enable() throws Exception {
		server = new Server(tmp.getRoot());
		server.load(getClass().getClassLoader());
		// Assumes plugin.yml names the plugin Maintain, since load makes that name the plugin's
		// folder.
		file = tmp.getRoot().toPath().resolve("Maintain/config.yml");
	}

	String run(CommandSender sender, String line) {
		sender.messages.clear();
		server.dispatch(sender, line);
		// Throws if the command sent no message; clearing first keeps earlier output out of the
		// result.
		return ChatColor.stripColor(sender.messages.get(sender.messages.size() - 1));
	}

	String saved() throws Exception {
		return new String(Files.readAllBytes(file));
	}

	@Test
	public void onAndOff() throws Exception {
		// Read before any command, so the plugin must save its config when enabled, or
		// readAllBytes throws.
		assertTrue(saved().contains("maintain: false"));
		assertEquals("Maintenance on.", run(console, "maintain on"));
		assertEquals("Already on.", run(console, "maintain on"));
		assertTrue(saved().contains("maintain: true"));
		assertEquals("Maintenance off.", run(console, "maintain off"));
		assertEquals("Already off.", run(console, "maintain off"));
	}

	@Test
	public void addRemoveAndList() throws Exception {
		assertEquals("Added.", run(console, "maintain add Alex"));
		assertTrue(saved().contains("- alex"));
		// Expects names to be matched case-insensitively and stored in lower case.
		assertEquals("Already listed.", run(console, "maintain add ALEX"));
		assertTrue(run(console, "maintain list").endsWith("Users:\nalex"));
		assertEquals("Removed.", run(console, "maintain remove alex"));
		assertEquals("Not listed.", run(console, "maintain remove alex"));
		assertFalse(saved().contains("alex"));
	}

	@Test
	public void reloadThenLogin() throws Exception {
		Files.write(file, "admins: [boss]\nmessages: {reload: Read., kick: 'Shut:nl:Bye'}".getBytes());
		assertEquals("Read.", run(console, "maintain reload"));
		run(console, "maintain on");
		// Expects :nl: in the kick text to become a line break, and admins to match regardless of
		// case.
		assertEquals("Shut\nBye", server.join(new Player("guest")));
		assertNull(server.join(new Player("Boss")));
	}

	@Test
	public void helpAndNoPermission() {
		for (String line : new String[] {"maintain", "maintain x", "maintain x y"}) {
			assertTrue(run(console, line).startsWith("Maintain Help:"));
		}
		assertEquals("No permission.", run(new Player("alex"), "maintain on"));
	}

	@Test
	public void kickLoop() throws Exception {
		Player guest = new Player("guest"), alex = new Player("Alex");
		server.join(guest);
		server.join(alex);
		run(console, "maintain add alex");
		run(console, "maintain on");
		// This is the server's live list, so kicks made during tick show up in it.
		List<Player> online = Bukkit.getOnlinePlayers();
		for (int i = 1; i < 100; i++) {
			server.tick();
		}
		assertTrue(online.contains(guest));
		// The guest is still online after 99 ticks and is kicked on the 100th, while alex is
		// spared as listed.
		server.tick();
		assertFalse(online.contains(guest));
		assertTrue(online.contains(alex));
	}
}
