// Stand-in (stubs/server) for the Bukkit API: the static access to the running server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	/** Each stand-in server that starts takes the place of the one before. */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static Inventory createInventory(Object owner, int size, String title) {
		return server.createInventory(owner, size, title);
	}
}
