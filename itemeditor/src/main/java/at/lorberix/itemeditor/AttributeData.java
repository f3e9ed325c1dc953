package at.lorberix.itemeditor;

import at.lorberix.itemeditor.utils.ItemBuilder;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AttributeData {
	
	/**
	 * These maps are keyed by caller-chosen strings and are shared through their getters, so
	 * callers see and change the same instances; synchronized, since chat input changes them off
	 * the server thread.
	 */
	private Map<String, Attribute> tempAttributeCache = Collections.synchronizedMap(Maps.newHashMap());
	private Map<String, EquipmentSlot> tempSlotCache = Collections.synchronizedMap(Maps.newHashMap());
	private Map<String, AttributeModifier.Operation> tempOperationCache = Collections.synchronizedMap(Maps.newHashMap());

	public Map<String, Attribute> getTempAttributeCache() {
		return tempAttributeCache;
	}
	
	public Map<String, EquipmentSlot> getTempSlotCache() {
		return tempSlotCache;
	}

	public Map<String, AttributeModifier.Operation> getTempOperationCache() {
		return tempOperationCache;
	}

	/**
	 * Removes the modifier whose UUID matches; if several match, the last one visited wins. If
	 * none match, or the item has no modifiers, nothing is removed.
	 */
	public void doRemove(ItemMeta meta, UUID uuid) {
		AtomicReference<Attribute> attr = new AtomicReference<>();
		AtomicReference<AttributeModifier> mod = new AtomicReference<>();

		if(meta.getAttributeModifiers() == null) {
			return;
		}

		meta.getAttributeModifiers()
				.forEach((attribute, attributeModifier) -> {
			if(attributeModifier.getUniqueId().equals(uuid)) {
				attr.set(attribute);
				mod.set(attributeModifier);
			}
		});

		if(attr.get() != null) {
			meta.removeAttributeModifier(attr.get(), mod.get());
		}

	}

	/**
	 * Attribute.valueOf needs the exact enum constant name and throws IllegalArgumentException for
	 * any other string.
	 */
	public Attribute getAttribute(String attrname) {
			return Attribute.valueOf(attrname);
	}

	public void addToTempCache(String name, String attrname) {
		getTempAttributeCache().put(name, getAttribute(attrname));
	}

	/**
	 * Builds one named book per Attribute value, in enum order, e.g. GENERIC_MAX_HEALTH becomes
	 * "Generic max health".
	 */
	public List<ItemStack> getItemStacks() {
		List<ItemStack> res = new ArrayList<>();

		for (Attribute attribute : Attribute.values()) {
			ItemStack attr = new ItemBuilder(new ItemStack(Material.BOOK))
					.allItemFlags()
					.name("§6" + StringUtils.capitalize(attribute.toString().toLowerCase().replace("_", " ")))
					.build();
			res.add(attr);
		}
		return res;
	}
	
}
