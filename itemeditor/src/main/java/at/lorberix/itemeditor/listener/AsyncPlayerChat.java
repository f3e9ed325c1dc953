/*
 * Turns a player's next chat message into an edit of their item when the core's chat-enter map
 * holds a pending EnterType under their name. The message is cancelled and parsed by that type,
 * and the result is written to the item the inventory manager keeps for the player. Most branches
 * then reopen the editor view through the scheduler. A number that fails to parse puts the same
 * type back, so the player's next message is tried again. A potion effect takes two messages in
 * order: the duration goes into a per-player cache, then the amplifier step reads it with the
 * cached effect type.
 */
package at.lorberix.itemeditor.listener;

import at.lorberix.itemeditor.Core;
import at.lorberix.itemeditor.utils.EnterType;
import at.lorberix.itemeditor.utils.ItemBuilder;

import com.google.common.collect.Lists;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;

/**
 * Registered as a Bukkit listener; keeps no state of its own beyond the core reference.
 */
public class AsyncPlayerChat implements Listener {

	/**
	 * Source of the pending-input map, the inventory manager, its caches and the plugin instance
	 * the scheduler needs.
	 */
	private Core core;

	public AsyncPlayerChat(Core core) {
		this.core = core;
	}

	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();

		// This event is asynchronous, so these map calls run off the main server thread; the maps
		// are synchronized, and the inventories are opened on the main thread.
		if(core.getChatEnterReasons().containsKey(p.getName())) {
			EnterType type = core.getChatEnterReasons().get(p.getName());
			core.getChatEnterReasons().remove(p.getName());
			// Cancelling keeps the typed value from being broadcast as a normal chat line.
			e.setCancelled(true);

			if(type == EnterType.NAME) {
				// Lets players write colour codes with '&', e.g. "&aSword" becomes a green
				// "Sword".
				String name = ChatColor.translateAlternateColorCodes('&', e.getMessage());
				ItemBuilder builder = new ItemBuilder(this.core.getInventoryManager().get(p));

				this.core.getInventoryManager().put(p, builder.name(name).build());
				// The builder already holds the renamed item, so building it again gives the same
				// name for the main view.
				this.core.getInventoryManager().updateMain(p, builder.build());
				p.sendMessage(Core.PREFIX + "Name set.");

				Bukkit.getScheduler().runTask(core, () -> p.openInventory(this.core.getInventoryManager().getInventory(p)));
				return;
			} else if(type == EnterType.ENCH_LEVEL) {
				int lvl = 0;

				try {
					lvl = Integer.parseInt(e.getMessage());
				} catch(NumberFormatException ex) {
					// The entry was removed above, so it has to be put back for the player to
					// retry with their next message.
					core.getChatEnterReasons().put(p.getName(), type);
					p.sendMessage(Core.PREFIX + "§cThe entered level is not a number. §fPlease try again:");
					return;
				}

				Enchantment ench = core.getInventoryManager().getTemporaryEnchantmentCache().get(p.getName());
				core.getInventoryManager().getTemporaryEnchantmentCache().remove(p.getName());


				// Uses the enchantment cached when the player picked it; the cache entry is
				// cleared just before this.
				core.getInventoryManager().put(p, new ItemBuilder(core.getInventoryManager().get(p)).enchant(ench, lvl).build());
				// Rebuilds the main view from the edited item and stores it, so the getInventory
				// call in the scheduled task shows the change.
				core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());

				p.sendMessage(Core.PREFIX + "Enchantment §e" + ench.getName() + " §f(Level §e" + lvl + "§f) added.");

				core.getChatEnterReasons().remove(p.getName());
				Bukkit.getScheduler().runTask(core, () -> p.openInventory(core.getInventoryManager().getInventory(p)));
			} else if(type == EnterType.SKULL_NAME) {
				String name = e.getMessage();
				ItemStack it = core.getInventoryManager().get(p);

				SkullMeta meta = (SkullMeta) it.getItemMeta();

				// Data value 3 is the player head variant
				if(it.getData().getData() != 3) {
					// The item is stored unchanged, so the player returns to the editor with
					// nothing edited.
					core.getInventoryManager().put(p, it);

					core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());
					core.getChatEnterReasons().remove(p.getName());
					Bukkit.getScheduler().runTask(core, () -> p.openInventory(core.getInventoryManager().getInventory(p)));
					p.sendMessage(Core.PREFIX + "§cYou can only set the skull owner for player heads!");
					return;
				}

