// Stand-in (stubs/server) for the Bukkit API: a click on a slot of the open menu.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {
	private final int slot;
	private final boolean shiftClick;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, int slot, boolean shiftClick) {
		super(view);
		this.slot = slot;
		this.shiftClick = shiftClick;
	}

	/** @return the inventory the slot is in, null for a click outside the window */
	public Inventory getClickedInventory() {
		return slot >= 0 && slot < getInventory().getSize() ? getInventory() : null;
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getCurrentItem() {
		return getClickedInventory() == null ? null : getClickedInventory().getItem(slot);
	}

	public Player getWhoClicked() {
		return getView().getPlayer();
	}

	public boolean isShiftClick() {
		return shiftClick;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
