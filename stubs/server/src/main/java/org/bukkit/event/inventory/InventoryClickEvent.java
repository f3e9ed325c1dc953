// Stand-in (stubs/server) for the Bukkit API: a click on a slot of the open menu, or of the player's inventory below it.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {
	private final int rawSlot;
	private final boolean shiftClick;
	private boolean cancelled;

	/** @param rawSlot a slot of the menu, or past its last the player's inventory's slot rawSlot - the menu's size */
	public InventoryClickEvent(InventoryView view, int rawSlot, boolean shiftClick) {
		super(view);
		this.rawSlot = rawSlot;
		this.shiftClick = shiftClick;
	}

	/** @return the inventory the slot is in, null for a click outside the window */
	public Inventory getClickedInventory() {
		Inventory own = getWhoClicked().getInventory();
		if (rawSlot < 0 || rawSlot >= getInventory().getSize() + own.getSize()) {
			return null;
		}
		return rawSlot < getInventory().getSize() ? getInventory() : own;
	}

	/** @return the slot in the clicked inventory */
	public int getSlot() {
		// Linear here; on a server the view's last 9 slots are hotbar slots 0-8.
		return rawSlot < getInventory().getSize() ? rawSlot : rawSlot - getInventory().getSize();
	}

	public ItemStack getCurrentItem() {
		return getClickedInventory() == null ? null : getClickedInventory().getItem(getSlot());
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