				// The owner is the raw message, without '&' colour translation.
				meta.setOwner(name);
				it.setItemMeta(meta);

				core.getInventoryManager().put(p, it);

				core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());
				core.getChatEnterReasons().remove(p.getName());
				Bukkit.getScheduler().runTask(core, () -> p.openInventory(core.getInventoryManager().getInventory(p)));
				p.sendMessage(Core.PREFIX + "Skull owner set to §e" + name);
			} else if(type == EnterType.LORE) {
				String line = e.getMessage();
				ItemStack it = core.getInventoryManager().get(p);

				// An item with no lore can yield null here, so a new list is started in that case.
				List<String> lore = new ItemBuilder(it).getLore();

				if(lore == null) {
					lore = Lists.newArrayList();
				}

				lore.add(ChatColor.translateAlternateColorCodes('&', line));

				it = new ItemBuilder(it).lore(lore).build();
				core.getInventoryManager().put(p, it);

				core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());
				Bukkit.getScheduler().runTask(core, () -> p.openInventory(core.getInventoryManager().getInventory(p)));
				p.sendMessage(Core.PREFIX + "§aLine §e" + lore.size() + " §aadded.");
			} else if(type == EnterType.POT_DURATION) {
				int duration = 0;

				try {
					duration = Integer.parseInt(e.getMessage());
				} catch(NumberFormatException ex) {
					core.getChatEnterReasons().put(p.getName(), type);
					p.sendMessage(Core.PREFIX + "§cThe entered duration is not a number. §fPlease try again:");
					return;
				}

				// Seconds to ticks
				core.getInventoryManager().getDurationCache().put(p.getName(), duration * 20);

				// No inventory is reopened here; the player stays in chat for the amplifier, which
				// is the next step.
				core.getChatEnterReasons().put(p.getName(), EnterType.POT_AMPLIFIER);
				p.sendMessage(Core.PREFIX + "Please enter an amplifier for the potion effect:");
			} else if(type == EnterType.POT_AMPLIFIER) {
				int amplifier = 0;

				try {
					amplifier = Integer.parseInt(e.getMessage());
				} catch(NumberFormatException ex) {
					core.getChatEnterReasons().put(p.getName(), type);
					p.sendMessage(Core.PREFIX + "§cThe entered amplifier is not a number. §fPlease try again:");
					return;
				}

				core.getChatEnterReasons().remove(p.getName());
				ItemStack it = core.getInventoryManager().get(p);
				PotionMeta potMet = (PotionMeta) it.getItemMeta();
				// Bukkit counts amplifier 0 as level I, and the true flag overwrites an existing
				// custom effect of the same type.
				potMet.addCustomEffect(new PotionEffect(core.getInventoryManager().getPotCache().get(p.getName()), core.getInventoryManager().getDurationCache().get(p.getName()), amplifier), true);
				it.setItemMeta(potMet);
				core.getInventoryManager().getDurationCache().remove(p.getName());

				core.getInventoryManager().put(p, it);

				core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());
				Bukkit.getScheduler().runTask(core, () -> p.openInventory(core.getInventoryManager().getInventory(p)));
				p.sendMessage(Core.PREFIX + "§aPotion effect §e" + core.getInventoryManager().getPotCache().get(p.getName()).getName() + " §aadded.");
				// The effect type is removed only after the message above has read its name.
				core.getInventoryManager().getPotCache().remove(p.getName());
			}
		}
	}

}
