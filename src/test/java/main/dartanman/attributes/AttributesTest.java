/*
 * Runs the Main plug-in end to end: each test builds a fresh ConsoleServer over a JUnit temporary
 * folder, loads the plug-in through the test class loader, and joins an op named Admin and a plain
 * player named Steve. Actions go in through the server's join, quit, move, damage, tick and
 * command calls. Results are read back from Steve's walk speed, health and jump effect, or from
 * the YAML data file at main.dataf. Player.sendMessage prints to System.out, so typed captures
 * that stream to check what players were told.
 */
package main.dartanman.attributes;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.ConsoleServer;

// Loads the plug-in from plugin.yml into the stand-in server and drives it through its actions.
class AttributesTest {
	
	/**
	 * JUnit gives each test a new empty folder, so data never carries over between tests, while
	 * restart within one test reuses it.
	 */
	@TempDir
	File plugins;
	ConsoleServer server;
	Main main;
	Player admin;
	Player steve;
	
	@BeforeEach
	void start() throws Exception {
		// restart has to come first, because join fires PlayerJoinEvent only to listeners that the
		// loaded plug-in has registered.
		restart();
		admin = server.join("Admin");
		admin.setOp(true);
		steve = server.join("Steve");
	}
	
	/**
	 * Builds a new server over the same folder, so the plug-in rereads whatever data file an
	 * earlier start left; players joined on the old server are not on the new one.
	 */
	void restart() throws Exception {
		server = new ConsoleServer(plugins);
		main = (Main) server.load(getClass().getClassLoader());
	}
	
	/**
	 * Reads the file from disk on every call, so it sees only what the plug-in has saved; a
	 * missing entry reads as 0.
	 */
	double saved(String type) throws Exception {
		YamlConfiguration data = new YamlConfiguration();
		data.load(main.dataf);
		return data.getDouble(steve.getUniqueId() + ".Points." + type);
	}
	
