// Stand-in server (stubs/server): loads plug-in jars by their plugin.yml, puts one op player online and
// reads console lines: the player's commands, chat and menu clicks, and the console's commands.
// It reports 1.13 through its package name; with -Dserver.version=1.12 the one in v1_12_R1 runs instead.
package org.bukkit.craftbukkit.v1_13_R2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer implements Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<PluginClassLoader> loaders = new ArrayList<>();
	private final Player player;
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println("[console] " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	protected CraftServer(PrintStream out, String playerName) {
		this.out = out;
		this.player = new Player(playerName, out);
		player.setOp(true);
	}

	/**
	 * Starts a server of the version that the setting server.version names (1.13 unless it says 1.12), enables
	 * the plug-ins in these jars, a softdepend's plug-in first, and puts the player of the setting player.name
	 * (Steve unless set) online.
	 */
	public static CraftServer start(PrintStream out, List<File> jars) throws IOException {
		String playerName = System.getProperty("player.name", "Steve");
		CraftServer server = "1.12".equals(System.getProperty("server.version"))
				? new org.bukkit.craftbukkit.v1_12_R1.CraftServer(out, playerName) : new CraftServer(out, playerName);
		Bukkit.setServer(server);
		List<JavaPlugin> waiting = new ArrayList<>();
		for (File jar : jars) {
			waiting.add(server.load(jar));
		}
		while (!waiting.isEmpty()) {
			JavaPlugin next = waiting.get(0);
			for (JavaPlugin plugin : waiting) {
				// Only softdepend orders the plug-ins here; Bukkit also orders by depend and won't
				// enable one whose depend is missing.
				if (waiting.stream().noneMatch(other -> plugin.getDescription().getSoftDepend().contains(other.getName()))) {
					next = plugin;
					break;
				}
			}
			waiting.remove(next);
			server.pluginManager.enablePlugin(next);
		}
		server.out.println("[INFO] " + playerName + " joined the game");
		return server;
	}

	private JavaPlugin load(File jar) throws IOException {
		PluginClassLoader loader = new PluginClassLoader(jar);
		loaders.add(loader);
		URL yml = loader.findResource("plugin.yml");
		if (yml == null) {
			throw new IOException(jar + " has no plugin.yml");
		}
		PluginDescriptionFile description;
		try (InputStream in = yml.openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin;
		try {
			plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IOException("Cannot make " + description.getMain() + " of " + jar, e);
		}
		for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
			PluginCommand pluginCommand = new PluginCommand();
			// Only the name and its aliases are registered; Bukkit also registers each under the
			// plug-in's name, as in itemeditor:ie.
			commands.put(command.getKey().toLowerCase(), pluginCommand);
			Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
			for (Object alias : aliases instanceof List ? (List<?>) aliases : Collections.emptyList()) {
				commands.put(alias.toString().toLowerCase(), pluginCommand);
			}
		}
		plugin.init(this, description, logger(description.getName()));
		return plugin;
	}

	/** A plug-in jar's classes; a class that the jar lacks is found in the other loaded plug-ins' jars. */
	private final class PluginClassLoader extends URLClassLoader {
		private PluginClassLoader(File jar) throws IOException {
			super(new URL[] { jar.toURI().toURL() }, CraftServer.class.getClassLoader());
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			try {
				return findOwnClass(name);
			} catch (ClassNotFoundException e) {
				for (PluginClassLoader other : loaders) {
					if (other != this) {
						try {
							return other.findOwnClass(name);
						} catch (ClassNotFoundException notThere) {
						}
					}
				}
				throw e;
			}
		}

		private synchronized Class<?> findOwnClass(String name) throws ClassNotFoundException {
			Class<?> loaded = findLoadedClass(name);
			return loaded != null ? loaded : super.findClass(name);
		}
	}

	private Logger logger(String name) {
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(out);
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return logger;
	}

	/**
	 * Runs one console line, then the tasks it scheduled.
	 *
	 * @return false once the line is stop
	 */
	public boolean run(String line) {
		String[] words = line.trim().split("\\s+");
		String rest = line.trim().substring(words[0].length()).trim();
		try {
			runLine(words, rest, line.trim());
		} catch (NumberFormatException e) {
			out.println("Not a number: " + e.getMessage());
		}
		scheduler.mainThreadHeartbeat();
		return !words[0].equals("stop");
	}

	private void runLine(String[] words, String rest, String line) {
		switch (words[0]) {
		case "":
		case "stop":
			break;
		case "chat":
			AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, rest);
			pluginManager.callEvent(chat);
			if (!chat.isCancelled()) {
				player.sendMessage("<" + player.getName() + "> " + rest);
			}
			break;
		case "click":
		case "shift":
			if (player.getOpenInventory() == null) {
				out.println("No menu is open.");
			} else {
				pluginManager.callEvent(new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(rest), words[0].equals("shift")));
			}
			break;
		case "hold":
			Material material = Material.getMaterial(words.length > 1 ? words[1].toUpperCase() : "");
			if (material == null) {
				out.println("Unknown material. Usage: hold <MATERIAL> [amount] [damage]");
			} else {
				player.getInventory().setItemInHand(new ItemStack(material, words.length > 2 ? Integer.parseInt(words[2]) : 1,
						words.length > 3 ? Short.parseShort(words[3]) : 0));
				out.println(player.getName() + " holds " + player.getInventory().getItemInHand());
			}
			break;
		case "op":
		case "deop":
			player.setOp(words[0].equals("op"));
			out.println(player.getName() + (player.isOp() ? " is op." : " is no longer op."));
			break;
		case "view":
			out.println(player.getOpenInventory() == null ? "No menu is open." : player.getOpenInventory().getTopInventory().toString());
			break;
		case "items":
			out.println(player.getInventory());
			break;
		default:
			if (words[0].startsWith("/")) {
				dispatch(player, line.substring(1));
			} else {
				dispatch(console, line);
			}
		}
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Lines: /<command>, <console command>, chat <text>, click <slot>, shift <slot>,"
					+ " hold <MATERIAL> [amount] [damage], op, deop, view, items, stop");
			return;
		}
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace(out);
		}
	}

	/** Disables the plug-ins, last enabled first. */
	public void stop() {
		JavaPlugin[] plugins = pluginManager.getPlugins();
		for (int i = plugins.length - 1; i >= 0; i--) {
			pluginManager.disablePlugin(plugins[i]);
		}
		out.println("[INFO] Stopped.");
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public Player getPlayer(String name) {
		// Only full names ignoring case; Bukkit's getPlayer also returns an online player whose
		// name starts with the text.
		return player.getName().equalsIgnoreCase(name) ? player : null;
	}

	@Override
	public Inventory createInventory(Object owner, int size, String title) {
		// Any size is taken and owner dropped; Bukkit throws IllegalArgumentException unless size
		// is a multiple of 9 from 9 to 54, and keeps owner as holder.
		return new Inventory(size, title);
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** java -jar server.jar [plug-in jars]: without jars, every jar in plugins/ is loaded. */
	public static void main(String[] args) throws IOException {
		List<File> jars = new ArrayList<>();
		for (String arg : args) {
			jars.add(new File(arg));
		}
		if (jars.isEmpty()) {
			File[] found = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
			jars.addAll(Arrays.asList(found == null ? new File[0] : found));
		}
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		CraftServer server = start(out, jars);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line = in.readLine();
		while (line != null && server.run(line)) {
			line = in.readLine();
		}
		server.stop();
	}
}
