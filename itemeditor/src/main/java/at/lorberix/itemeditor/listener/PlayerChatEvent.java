/*
 * Turns a player's next chat message into an edit of the item they are editing, whenever the
 * shared chat-reason map holds an EnterType for their name. The handler consumes that entry,
 * cancels the message and branches on the type. Most branches change the stored item through the
 * inventory manager, refresh or rebuild the main editor inventory and reopen it on the server
 * thread. Multi-step inputs chain by putting the next type back into the map: SLOT, then
 * OPERATION, then ATTRVAL for attribute modifiers, and POT_DURATION, then POT_AMPLIFIER for potion
 * effects. Per-player temp caches carry the earlier answers from one step to the next.
 */
package at.lorberix.itemeditor.listener;

import at.lorberix.itemeditor.Core;
import at.lorberix.itemeditor.utils.EnterType;
import at.lorberix.itemeditor.utils.ItemBuilder;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;

public class PlayerChatEvent implements Listener {

    /**
     * Supplies the chat-reason map, the inventory manager with its per-player caches, and the
     * plugin instance the scheduler needs.
     */
    private Core core;

    public PlayerChatEvent(Core core) {
        this.core = core;
    }

    /**
     * AsyncPlayerChatEvent fires off the main server thread, so inventory opening below is handed
     * to the scheduler.
     */
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        // Prompts are keyed by player name, so only players with a pending prompt have their chat
        // taken over.
        if(core.getChatEnterReasons().containsKey(p.getName())) {
            EnterType type = core.getChatEnterReasons().get(p.getName());
            // Each prompt answers exactly one message; branches that need another message re-add a
            // type to the map.
            core.getChatEnterReasons().remove(p.getName());
            // Cancelling keeps the answer out of public chat.
            e.setCancelled(true);

            if(type == EnterType.NAME) {
                // Translates & color codes, so "&cSword" becomes a red "Sword".
                String name = ChatColor.translateAlternateColorCodes('&', e.getMessage());
                ItemBuilder builder = new ItemBuilder(core.getInventoryManager().get(p));
                core.getInventoryManager().put(p, builder.name(name).build());
                core.getInventoryManager().updateMain(p, builder.build());
                p.sendMessage(Core.PREFIX + "Name set.");
                openSynchronously(p);
            }else if(type == EnterType.SLOT) {
                String slot = e.getMessage().trim().toUpperCase();
                try {
                    // "NONE" maps to a null slot; any other name that isn't an EquipmentSlot
                    // constant makes valueOf throw, which is handled in the catch below. Input "
                    // head " is trimmed and uppercased to HEAD.
                    EquipmentSlot eSlot = slot.equals("NONE") ? null : EquipmentSlot.valueOf(slot);
                    core.getInventoryManager().getAttributeData().getTempSlotCache().put(p.getName(), eSlot);
                    core.getChatEnterReasons().put(p.getName(), EnterType.OPERATION);
                    p.sendMessage(Core.PREFIX + "Please enter an operation type for the attribute:");
                    // Operation names are shown lowercased and joined with color codes; lowercase
                    // replies still work because the next step uppercases them.
                    p.sendMessage(Core.PREFIX + "possible: §7" +
                            Arrays
                                    .stream(AttributeModifier.Operation.values())
                                    .map(Enum::toString)
                                    .map(String::toLowerCase)
                                    .collect(Collectors.joining("§8, §7")));
                }catch(IllegalArgumentException exc) {
                    p.sendMessage(Core.PREFIX + "§cInvalid equipment slot: " + slot);
                    core.getChatEnterReasons().remove(p.getName());
                    // On a bad slot the attribute flow ends and the main editor inventory is
                    // rebuilt around the unchanged item and reopened.
                    core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());
                    openSynchronously(p);
                }
            }else if(type == EnterType.OPERATION) {
                String operation = e.getMessage().trim().toUpperCase();
                try {
                    AttributeModifier.Operation op = AttributeModifier.Operation.valueOf(operation);
                    core.getInventoryManager().getAttributeData().getTempOperationCache().put(p.getName(), op);
                    core.getChatEnterReasons().put(p.getName(), EnterType.ATTRVAL);
                    p.sendMessage(Core.PREFIX + "Please enter a value for the attribute modifier:");
                }catch(IllegalArgumentException exc) {
                    p.sendMessage(Core.PREFIX + "§cInvalid operation: " + operation);
                    core.getChatEnterReasons().remove(p.getName());
                    core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());
                    openSynchronously(p);
                }
            }else if(type == EnterType.ATTRVAL) {
                String val = e.getMessage();
                try {
                    double value = Double.parseDouble(val);
                    ItemStack item = core.getInventoryManager().get(p);
                    ItemMeta meta = item.getItemMeta();
                    // Combines the three answers: the attribute from the temp attribute cache, the
                    // parsed value, and the cached operation and slot. A random UUID gives each
                    // added modifier its own identity.
                    AttributeModifier modifier = new AttributeModifier(UUID.randomUUID(),
                            Core.attributeToName(core.getInventoryManager().getAttributeData().getTempAttributeCache().get(p.getName())),
                            value,
                            core.getInventoryManager().getAttributeData().getTempOperationCache().get(p.getName()),
                            core.getInventoryManager().getAttributeData().getTempSlotCache().get(p.getName()));
                    meta.addAttributeModifier(core.getInventoryManager().getAttributeData().getTempAttributeCache().get(p.getName()), modifier);
                    item.setItemMeta(meta);
                    core.getInventoryManager().put(p, item);
                    core.getInventoryManager().updateMain(p, item);
                    // Rebuilds the main inventory around the changed item so the reopened editor
                    // shows the new modifier.
                    core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());
                    p.sendMessage(Core.PREFIX + "Attribute modifier added.");
                }catch(NumberFormatException exc) {
                    p.sendMessage(Core.PREFIX + "§cInvalid attribute modifier value (not a number): " + val);
                }
                core.getChatEnterReasons().remove(p.getName());
                openSynchronously(p);
            }else if(type == EnterType.ENCH_LEVEL) {
                int lvl = 0;
                try {
                    lvl = Integer.parseInt(e.getMessage());
                }catch(NumberFormatException ex) {
                    // Restores the same prompt so the player's next message is read as the level
                    // again.
                    core.getChatEnterReasons().put(p.getName(), type);
                    p.sendMessage(Core.PREFIX + "§cThe entered level is not a number. §fPlease try again:");
                    return;
                }
                // The enchantment chosen earlier is read and then dropped from the cache, so the
                // cache entry lives only until one valid level arrives.
                Enchantment ench = core.getInventoryManager().getTemporaryEnchantmentCache().get(p.getName());
                core.getInventoryManager().getTemporaryEnchantmentCache().remove(p.getName());
                core.getInventoryManager().put(p, new ItemBuilder(core.getInventoryManager().get(p)).enchant(ench, lvl).build());
                core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());
                // Locale.ROOT keeps the lowercased enchantment name the same whatever the server's
                // default locale.
                p.sendMessage(Core.PREFIX + "Enchantment §e" + ench.getName().toLowerCase(Locale.ROOT) + " §f(Level §e" + lvl + "§f) added.");
                core.getChatEnterReasons().remove(p.getName());
                openSynchronously(p);
            }else if(type == EnterType.SKULL_NAME) {
                String name = e.getMessage();
                ItemStack it = core.getInventoryManager().get(p);
                SkullMeta meta = (SkullMeta) it.getItemMeta();
                // When the item's legacy data value isn't 3, the owner is left unset, the editor
                // is reopened with the item unchanged and the player is told why.
                if(it.getData().getData() != 3) {
                    core.getInventoryManager().put(p, it);
                    core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());
                    core.getChatEnterReasons().remove(p.getName());
                    openSynchronously(p);
                    p.sendMessage(Core.PREFIX + "§cYou can only set the skull owner for player heads!");
                    return;
                }
                meta.setOwner(name);
                it.setItemMeta(meta);
                core.getInventoryManager().put(p, it);
                core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());
                core.getChatEnterReasons().remove(p.getName());
                openSynchronously(p);
                p.sendMessage(Core.PREFIX + "Skull owner set to §e" + name);
            }else if(type == EnterType.LORE) {
                String line = e.getMessage();
                ItemStack it = core.getInventoryManager().get(p);
                // An item without lore yields null here, so a fresh list is started.
                List<String> lore =  new ItemBuilder(it).getLore();
                if(lore == null){
                    lore = Lists.newArrayList();
                }
                lore.add(ChatColor.translateAlternateColorCodes('&', line));
                it = new ItemBuilder(it).lore(lore).build();
                core.getInventoryManager().put(p, it);
                core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());
                openSynchronously(p);
                p.sendMessage(Core.PREFIX + "§aLine §e" + lore.size() + " §aadded.");
            }else if(type == EnterType.POT_DURATION) {
                int duration = 0;
                try {
                    duration = Integer.parseInt(e.getMessage());
                }catch(NumberFormatException ex) {
                    // Re-adds POT_DURATION so the duration prompt repeats until a whole number is
                    // entered.
                    core.getChatEnterReasons().put(p.getName(), type);
                    p.sendMessage(Core.PREFIX + "§cThe entered duration is not a number. §fPlease try again:");
                    return;
                }
                // Bukkit potion durations are in ticks, 20 per second, so an answer of 30 is
                // stored as 600 ticks.
                core.getInventoryManager().getDurationCache().put(p.getName(), duration * 20);
                // Chains to the amplifier prompt; the potion type must already be in the pot cache
                // from an earlier step.
                core.getChatEnterReasons().put(p.getName(), EnterType.POT_AMPLIFIER);
                p.sendMessage(Core.PREFIX + "Please enter an amplifier for the potion effect:");
            }else if(type == EnterType.POT_AMPLIFIER) {
                int amplifier = 0;
                try {
                    amplifier = Integer.parseInt(e.getMessage());
                }catch(NumberFormatException ex) {
                    core.getChatEnterReasons().put(p.getName(), type);
                    p.sendMessage(Core.PREFIX + "§cThe entered amplifier is not a number. §fPlease try again:");
                    return;
                }
                core.getChatEnterReasons().remove(p.getName());
                ItemStack it = core.getInventoryManager().get(p);
                PotionMeta potMet = (PotionMeta) it.getItemMeta();
                // Passing true lets this effect replace any custom effect of the same type already
                // on the potion.
                potMet.addCustomEffect(new PotionEffect(core.getInventoryManager().getPotCache().get(p.getName()),
                        core.getInventoryManager().getDurationCache().get(p.getName()),
                        amplifier), true);
                it.setItemMeta(potMet);
                core.getInventoryManager().getDurationCache().remove(p.getName());
                core.getInventoryManager().put(p, it);
                core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());
                openSynchronously(p);
                // Reads the potion type before it is removed on the next line; swapping these two
                // lines would look up a missing entry.
                p.sendMessage(Core.PREFIX + "§aPotion effect §e" + core.getInventoryManager().getPotCache().get(p.getName()).getName() + " §aadded.");
                core.getInventoryManager().getPotCache().remove(p.getName());
            }
        }
    }

    /**
     * Bukkit requires inventories to be opened on the main thread, so runTask defers the open to
     * the next server tick.
     */
    private void openSynchronously(Player p) {
        // Opens whatever inventory the manager holds for the player at run time, which the
        // branches above have just replaced.
        Bukkit.getScheduler().runTask(core, () -> p.openInventory(core.getInventoryManager().getInventory(p)));
    }

}
