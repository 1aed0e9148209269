package com.evvera.serverslots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bukkit.ChatColor;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Both builds run this class against their own plugin jar. */
public class ServerSlotsTest {

	private static final String HELP = "/slots reload - reload the configuration";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private TestServer server;

	@Before
	public void setUp() throws Exception {
		server = new TestServer(temp.getRoot());
	}

	/**
	 * A substring check, so colour codes or other lines around the expected text still pass; a
	 * failure shows everything printed.
	 */
	private void assertPrints(String expected, String line) throws Exception {
		String printed = server.run(line);
		assertTrue(line + " printed: " + printed, printed.contains(expected));
	}

	@Test
	public void enableWritesDefaultsAndKeepsValuesInTheFile() throws Exception {
		server.write(TestServer.CONFIG, "slots: 5\n");
		server.start(20);
		String config = server.config();
		// The preset slots of 5 survives while the missing keys are added.
		assertTrue(config, config.contains("enabled: true\n") && config.contains("changeServerListMaxPlayers: true\n") && config.contains("slots: 5\n"));
		// Only build 1.2 has metrics.
		assertEquals(config, server.run("slots version").contains("Version: 1.2"), config.contains("metrics: true\n"));
	}

	@Test
	public void setSavesAndAppliesNumbersOnly() throws Exception {
		server.start(20);
		assertPrints("Changed slots to 7", "slots set 7");
		assertTrue(server.config().contains("slots: 7\n"));
		assertPrints("Current slots: " + ChatColor.AQUA + "7", "slots info");
		assertPrints("Use only numbers!", "slots set abc");
		assertPrints("Usage: /slots set <slots_count>", "slots set");
		// 0 is not stored as typed: the file and info then show 100.
		server.run("slots set 0");
		assertTrue(server.config().contains("slots: 100\n"));
		assertPrints("Current slots: " + ChatColor.AQUA + "100", "slots info");
	}

	@Test
	public void toggleIsSavedAndFullServerLoginsAreThenRefused() throws Exception {
		server.start(1);
		// With max 1, alex fills the server, so bo is refused while the plugin is off and admitted
		// once it is back on.
		server.run("login alex");
		assertPrints("ServerSlots is now " + ChatColor.RED + "disabled", "slots toggle");
		assertTrue(server.config().contains("enabled: false\n"));
		assertPrints("Plugin is " + ChatColor.RED + "disabled", "slots info");
		assertPrints("bo was refused: KICK_FULL", "login bo");
		assertPrints("ServerSlots is now enabled", "slots toggle");
		assertPrints("bo logged in", "login bo");
	}

	@Test
	public void infoVersionAndHelp() throws Exception {
		server.start(20);
		assertPrints("Plugin is enabled", "slots info");
		assertPrints("Version: 1.", "slots version");
		assertPrints(HELP, "slots");
		assertPrints(HELP, "slots foo");
	}

	@Test
	public void reloadPicksUpTheEditedFile() throws Exception {
		server.start(20);
		// Written after start, so only the reload picks it up; with changeServerListMaxPlayers
		// false, ping shows the server's own 20, not 9.
		server.write(TestServer.CONFIG, "enabled: true\nchangeServerListMaxPlayers: false\nslots: 9\n");
		assertPrints("Configuration reloaded!", "slots reload");
		assertPrints("Current slots: " + ChatColor.AQUA + "9", "slots info");
		assertPrints("Server list: 0/20 players", "ping");
	}

	@Test
	public void playersWithoutPermissionAreRefused() throws Exception {
		server.start(20);
		server.run("login alex");
		assertPrints("You don't have permission to do this!", "as alex slots set 5");
		assertTrue(server.config().contains("slots: 100\n"));
	}

	@Test
	public void pingShowsSlotsWhileEnabled() throws Exception {
		server.start(20);
		// 100 is the default slots, shown in place of the server's 20.
		assertPrints("Server list: 0/100 players", "ping");
		server.run("slots toggle");
		assertPrints("Server list: 0/20 players", "ping");
	}

	@Test
	public void loginLetsPlayersPastServerMaxUntilSlots() throws Exception {
		server.start(1);
		// Traced: alex joins at 0 online, bo at 1 though max is 1, and cy is refused at 2, the
		// slots count.
		server.run("slots set 2");
		assertPrints("alex logged in", "login alex");
		assertPrints("bo logged in", "login bo");
		assertPrints("cy was refused: KICK_FULL", "login cy");
	}
}
