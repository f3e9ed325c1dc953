/*
 * Plugin entry point that, on enable, makes sure the saved-items folder exists and creates the
 * inventory manager. It registers the manager and a chat listener as event handlers, binds the
 * itemeditor command, then prepares the manager. The manager and a concurrent map of chat-entry
 * reasons are held here and handed to the listener and command through getters, so they all share
 * one instance of each.
 */
package at.lorberix.itemeditor;

import at.lorberix.itemeditor.commands.ItemManagerCommand;
import at.lorberix.itemeditor.gui.InventoryManager;
import at.lorberix.itemeditor.listener.PlayerChatEvent;
import at.lorberix.itemeditor.utils.EnterType;

import com.google.common.collect.Maps;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

	public static final String PREFIX = "§6ItemEditor§8> §f";
	
	private InventoryManager inventoryManager;
	/**
	 * Keyed by string; the command class does not touch this map, it is exposed for other
	 * handlers. Concurrent, since chat input reads and changes it off the server thread.
	 */
	private final Map<String, EnterType> enterReasons = Maps.newConcurrentMap();
	
	@Override
	public void onEnable() {
		getLogger().info("§fItemEditor §7v" + getDescription().getVersion() + ", by §bKestrel");
		// Creates the folder that the command saves items to and lists them from; if it already
		// exists nothing changes.
		new File("plugins/ItemEditor/items").mkdirs();
		inventoryManager = new InventoryManager(this);
		getServer().getPluginManager().registerEvents(inventoryManager, this);
		getServer().getPluginManager().registerEvents(new PlayerChatEvent(this), this);
		getCommand("itemeditor").setExecutor(new ItemManagerCommand(this));
		inventoryManager.prepare();

		if(isPlaceholderApiInstalled()) getLogger().info("§aPlaceholderAPI was found, placeholders are enabled!");

	}

	// Turns e.g. GENERIC_MAX_HEALTH into "generic.maxHealth"
	public static String attributeToName(Attribute attribute) {
		String[] arr = attribute.toString().toLowerCase().split("_");

		StringBuilder result = new StringBuilder(arr[0] + ".");
		for(int i = 1; i < arr.length; i++) {
			result.append(i > 1 ? StringUtils.capitalize(arr[i]) : arr[i]);
		}

		return result.toString();
	}

	public boolean isPlaceholderApiInstalled() {
		// Asked on each call, so callers see whether the plugin is enabled now, not only at
		// startup.
		return Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");
	}
	
	public InventoryManager getInventoryManager() {
		return inventoryManager;
	}

	public Map<String, EnterType> getChatEnterReasons() {
		return enterReasons;
	}

}
