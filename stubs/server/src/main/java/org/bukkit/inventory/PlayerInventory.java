// Stand-in (stubs/server) for the Bukkit API: a player's 36 slots; the hand holds slot 0.
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Always slot 0 here; in Bukkit the held hotbar slot can change.
 */
public class PlayerInventory extends Inventory {

	public PlayerInventory() {
		super(36, "Inventory");
	}

	/** @return the item in hand, or null */
	public ItemStack getItemInHand() {
		return getItem(0);
	}

	public void setItemInHand(ItemStack item) {
		setItem(0, item);
	}

	/** Takes each item's amount from the similar stacks, first slot first. @return what was not found */
	public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < remove.length; i++) {
			int amount = remove[i].getAmount();
			for (int slot = 0; slot < getSize() && amount > 0; slot++) {
				ItemStack here = getItem(slot);
				if (here != null && here.isSimilar(remove[i])) {
					int taken = Math.min(amount, here.getAmount());
					amount -= taken;
					here.setAmount(here.getAmount() - taken);
					if (here.getAmount() <= 0) {
						setItem(slot, null);
					}
				}
			}
			if (amount > 0) {
				ItemStack rest = remove[i].clone();
				rest.setAmount(amount);
				left.put(i, rest);
			}
		}
		return left;
	}
}
