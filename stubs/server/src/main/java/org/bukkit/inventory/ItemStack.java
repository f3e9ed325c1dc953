// Stand-in (stubs/server) for the Bukkit API: a stack of one material with its damage value and meta.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private final Material type;
	private int amount;
	private final short damage;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** @return the damage value as the legacy data, e.g. 3 for a player head */
	public MaterialData getData() {
		return new MaterialData((byte) damage);
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	/** @return a copy of the meta, of the kind the material has; null for air */
	public ItemMeta getItemMeta() {
		if (type == Material.AIR) {
			return null;
		}
		return meta != null ? meta.clone() : newMeta(type);
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		// Any meta is taken; Bukkit refuses meta not applicable to the material, returning false.
		meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}

	/** @return true when the other stack differs in amount alone */
	public boolean isSimilar(ItemStack other) {
		return other != null && type == other.type && damage == other.damage && Objects.equals(meta, other.meta);
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.meta = meta == null ? null : meta.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return type + " x" + amount + (damage != 0 ? " damage=" + damage : "") + (meta != null ? meta.toString() : "");
	}

	private static ItemMeta newMeta(Material type) {
		switch (type) {
		case POTION:
			return new PotionMeta();
		case LEATHER_HELMET:
		case LEATHER_CHESTPLATE:
		case LEATHER_LEGGINGS:
		case LEATHER_BOOTS:
			return new LeatherArmorMeta();
		case SKULL_ITEM:
		case PLAYER_HEAD:
			return new SkullMeta();
		case FIREWORK:
		case FIREWORK_ROCKET:
			return new FireworkMeta();
		case WRITTEN_BOOK:
			return new BookMeta();
		case BANNER:
		case BLUE_BANNER:
			return new BannerMeta();
		default:
			// ENCHANTED_BOOK gets plain ItemMeta here; Bukkit gives it EnchantmentStorageMeta.
			return new ItemMeta();
		}
	}
}
