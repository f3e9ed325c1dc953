// Stand-in (stubs/server) for the Bukkit API: what a plug-in asks of the server.
package org.bukkit;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	/** @return the online player of that name (case ignored), or null */
	Player getPlayer(String name);

	Inventory createInventory(Object owner, int size, String title);

	PluginCommand getPluginCommand(String name);
}
