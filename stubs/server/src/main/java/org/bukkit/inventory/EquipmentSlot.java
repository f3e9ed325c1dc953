// Stand-in (stubs/server) for the Bukkit API: the slots an item can be worn or held in.
package org.bukkit.inventory;

public enum EquipmentSlot {
	HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD;
}
