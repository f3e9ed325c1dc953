// Stand-in (stubs/server) for the Bukkit API: an online player, whose messages and menus print to the console.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();
	private InventoryView openView;
	private boolean op;

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	/** An op has every permission, anybody else none. */
	@Override
	public boolean hasPermission(String permission) {
		return op;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean isOnline() {
		return Bukkit.getPlayer(name) == this;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public InventoryView openInventory(Inventory inventory) {
		openView = new InventoryView(this, inventory);
		out.println("[" + name + " opens] " + inventory);
		return openView;
	}

	public void closeInventory() {
		if (openView != null) {
			out.println("[" + name + " closes] " + openView.getTitle());
		}
		openView = null;
	}

	/** @return the open menu, or null */
	public InventoryView getOpenInventory() {
		// Null when none is open; Bukkit returns the player's own crafting view.
		return openView;
	}
}
