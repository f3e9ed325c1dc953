package at.lorberix.itemeditor.utils;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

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
        return edit(meta -> meta.setDisplayName(name));
    }

    public ItemBuilder lore(String... lore) {
        return lore(Arrays.asList(lore));
    }

    public ItemBuilder lore(List<String> lore) {
        return edit(meta -> meta.setLore(lore));
    }

    /**
     * @return the item's lore, or null when it has none
     */
    public List<String> getLore() {
        return itemStack.getItemMeta().getLore();
    }

    public ItemBuilder allItemFlags() {
        // ItemFlag.values() adds every flag the server knows at once.
        return edit(meta -> meta.addItemFlags(ItemFlag.values()));
    }

    public ItemBuilder itemFlag(ItemFlag flag) {
        return edit(meta -> meta.addItemFlags(flag));
    }

    public ItemBuilder unflag(ItemFlag flag) {
        return edit(meta -> meta.removeItemFlags(flag));
    }

    /**
     * Adds the enchantment at any level, past its usual maximum too.
     */
    public ItemBuilder enchant(Enchantment enchantment, int level) {
        return edit(meta -> meta.addEnchant(enchantment, level, true));
    }

    public ItemBuilder unenchant(Enchantment enchantment) {
        return edit(meta -> meta.removeEnchant(enchantment));
    }

    /**
     * @return the new unbreakable state
     */
    public boolean toggleUnbreakable() {
        edit(meta -> meta.setUnbreakable(!meta.isUnbreakable()));
        // Read back from the stack after the write, so the result is the state the item now holds.
        return itemStack.getItemMeta().isUnbreakable();
    }

    private ItemBuilder edit(Consumer<ItemMeta> change) {
        // getItemMeta hands out a copy; without the setItemMeta below, every change would be lost.
        ItemMeta meta = itemStack.getItemMeta();
        change.accept(meta);
        itemStack.setItemMeta(meta);
        return this;
    }

    public ItemStack build() {
        return itemStack;
    }

    /**
     * @return true when the stack, which may be null or air, has exactly this display name
     */
    public static boolean hasItemName(String name, ItemStack itemStack) {
        // Null and air are ruled out before the meta is read; a missing display name gives false,
        // but name itself must not be null.
        return itemStack != null && itemStack.getType() != Material.AIR && itemStack.hasItemMeta()
                && name.equals(itemStack.getItemMeta().getDisplayName());
    }
}
