// Stand-in (stubs/server) for the Bukkit API: a titled chest of slots; it keeps copies of the items put in.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public String getName() {
		return title;
	}

	public int getSize() {
		return items.length;
	}

	/** @return the stack in the slot, itself and not a copy, or null when it is empty */
	public ItemStack getItem(int index) {
		return items[index];
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	/** @return the first empty slot, or -1 */
	public int firstEmpty() {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/** Puts each item into the first empty slot. @return what did not fit, by argument index */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < add.length; i++) {
			// No stacking onto similar items and no max stack size, unlike Bukkit's addItem.
			if (firstEmpty() < 0) {
				left.put(i, add[i]);
			} else {
				setItem(firstEmpty(), add[i]);
			}
		}
		return left;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(title).append(" (").append(items.length).append(" slots)");
		// Neighbouring slots that hold the same show as one line, e.g. "0-3: ...".
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				int last = i;
				while (last + 1 < items.length && items[last + 1] != null && items[last + 1].toString().equals(items[i].toString())) {
					last++;
				}
				sb.append(System.lineSeparator()).append("  ").append(i).append(last > i ? "-" + last : "").append(": ").append(items[i]);
				i = last;
			}
		}
		return sb.toString();
	}
}