	/**
	 * System.out is swapped only for the one command, so the result holds just that command's
	 * messages, each line being "[name] " plus the text.
	 */
	String typed(Player player, String line) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true, UTF_8));
		server.command(player, "attributes " + line);
		System.setOut(console);
		return out.toString(UTF_8);
	}
	
	/**
	 * Gives the highest amplifier among Steve's effects, or -1 when he has none; JUMP is the only
	 * effect type, so this is his jump boost level.
	 */
	int jump() {
		return steve.getActivePotionEffects().stream().mapToInt(PotionEffect::getAmplifier).max().orElse(-1);
	}
	
	@Test
	void startSavesTheBundledDataFileAndKeepsAnExistingOne() throws Exception {
		// The subfolder does not exist yet, so the data file can only exist afterwards if the
		// start created it.
		plugins = new File(plugins, "new");
		restart();
		assertTrue(main.dataf.exists());
		Files.writeString(main.dataf.toPath(), "kept: 7.5");
		restart();
		assertEquals(7.5, main.getDataConfig().getDouble("kept"));
		Files.writeString(main.dataf.toPath(), "kept: [");
		// Unparsable YAML must make the start fail.
		assertThrows(IllegalStateException.class, this::restart);
		// server already holds the new server here, because restart assigned it before load threw,
		// while main still refers to the previous plug-in; joining must not overwrite the broken
		// file.
		server.join("Steve");
		assertEquals("kept: [", Files.readString(main.dataf.toPath()));
	}
	
	@Test
	void newPlayerJoinStoresZeroPoints() throws Exception {
		assertEquals(0, saved("speed") + saved("acrobatics") + saved("endurance"));
		assertTrue(Files.readString(main.dataf.toPath()).contains("LastKnownName: Steve"));
		// 0.2 is the default walk speed, but 12 differs from the default maximum of 20, so the
		// join with zero endurance set it.
		assertEquals(0.2F, steve.getWalkSpeed());
		assertEquals(12, steve.getMaxHealth());
	}
	
	@Test
	void returningPlayerJoinAppliesStoredPoints() {
		typed(admin, "set speed 50 Steve");
		typed(admin, "set acrobatics 60 Steve");
		typed(admin, "set endurance 50 Steve");
		// Steve rejoins as a new Player object with default stats, so speed 0.3, jump level 1 and
		// health 26 can only come from the stored points.
		server.quit(steve);
		steve = server.join("Steve");
		assertEquals(0.3F, steve.getWalkSpeed());
		assertEquals(1, jump());
		assertEquals(26, steve.getHealth());
	}
	
	@Test
	void damageAddsEndurance() throws Exception {
		server.damage(steve);
		assertEquals(0.01, saved("endurance"));
	}
	
	@Test
	void upwardMoveAddsAcrobaticsOncePerEightTicks() throws Exception {
		// A downward move earns nothing, and the first upward move earns 0.002. After 7 ticks a
		// further rise still leaves 0.002, and after the 8th tick the next rise brings the total
		// to 0.004.
		server.move(steve, -1, false);
		server.move(steve, 1, false);
		server.tick(7);
		server.move(steve, 1, false);
		assertEquals(0.002, saved("acrobatics"));
		server.tick(1);
		server.move(steve, 1, false);
		assertEquals(0.004, saved("acrobatics"));
	}
	
	@Test
	void movingAddsEnduranceAndSprintingSpeedOncePerHundredTicks() throws Exception {
		// Across moves at ticks 0, 99 and 100, exactly one 0.01 award of each kind may land.
		server.move(steve, 0, false);
		server.tick(99);
		server.move(steve, 0, true);
		server.tick(1);
		server.move(steve, 0, true);
		assertEquals(0.01, saved("endurance"));
		assertEquals(0.01, saved("speed"));
	}
	
	@Test
	void attributesShowsTheSendersPoints() {
		server.damage(steve);
		assertEquals("[Steve] §9Speed: §a0.0%\n[Steve] §9Acrobatics: §a0.0%\n[Steve] §9Endurance: §a0.01%\n", typed(steve, ""));
	}
	
	@Test
	void helpShowsTheAdminLineOnlyToOpsAndAdmins() {
		// Steve is neither op nor holder of attributes.admin, so he sees one line; "HELP" shows
		// the sub-command ignores case.
		assertEquals("[Steve] §9/attributes §f- §aShow your attributes.\n", typed(steve, "help"));
		assertTrue(typed(admin, "HELP").contains("reset <player>"));
		steve.addPermission("attributes.admin");
		assertTrue(typed(steve, "help").contains("reset <player>"));
	}
	
	@Test
	void resetZeroesAnOnlinePlayersPoints() throws Exception {
		typed(admin, "set acrobatics 60 Steve");
		// The lowercase name still finds Steve.
		assertEquals("[Admin] §aOperation complete.\n", typed(admin, "reset steve"));
		assertEquals(0, saved("acrobatics"));
		// -1 shows the reset also removed the jump effect that 60 acrobatics gave.
		assertEquals(-1, jump());
	}
	
	@Test
	void setStoresTheValueAndAppliesIt() throws Exception {
		assertEquals("[Admin] §aOperation complete.\n", typed(admin, "set SPEED 50 Steve"));
		assertEquals(50, saved("speed"));
		assertEquals(0.3F, steve.getWalkSpeed());
	}
	
	@Test
	void dataSavedByOneStartIsReadByTheNext() throws Exception {
		server.damage(steve);
		restart();
		// Steve's UUID depends only on his name, so it matches the key written before restart.
		assertEquals(0.01, main.getDataConfig().getDouble(steve.getUniqueId() + ".Points.endurance"));
	}
	
	@Test
	void pointsTurnIntoJumpBoostSpeedAndHealthAndSetCapsThem() throws Exception {
		// Each row holds points, jump level, walk speed and max health. Speed follows 0.2 + 0.002
		// per point, as 49.9 gives 0.2998, and stops at 0.4, which is why 100.5 also gives 0.4.
		// setXP bypasses the command, so 100.5 is kept and gives jump level 3, while "set" clamps
		// 150 to 100.
		double[][] cases = { { 49.9, -1, 0.2998F, 25 }, { 50, 1, 0.3F, 26 }, { 100, 1, 0.4F, 40 }, { 100.5, 3, 0.4F, 40 } };
		for (double[] c : cases) {
			main.setXP("acrobatics", steve, c[0]);
			main.setXP("speed", steve, c[0]);
			main.setXP("endurance", steve, c[0]);
			assertEquals(c[1], jump());
			assertEquals((float) c[2], steve.getWalkSpeed());
			assertEquals(c[3], steve.getMaxHealth());
		}
		typed(admin, "set endurance 150 Steve");
		assertEquals(100, saved("endurance"));
	}
	
	@Test
	void adminCommandsRefuseOthersAndReportErrors() {
		// Steve lacks op and attributes.admin, so he is refused; Bob never joined; unknown
		// sub-commands of any length report incorrect args.
		assertTrue(typed(steve, "reset Admin").contains("Insufficient Permissions"));
		assertTrue(typed(steve, "set speed 50 Admin").contains("Insufficient Permissions"));
		assertTrue(typed(admin, "reset Bob").contains("Bob is not online"));
		assertTrue(typed(admin, "set speed 50 Bob").contains("Bob is not online"));
		for (String args : new String[] { "foo", "foo Steve", "foo speed 50 Steve" }) {
			assertTrue(typed(admin, args).contains("Incorrect args"));
		}
	}

}
