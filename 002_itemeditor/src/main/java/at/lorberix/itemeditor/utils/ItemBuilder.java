package at.lorberix.itemeditor.utils;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Edits the given stack in place: every call changes that very stack and returns this builder,
 * and build() returns the same stack.
 */
public class ItemBuilder {

    private final ItemStack itemStack;

    public ItemBuilder(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public ItemBuilder name(String name) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.setDisplayName(name);
        itemStack.setItemMeta(meta);
        return this;
    }

    public ItemBuilder lore(String... lore) {
        return lore(Arrays.asList(lore));
    }

    public ItemBuilder lore(List<String> lore) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.setLore(lore);
        itemStack.setItemMeta(meta);
        return this;
    }

    /**
     * @return the item's lore, or null when it has none
     */
    public List<String> getLore() {
        return itemStack.getItemMeta().getLore();
    }

    public ItemBuilder allItemFlags() {
        ItemMeta meta = itemStack.getItemMeta();
        meta.addItemFlags(ItemFlag.values());
        itemStack.setItemMeta(meta);
        return this;
    }

    public ItemBuilder itemFlag(ItemFlag flag) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.addItemFlags(flag);
        itemStack.setItemMeta(meta);
        return this;
    }

    public ItemBuilder unflag(ItemFlag flag) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.removeItemFlags(flag);
        itemStack.setItemMeta(meta);
        return this;
    }

    /**
     * Adds the enchantment at any level, past its usual maximum too.
     */
    public ItemBuilder enchant(Enchantment enchantment, int level) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.addEnchant(enchantment, level, true);
        itemStack.setItemMeta(meta);
        return this;
    }

    public ItemBuilder unenchant(Enchantment enchantment) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.removeEnchant(enchantment);
        itemStack.setItemMeta(meta);
        return this;
    }

    /**
     * @return the new unbreakable state
     */
    public boolean toggleUnbreakable() {
        ItemMeta meta = itemStack.getItemMeta();
        meta.setUnbreakable(!meta.isUnbreakable());
        itemStack.setItemMeta(meta);
        return meta.isUnbreakable();
    }

    public ItemStack build() {
        return itemStack;
    }

    /**
     * @return true when the stack, which may be null or air, has exactly this display name
     */
    public static boolean hasItemName(String name, ItemStack itemStack) {
        return itemStack != null && itemStack.getType() != Material.AIR && itemStack.hasItemMeta()
                && name.equals(itemStack.getItemMeta().getDisplayName());
    }
}
