package at.lorberix.itemeditor;

import at.lorberix.itemeditor.commands.ItemManagerCommand;
import at.lorberix.itemeditor.listener.AsyncPlayerChat;
import at.lorberix.itemeditor.utils.EnterType;

import com.google.common.collect.Maps;

import gui.InventoryManager;

import java.io.File;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

	public static final String PREFIX = "§6ItemEditor§8> §f";

	private InventoryManager inventoryManager;
	/**
	 * Keyed by player name; an entry means that player's next chat message is taken as editor
	 * input instead of chat.
	 */
	private Map<String, EnterType> enterReasons;

	public Core() {
		this.enterReasons = Maps.newHashMap();
	}

	@Override
	public void onEnable() {
		// The folder must exist before any save, since resolveItemFile compares canonical paths
		// against it and list reads it.
		new File("plugins/ItemEditor/items").mkdirs();

		this.inventoryManager = new InventoryManager(this);

		getServer().getPluginManager().registerEvents(this.inventoryManager, this);
		getServer().getPluginManager().registerEvents(new AsyncPlayerChat(this), this);

		getCommand("itemeditor").setExecutor(new ItemManagerCommand(this));

		// Runs last, after the manager is built and registered as a listener.
		this.inventoryManager.prepare();
	}

	public InventoryManager getInventoryManager() {
		return inventoryManager;
	}

	public Map<String, EnterType> getChatEnterReasons() {
		return enterReasons;
	}
}
