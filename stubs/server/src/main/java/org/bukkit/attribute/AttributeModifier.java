// Stand-in (stubs/server) for the Bukkit API: one attribute modifier of an item.
package org.bukkit.attribute;

import java.io.Serializable;
import java.util.UUID;

import org.bukkit.inventory.EquipmentSlot;

public class AttributeModifier implements Serializable {
	private static final long serialVersionUID = 1L;

	private final UUID uuid;
	private final String name;
	private final double amount;
	private final Operation operation;
	private final EquipmentSlot slot;

	/** @param slot null for every slot */
	public AttributeModifier(UUID uuid, String name, double amount, Operation operation, EquipmentSlot slot) {
		// Nothing is checked, while Bukkit throws IllegalArgumentException for a null UUID or
		// operation or an empty name.
		this.uuid = uuid;
		this.name = name;
		this.amount = amount;
		this.operation = operation;
		this.slot = slot;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public double getAmount() {
		return amount;
	}

	public Operation getOperation() {
		return operation;
	}

	public EquipmentSlot getSlot() {
		return slot;
	}

	@Override
	public String toString() {
		return name + " " + operation + " " + amount + " slot=" + slot + " " + uuid;
	}

	public enum Operation {
		ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1;
	}
}
