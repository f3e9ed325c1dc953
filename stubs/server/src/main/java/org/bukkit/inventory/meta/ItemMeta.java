// Stand-in (stubs/server) for the Bukkit API: an item's name, lore, enchantments, flags, unbreakable state and attribute modifiers.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

/**
 * Serializable here, unlike Bukkit's ConfigurationSerializable meta, so the object streams in this
 * stub write it with plain Java serialization.
 */
public class ItemMeta implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String displayName;
	private List<String> lore;
	private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
	private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	private boolean unbreakable;
	private LinkedHashMultimap<Attribute, AttributeModifier> attributes = LinkedHashMultimap.create();

	/** @return the name, or null when the item has none */
	public String getDisplayName() {
		return displayName;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	/** @return a copy of the lore, or null when the item has none */
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	/** An empty or null list removes the lore. */
	public void setLore(List<String> lore) {
		this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
	}

	public Map<Enchantment, Integer> getEnchants() {
		return new LinkedHashMap<>(enchants);
	}

	/** Takes any level: ItemEditor always asks to ignore the enchantment's own levels. */
	public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		return !Objects.equals(enchants.put(ench, level), level);
	}

	public boolean removeEnchant(Enchantment ench) {
		return enchants.remove(ench) != null;
	}

	public void addItemFlags(ItemFlag... itemFlags) {
		for (ItemFlag flag : itemFlags) {
			flags.add(flag);
		}
	}

	public void removeItemFlags(ItemFlag... itemFlags) {
		for (ItemFlag flag : itemFlags) {
			flags.remove(flag);
		}
	}

	public Set<ItemFlag> getItemFlags() {
		return EnumSet.copyOf(flags);
	}

	public boolean isUnbreakable() {
		return unbreakable;
	}

	public void setUnbreakable(boolean unbreakable) {
		this.unbreakable = unbreakable;
	}

	/** @return a copy of the modifiers, or null when the item has none */
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers() {
		return attributes.isEmpty() ? null : LinkedHashMultimap.create(attributes);
	}

	public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
		return attributes.put(attribute, modifier);
	}

	public boolean removeAttributeModifier(Attribute attribute, AttributeModifier modifier) {
		return attributes.remove(attribute, modifier);
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta copy = (ItemMeta) super.clone();
			copy.lore = getLore();
			copy.enchants = new LinkedHashMap<>(enchants);
			copy.flags = EnumSet.copyOf(flags);
			copy.attributes = LinkedHashMultimap.create(attributes);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		ItemMeta other = (ItemMeta) o;
		return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore) && enchants.equals(other.enchants)
				&& flags.equals(other.flags) && unbreakable == other.unbreakable && attributes.equals(other.attributes);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore, enchants, flags, unbreakable);
	}

	/** The parts that are set, e.g. ` name="§cSword" unbreakable`. */
	@Override
	public String toString() {
		return (displayName != null ? " name=\"" + displayName + "\"" : "") + (lore != null ? " lore=" + lore : "")
				+ (enchants.isEmpty() ? "" : " enchants=" + enchants) + (flags.isEmpty() ? "" : " flags=" + (flags.size() == ItemFlag.values().length ? "ALL" : flags))
				+ (unbreakable ? " unbreakable" : "") + (attributes.isEmpty() ? "" : " attributes=" + attributes);
	}
}
