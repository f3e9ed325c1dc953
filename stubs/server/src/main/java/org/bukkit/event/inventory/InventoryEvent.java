// Stand-in (stubs/server) for the Bukkit API: an event in an open inventory view.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryEvent {
	private final InventoryView view;

	public InventoryEvent(InventoryView view) {
		this.view = view;
	}

	/** @return the view's top inventory, the menu */
	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public InventoryView getView() {
		return view;
	}
}
