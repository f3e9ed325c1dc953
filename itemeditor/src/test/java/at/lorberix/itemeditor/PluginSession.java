package at.lorberix.itemeditor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_13_R2.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs target/ItemEditor.jar in the stand-in server, as its README start does, and gives the tests
 * what the console lines print. Each test starts with no saved items and the op player Steve.
 */
abstract class PluginSession {
	static final String PREFIX = "§6ItemEditor§8> §f";
	static final String NO_PERMISSION = PREFIX + "§cYou do not have permission to perform this command.";
	static final File ITEMS = new File("plugins/ItemEditor/items");

	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private CraftServer server;

	@BeforeEach
	void startWithoutPlaceholders() throws IOException {
		// listFiles gives null when the folder does not exist, for example after StartTest deletes
		// it.
		File[] saved = ITEMS.listFiles();
		for (File file : saved == null ? new File[0] : saved) {
			file.delete();
		}
		start(false);
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	/** Starts the server anew, with the PlaceholderAPI stand-in beside ItemEditor or without. @return the log */
	String start(boolean placeholders) throws IOException {
		// Stops the previous server so that a restart inside a test never leaves two running.
		if (server != null) {
			server.stop();
		}
		List<File> jars = new ArrayList<>();
		// These system properties must be set. A missing one makes new File throw a
		// NullPointerException.
		jars.add(new File(System.getProperty("plugin.jar")));
		if (placeholders) {
			jars.add(new File(System.getProperty("papi.jar")));
		}
		// Cleared first so the log holds only this start's output, and likewise for each run call.
		output.reset();
		server = CraftServer.start(new PrintStream(output, true, "UTF-8"), jars);
		return printed();
	}

	/** Runs console lines. @return what they printed */
	String run(String... lines) {
		output.reset();
		for (String line : lines) {
			server.run(line);
		}
		return printed();
	}

	private String printed() {
		return new String(output.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Each part only has to occur somewhere in the output; their order is not checked.
	 */
	static void assertShows(String printed, String... parts) {
		for (String part : parts) {
			assertTrue(printed.contains(part), "Missing \"" + part + "\" in:\n" + printed);
		}
	}

	static void assertHides(String printed, String part) {
		assertFalse(printed.contains(part), "Unexpected \"" + part + "\" in:\n" + printed);
	}
}
