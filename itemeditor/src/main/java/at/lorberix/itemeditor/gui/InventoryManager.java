/*
 * Runs a chest-menu item editor. Each player's edited item is kept in itemCache under the player's
 * name and shown by menus built from the inner classes. One click listener turns each click into
 * an edit. Menus are told apart only by their title, the gold "ItemEditor" prefix plus a word such
 * as Editor or EnchList, so a title given in a menu class must equal the string compared in click.
 * Edits that need typed input store an EnterType for the player in the core and close the menu,
 * keeping the pending choice in a temp map. Most finished edits rebuild, store and open a new main
 * menu.
 */
package at.lorberix.itemeditor.gui;

import at.lorberix.itemeditor.AttributeData;
import at.lorberix.itemeditor.Core;
import at.lorberix.itemeditor.utils.EnterType;
import at.lorberix.itemeditor.utils.ItemBuilder;
import at.lorberix.itemeditor.utils.LegacyConverter;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Each InventoryClickEvent reaches click, which ignores any inventory whose title lacks the editor
 * prefix.
 */
public class InventoryManager implements Listener {
	/**
	 * Supplies the map of chat-enter reasons that click fills before it closes a menu for typed
	 * input.
	 */
	private Core core;
	

	/**
	 * Per-player state is keyed by player name, not by UUID. itemCache holds the item being
	 * edited. The maps are synchronized, since chat input changes them off the server thread.
	 */
	private Map<String, ItemStack> itemCache = Collections.synchronizedMap(Maps.newHashMap());
	/**
	 * Holds the menu most recently built for a player, because every BasicInventory constructor
	 * stores itself here. updateMain and updateInventory write into this stored menu, and
	 * handleBack and the removal branches open it.
	 */
	private Map<String, Inventory> inventoryCache = Collections.synchronizedMap(Maps.newHashMap());
	/**
	 * Holds the enchantment picked in the Enchantments menu, under the player's name, while the
	 * level is asked for in chat.
	 */
	private Map<String, Enchantment> tempEnchantCache = Collections.synchronizedMap(Maps.newHashMap());
	/**
	 * Holds the effect type picked in the PotionEffects menu, under the player's name, while the
	 * duration in seconds is asked for in chat.
	 */
	private Map<String, PotionEffectType> tempPotCache = Collections.synchronizedMap(Maps.newHashMap());
	private Map<String, Integer> durationCache = Collections.synchronizedMap(Maps.newHashMap());
	/**
	 * Set only on 1.13 or later by prepare. On older servers it stays null, and the slot-4 click
	 * returns before any attribute menu can open.
	 */
	private AttributeData attributeData;
	
	/**
	 * These five menus are built once by prepare and shared by all players. They show only fixed
	 * choices and hold no player's item; until prepare runs they are null.
	 */
	private EnchantmentInventory enchantInventory;
	private ItemFlagInventory itemFlagInv;
	private SkullSettingsInventory skullSettingsInv;
	private PotionEffectsInventory potionEffectsInv;
	private AttributeModifiersInventory attributeModifiersInv;
	
	public InventoryManager(Core core) {
		this.core = core;
	}

	public ItemStack get(Player p) {
		return get(p.getName());
	}

	/**
	 * Must run before any click reaches the shared menus. On 1.13 or later, attributeData is
	 * created before AttributeModifiersInventory, because that constructor fills its slots from
	 * attributeData.getItemStacks(). Swapping the two lines would dereference null.
	 */
	public void prepare() {
		enchantInventory = new EnchantmentInventory();
		itemFlagInv = new ItemFlagInventory();
		skullSettingsInv = new SkullSettingsInventory();
		potionEffectsInv = new PotionEffectsInventory();
		
		if (!LegacyConverter.isPre1_13()) {
			attributeData = new AttributeData();
			attributeModifiersInv = new AttributeModifiersInventory();
		}
	}

	/**
	 * Returns null when nothing is being edited under that name; callers in click assume an entry
	 * exists.
	 */
	public ItemStack get(String name) {
		return itemCache.get(name);
	}
	
	public Inventory getInventory(Player p) {
		return inventoryCache.get(p.getName());
	}

	/**
	 * Has the same effect as putInventory. handleBack reaches this overload because it passes a
	 * built menu, not an item.
	 */
	public void put(Player p, Inventory inv) {
		inventoryCache.put(p.getName(), inv);
	}
	
	public void removeInventory(Player p) {
		inventoryCache.remove(p.getName());
	}

	/**
	 * Drops only the item; the slot-22 branch calls removeInventory as well to clear the player's
	 * whole editing state.
	 */
	public void remove(Player p) {
		itemCache.remove(p.getName());
	}

	public void put(Player p, ItemStack it) {
		put(p.getName(), it);
	}
	
	public void putInventory(Player p, Inventory inv) {
		inventoryCache.put(p.getName(), inv);
	}

	public void put(String name, ItemStack it) {
		itemCache.put(name, it);
	}

	/**
	 * The MainInventory constructor also stores the new menu as the player's cached inventory
	 * before it is opened.
	 */
	public void show(Player p) {
		p.openInventory(new MainInventory(get(p), p).get());
	}

	public Map<String, PotionEffectType> getPotCache() {
		return tempPotCache;
	}

	public Map<String, Integer> getDurationCache() {
		return durationCache;
	}

	@EventHandler
	public void click(InventoryClickEvent e) {
		// A click outside any inventory window has no clicked inventory and is ignored.
		if (e.getClickedInventory() == null) {
			return;
		}

		// Every branch below is chosen by comparing this title exactly, so a colour code or word
		// out of place sends the click nowhere.
		String name = LegacyConverter.getInventoryName(e);

		// A click in the player's own inventory below a menu is cancelled like a click in the menu,
		// so nothing moves, but it is no menu action.
		if (e.getClickedInventory() != e.getInventory()) {
			// Matching only the prefix covers every menu of this class with one check.
			if (name.startsWith(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> ")) {
				e.setCancelled(true);
			}
			return;
		}

		// The main editor. Its slots are fixed by MainInventory.prepare, except slot 12, whose
		// button depends on the item type.
		if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "Editor")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();

			// Slot numbers in this branch match the layout placed in MainInventory.prepare. Slot
			// 22 holds the edited item, and clicking it hands a copy to the player and clears
			// their state; in a full inventory the item stays in the editor.
			if (e.getSlot() == 22) {
				if (!p.getInventory().addItem(get(p)).isEmpty()) {
					p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + ChatColor.RED
							+ "Your inventory is full!");
					return;
				}
				p.closeInventory();
				remove(p);
				removeInventory(p);
				p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + ChatColor.GREEN
						+ "Item created.");
				
			} else if (e.getSlot() == 20) {
				// toggleUnbreakable returns the new state printed in the message. build produces
				// the changed item for the cache. updateInventory then copies that item into slot
				// 22 of the open menu, so the player sees it without reopening.
				ItemStack it = get(p);
				ItemBuilder builder = new ItemBuilder(it);
				p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "Unbreakable: "
						+ builder.toggleUnbreakable());
				
				put(p, builder.build());
				updateInventory(p, e.getInventory());
				
			} else if (e.getSlot() == 14) {
				// The new name is typed in chat. The reason is stored under the player's name, and
				// the menu closes so the player can type.
				core.getChatEnterReasons().put(p.getName(), EnterType.NAME);
				p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE
						+ "Please enter a new name for the item:");
				p.closeInventory();
				
			} else if (e.getSlot() == 32) {
				// Every BasicInventory subclass stores itself as the player's cached menu while it
				// is being built, before openInventory shows it.
				p.openInventory(new EnchantmentManagerInventory(get(p), p).get());
				
			} else if (e.getSlot() == 30) {
				p.openInventory(new ItemFlagManagerInventory(get(p), p).get());
				
			} else if (e.getSlot() == 24) {
				p.openInventory(new LoreManager(get(p), p).get());

			} else if (ItemBuilder.hasItemName(ChatColor.YELLOW + "Skull settings", e.getCurrentItem())) {
				p.openInventory(skullSettingsInv.get());

			} else if (ItemBuilder.hasItemName(ChatColor.YELLOW + "Leather armor settings", e.getCurrentItem())) {
				p.openInventory(new LeatherArmorSettingsInventory(get(p), p).get());
				
			} else if (ItemBuilder.hasItemName(ChatColor.YELLOW + "Potion settings", e.getCurrentItem())) {
				p.openInventory(new PotionEffectManagerInventory(get(p), p).get());
				
			} else if (e.getSlot() == 4) {
				// Before 1.13 the shared attribute menu and attributeData were never created, so
				// the attribute button is ignored.
				if (LegacyConverter.isPre1_13()) {
					return;
				}
				p.openInventory(new AttributeManagerInventory(get(p), p).get());
				
			}

		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "Skulls")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			core.getChatEnterReasons().put(p.getName(), EnterType.SKULL_NAME);
			p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE
					+ "Please enter the name of the new skull owner:");
			p.closeInventory();
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "Armor")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			// Every button click below has already saved its colour into itemCache. OK only reads
			// the preview in slot 12 to report the values, then reopens a rebuilt main menu.
			if (ItemBuilder.hasItemName(ChatColor.GREEN + "OK", clicked)) {
				ItemStack it = e.getInventory().getItem(12);
				// The cast holds because this menu is only reachable from the button shown for
				// items with LeatherArmorMeta.
				LeatherArmorMeta lem = (LeatherArmorMeta) it.getItemMeta();

				int red = lem.getColor().getRed();
				int blue = lem.getColor().getBlue();
				int green = lem.getColor().getGreen();

				putInventory(p, new MainInventory(get(p), p).get());
				p.openInventory(getInventory(p));

				p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE
						+ "Color changed. (" + ChatColor.DARK_RED + "Red: " + red + ChatColor.WHITE + ", " + ChatColor.DARK_GREEN
						+ "Green: " + green + ChatColor.WHITE + ", " + ChatColor.DARK_AQUA + "Blue: " + blue + ChatColor.WHITE
						+ ")");
				return;
			}

			// The cached item is changed in place, and its meta is written back below.
			ItemStack item = get(p);
			LeatherArmorMeta met = (LeatherArmorMeta) item.getItemMeta();

			Color c = null;

			// Slots 3 to 5 add to red, green and blue; slots 21 to 23 subtract. Shift steps by 10
			// instead of 1. A step that would leave 0 to 255 is dropped, not clamped: red 250 plus
			// a shift step gives 260, above 255, so nothing changes, while a plain click still
			// raises it to 251.
			switch (e.getSlot()) {
			case 3:
				if (e.isShiftClick()) {
					if (met.getColor().getRed() + 10 > 255) {
						return;
					}
					// Color is immutable, and setRed returns a new Color with one channel
					// replaced; the other cases work the same way.
					c = met.getColor().setRed(met.getColor().getRed() + 10);
				} else {
					if (met.getColor().getRed() + 1 > 255) {
						return;
					}
					c = met.getColor().setRed(met.getColor().getRed() + 1);
				}
				break;
			case 4:
				if (e.isShiftClick()) {
					if (met.getColor().getGreen() + 10 > 255) {
						return;
					}
					c = met.getColor().setGreen(met.getColor().getGreen() + 10);
				} else {
					if (met.getColor().getGreen() + 1 > 255) {
						return;
					}
					c = met.getColor().setGreen(met.getColor().getGreen() + 1);
				}
				break;
			case 5:
				if (e.isShiftClick()) {
					if (met.getColor().getBlue() + 10 > 255) {
						return;
					}
					c = met.getColor().setBlue(met.getColor().getBlue() + 10);
				} else {
					if (met.getColor().getBlue() + 1 > 255) {
						return;
					}
					c = met.getColor().setBlue(met.getColor().getBlue() + 1);
				}
				break;
			case 21:
				if (e.isShiftClick()) {
					if (met.getColor().getRed() - 10 < 0) {
						return;
					}
					c = met.getColor().setRed(met.getColor().getRed() - 10);
				} else {
					if (met.getColor().getRed() - 1 < 0) {
						return;
					}
					c = met.getColor().setRed(met.getColor().getRed() - 1);
				}
				break;
			case 22:
				if (e.isShiftClick()) {
					if (met.getColor().getGreen() - 10 < 0) {
						return;
					}
					c = met.getColor().setGreen(met.getColor().getGreen() - 10);
				} else {
					if (met.getColor().getGreen() - 1 < 0) {
						return;
					}
					c = met.getColor().setGreen(met.getColor().getGreen() - 1);
				}
				break;
			case 23:
				if (e.isShiftClick()) {
					if (met.getColor().getBlue() - 10 < 0) {
						return;
					}
					c = met.getColor().setBlue(met.getColor().getBlue() - 10);
				} else {
					if (met.getColor().getBlue() - 1 < 0) {
						return;
					}
					c = met.getColor().setBlue(met.getColor().getBlue() - 1);
				}
				break;

			// Clicks on previews, fillers or other slots return here, so c is never null when
			// setColor runs.
			default:
				return;
			}

			// met was read from the cached item. Setting it back on the item and storing the item
			// is what makes the new colour last.
			met.setColor(c);
			item.setItemMeta(met);

			put(p, item);

			// The three previews are rebuilt from clones, each with one lore line for its channel,
			// so the shown numbers follow the new colour. Cloning keeps the preview lore off the
			// cached item.
			e.getClickedInventory().setItem(
					12,
					new ItemBuilder(item.clone()).lore(ChatColor.DARK_GRAY + "> " + ChatColor.DARK_RED + "Red" + ChatColor.DARK_GRAY + ": " + ChatColor.GRAY
							+ met.getColor().getRed()).build());
			e.getClickedInventory().setItem(
					13,
					new ItemBuilder(item.clone()).lore(ChatColor.DARK_GRAY + "> " + ChatColor.DARK_GREEN + "Green" + ChatColor.DARK_GRAY + ": "
							+ ChatColor.GRAY + met.getColor().getGreen()).build());
			e.getClickedInventory().setItem(
					14,
					new ItemBuilder(item.clone()).lore(ChatColor.DARK_GRAY + "> " + ChatColor.DARK_AQUA + "Blue" + ChatColor.DARK_GRAY + ": " + ChatColor.GRAY
							+ met.getColor().getBlue()).build());
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "LoreMan")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			if (e.getSlot() == 12) {
				// Rejects an empty or unnamed slot before the lore prompt starts.
				if (clicked == null || clicked.getType() == Material.AIR || !clicked.hasItemMeta()
						|| !clicked.getItemMeta().hasDisplayName()) {
					return;
				}

				core.getChatEnterReasons().put(p.getName(), EnterType.LORE);
				p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE
						+ "Please enter the new line for the lore:");
				p.closeInventory();

			} else if (e.getSlot() == 14) {
				// Building the list stores it as the player's cached menu, even when the check
				// below stops it from being opened.
				BasicInventory inv = new LoreListInventory(get(p), p);

				// A list menu fills from slot 0 and puts Back in its last slot. So firstEmpty
				// returning 0 means prepare added nothing; an item without lore, for example,
				// leaves slot 0 empty.
				if (inv.get().firstEmpty() == 0) {
					p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + ChatColor.RED
							+ "This item has no lore!");
					return;
				}

				p.openInventory(inv.get());
			}
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "LoreList")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			if (clicked == null || clicked.getType() == Material.AIR || !clicked.hasItemMeta()
					|| !clicked.getItemMeta().hasDisplayName()) {
				return;
			}

			int id = Integer.parseInt(clicked.getItemMeta().getDisplayName().replace(ChatColor.YELLOW + "Line ", ""));
			p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "Line " + ChatColor.YELLOW
					+ id + " " + ChatColor.WHITE + "removed.");

			List<String> lore = get(p).getItemMeta().getLore();
			// id is an int, so List.remove removes by position, not by matching text.
			lore.remove(id);

			// The shortened lore goes back through ItemBuilder, and the rebuilt main menu then
			// shows the updated item in slot 22.
			put(p, new ItemBuilder(get(p)).lore(lore).build());
			putInventory(p, new MainInventory(get(p), p).get());
			p.openInventory(getInventory(p));
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "FlagMan")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			if (e.getSlot() == 12) {
				// The shared ItemFlags menu carries no player state; the flag is applied to the
				// cached item when a flag is clicked there.
				p.openInventory(itemFlagInv.get());
			} else if (e.getSlot() == 14) {
				BasicInventory inv = new ItemFlagListInventory(get(p), p);

				if (inv.get().firstEmpty() == 0) {
					p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + ChatColor.RED
							+ "This item has no itemflags!");
					return;
				}

				p.openInventory(inv.get());
			}
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "FlagList")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			if (clicked == null || clicked.getType() == Material.AIR || !clicked.hasItemMeta()
					|| !clicked.getItemMeta().hasDisplayName()) {
				return;
			}

			// Turns the display name back into an enum name: the gold code is removed, the text is
			// upper-cased and spaces become underscores. "Hide enchants" becomes HIDE_ENCHANTS,
			// which reverses the naming done in ItemFlagListInventory.
			String flagname = clicked.getItemMeta().getDisplayName().replace(ChatColor.GOLD + "", "").toUpperCase().replace(" ", "_");
			// Enum.valueOf throws IllegalArgumentException for a name with no matching constant.
			ItemFlag flag = ItemFlag.valueOf(flagname);

			put(p, new ItemBuilder(get(p)).unflag(flag).build());

			p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "ItemFlag " + ChatColor.YELLOW
					+ flag.name() + " " + ChatColor.WHITE + "removed.");
			putInventory(p, new MainInventory(get(p), p).get());
			p.openInventory(getInventory(p));
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "ItemFlags")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			if (clicked != null && clicked.getType() != Material.AIR && clicked.hasItemMeta()
					&& clicked.getItemMeta().hasDisplayName()) {
				// Uses the same name-to-constant mapping as FlagList, applied to the names built
				// in ItemFlagInventory.
				String flagname = clicked.getItemMeta().getDisplayName().replace(ChatColor.GOLD + "", "").toUpperCase().replace(" ", "_");

				ItemFlag flag = ItemFlag.valueOf(flagname);

				// The flag is added to the cached item at once; no chat input is needed.
				put(p, new ItemBuilder(get(p)).itemFlag(flag).build());

				p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "ItemFlag " + ChatColor.YELLOW
						+ flag.name() + " " + ChatColor.WHITE + "added.");
				putInventory(p, new MainInventory(get(p), p).get());
				p.openInventory(getInventory(p));
			}
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "EnchantMan")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			if (e.getSlot() == 12) {
				p.openInventory(enchantInventory.get());
			} else if (e.getSlot() == 14) {
				BasicInventory inv = new EnchantmentListInventory(get(p), p);

				if (inv.get().firstEmpty() == 0) {
					p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + ChatColor.RED
							+ "This item has no enchantments!");
					return;
				}

				p.openInventory(inv.get());
			}
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "EnchList")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			if (clicked == null || clicked.getType() == Material.AIR || !clicked.hasItemMeta()
					|| !clicked.getItemMeta().hasDisplayName()) {
				return;
			}

			// Rebuilds the name that EnchantmentListInventory derived from ench.getName, so
			// getByName can find the enchantment again.
			String enchname = clicked.getItemMeta().getDisplayName().replace(ChatColor.GOLD + "", "").toUpperCase().replace(" ", "_");
			Enchantment ench = Enchantment.getByName(enchname);

			put(p, new ItemBuilder(get(p)).unenchant(ench).build());

			p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "Enchantment " + ChatColor.YELLOW
					+ enchname + " " + ChatColor.WHITE + "removed.");
			putInventory(p, new MainInventory(get(p), p).get());
			p.openInventory(getInventory(p));
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "Enchantments")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			if (clicked != null && clicked.getType() != Material.AIR && clicked.hasItemMeta()
					&& clicked.getItemMeta().hasDisplayName()) {

				// The reason and the chosen enchantment are both stored under the player's name,
				// so the level typed next can be matched to this enchantment.
				core.getChatEnterReasons().put(p.getName(), EnterType.ENCH_LEVEL);

				String enchname = clicked.getItemMeta().getDisplayName().replace(ChatColor.GOLD + "", "").toUpperCase().replace(" ", "_");

				Enchantment ench = Enchantment.getByName(enchname);

				getTemporaryEnchantmentCache().put(p.getName(), ench);

				p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE
						+ "Please enter the level for the enchantment: ");

				p.closeInventory();
			}
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "AttributeMan")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			if (e.getSlot() == 12) {
				p.openInventory(attributeModifiersInv.get());
			} else if (e.getSlot() == 14) {
				BasicInventory inv = new AttributeModifierListInventory(get(p), p);

				if (inv.get().firstEmpty() == 0) {
					p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + ChatColor.RED
							+ "This item has no attribute modifiers!");
					return;
				}

				p.openInventory(inv.get());
			}
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "AttrMods")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			if (clicked != null && clicked.getType() != Material.AIR && clicked.hasItemMeta()
					&& clicked.getItemMeta().hasDisplayName()) {

				core.getChatEnterReasons().put(p.getName(), EnterType.SLOT);

				// The attribute name is rebuilt from the display name the same way the other menus
				// rebuild theirs.
				String attrname = clicked.getItemMeta().getDisplayName().replace(ChatColor.GOLD + "", "").toUpperCase().replace(" ", "_");

				// attributeData keeps the chosen attribute for the player while the equipment slot
				// is asked for in chat.
				attributeData.addToTempCache(p.getName(), attrname);

				p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE
						+ "Please enter an equipment slot for the attribute modifier:");

				// Lists "none" and then each EquipmentSlot constant in lower case, separated by
				// dark-gray commas.
				p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "possible: " + ChatColor.GRAY+ChatColor.BOLD + "none" + ChatColor.DARK_GRAY + ", " + ChatColor.GRAY+
						Arrays.stream(EquipmentSlot.values()).map(Enum::toString).map(String::toLowerCase).collect(Collectors.joining(ChatColor.DARK_GRAY + ", " + ChatColor.GRAY)));
				p.closeInventory();
			}
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "AttrList")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			if (clicked == null || clicked.getType() == Material.AIR || !clicked.hasItemMeta()
					|| !clicked.getItemMeta().hasDisplayName()) {
				return;
			}

			ItemStack it = get(p);
			// AttributeModifierListInventory writes the modifier's UUID as the last lore line.
			// stripColor removes its gray code and trim removes padding, leaving text
			// UUID.fromString can parse.
			UUID uuid = UUID.fromString(ChatColor.stripColor(
					clicked.getItemMeta().getLore().get(clicked.getItemMeta().getLore().size() - 1)).trim());

			ItemMeta meta = it.getItemMeta();
			// doRemove changes the meta object, which only affects the item once it is set back on
			// the next line.
			attributeData.doRemove(meta, uuid);

			it.setItemMeta(meta);

			put(p, it);
			p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "Attribute modifier removed.");
			
			putInventory(p, new MainInventory(get(p), p).get());
			p.openInventory(getInventory(p));
		
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "PotionMan")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			if (e.getSlot() == 12) {
				p.openInventory(potionEffectsInv.get());
			} else if (e.getSlot() == 14) {
				BasicInventory inv = new PotionEffectListInventory(get(p), p);

				if (inv.get().firstEmpty() == 0) {
					p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + ChatColor.RED
							+ "This item has no potion effects!");
					return;
				}

				p.openInventory(inv.get());
			}
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "PotionEffects")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			if (clicked != null && clicked.getType() != Material.AIR && clicked.hasItemMeta()
					&& clicked.getItemMeta().hasDisplayName()) {

				core.getChatEnterReasons().put(p.getName(), EnterType.POT_DURATION);

				String potname = clicked.getItemMeta().getDisplayName().replace(ChatColor.GOLD + "", "").toUpperCase().replace(" ", "_");

				getPotCache().put(p.getName(), PotionEffectType.getByName(potname));

				p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE
						+ "Please enter a new duration for the potion effect (in seconds):");

				p.closeInventory();
			}
			
		} else if (name.equals(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "PotList")) {
			e.setCancelled(true);

			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p)) {
				return;
			}

			// Slot 0 always holds the base effect, which PotionEffectListInventory adds first, so
			// that click is refused before any name lookup.
			if (e.getSlot() == 0) {
				p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + ChatColor.RED
						+ "The base potion effect can't be removed!");
				return;
			}

			if (clicked == null || clicked.getType() == Material.AIR || !clicked.hasItemMeta()
					|| !clicked.getItemMeta().hasDisplayName()) {
				return;
			}

			// Maps the display name back to an effect type, reversing the naming done from
			// effect.getType().getName().
			String potname = clicked.getItemMeta().getDisplayName().replace(ChatColor.GOLD + "", "").toUpperCase().replace(" ", "_");
			PotionEffectType type = PotionEffectType.getByName(potname);

			ItemStack it = get(p);
			PotionMeta met = (PotionMeta) it.getItemMeta();
			// Only custom effects are removed; the base potion data is not touched.
			met.removeCustomEffect(type);

			it.setItemMeta(met);
			put(p, it);

			p.sendMessage(ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "Potion effect " + ChatColor.YELLOW
					+ potname + " " + ChatColor.WHITE + "removed.");

			putInventory(p, new MainInventory(get(p), p).get());
			p.openInventory(getInventory(p));
		}
		
	}

	/**
	 * Slot 22 is written twice: first with it, then updateInventory overwrites it with the item
	 * held in itemCache. A menu must already be cached for the player.
	 */
	public void updateMain(Player p, ItemStack it) {
		getInventory(p).setItem(22, it);

		updateInventory(p, getInventory(p));
	}

	/**
	 * Shows the cached item in slot 22 of inv and records inv as the player's current menu.
	 */
	public void updateInventory(Player p, Inventory inv) {
		inv.setItem(22, get(p));

		putInventory(p, inv);
	}

	public Map<String, Enchantment> getTemporaryEnchantmentCache() {
		return tempEnchantCache;
	}

	/**
	 * Like every BasicInventory, the new menu is also stored as the player's cached inventory.
	 */
	public MainInventory createMainInventory(Player p, ItemStack it) {
		return new MainInventory(it, p);
	}

	/**
	 * Detects the Back button by display name. The rebuilt main menu is stored by its own
	 * constructor and again by put(Player, Inventory), then opened. Returning true tells the
	 * caller to stop handling the click.
	 */
	private boolean handleBack(ItemStack it, Player p) {
		if (ItemBuilder.hasItemName(ChatColor.RED + "Back", it)) {
			put(p, new MainInventory(get(p), p).get());
			p.openInventory(getInventory(p));
			return true;
		}
		return false;
	}
	
	public AttributeData getAttributeData() {
		return this.attributeData;
	}

	/**
	 * Base for menus built per player around the edited item. The constructor creates the titled
	 * inventory, lets the subclass fill it, stores it as the player's menu, and then places Back.
	 */
	private abstract class BasicInventory {
		protected ItemStack it;
		protected Inventory inv;

		/**
		 * size must be a valid chest size such as 27, 36 or 45. type becomes the title word that
		 * click compares.
		 */
		private BasicInventory(ItemStack itemStack, Player p, String type, int size) {
			it = itemStack;
			inv = Bukkit.createInventory(null, size, ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + type);

			// Runs before the subclass's own field initializers, so fields declared in the
			// subclass are still null or zero inside this call. LeatherArmorSettingsInventory
			// calls prepare again for that reason.
			prepare();
			
			putInventory(p, get());
			
			// Back goes into the last slot after prepare, replacing any filler there: slot 26 for
			// 27 slots, 35 for 36, 44 for 45. The main editor is left without one.
			if (!type.equals("Editor")) {
				inv.setItem(inv.getSize() - 1,
				new ItemBuilder(new ItemStack(Material.BARRIER)).allItemFlags().name(ChatColor.RED + "Back")
				.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Go to the last page").build());
			}
		}

		protected abstract void prepare();

		public Inventory get() {
			return inv;
		}
	}

	// +++Inventories+++

	private class SkullSettingsInventory {
		/**
		 * Built once and shared. Its only real button is at slot 13, but the Skulls branch of
		 * click reacts to any slot except Back.
		 */
		private Inventory inv = Bukkit.createInventory(null, 27, ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "Skulls");

		public SkullSettingsInventory() {
			prepare();
		}

		private void prepare() {
			// A filler pane named with only a colour code, so it shows no readable name.
			ItemStack empty = new ItemBuilder(new ItemStack(LegacyConverter.getGlassPaneMaterial(), 1, (short) 7)).name(ChatColor.GREEN + "").allItemFlags().build();

			inv.setItem(13, new ItemBuilder(new ItemStack(LegacyConverter.getSkullMaterial(), 1, (short) 3)).allItemFlags().name(ChatColor.YELLOW + "Change owner")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Change the owner of this skull").build());
			
			// Fills every slot still empty with the filler pane.
			int i = 0;
			for (ItemStack it : inv.getContents()) {
				if (it == null) {
					inv.setItem(i, empty);
				}
				i++;
			}
		}

		public Inventory get() {
			return inv;
		}
	}

	/**
	 * Lists the item's enchantments as books, one per entry, which EnchList clicks remove.
	 */
	private class EnchantmentListInventory extends BasicInventory {

		public EnchantmentListInventory(ItemStack it, Player p) {
			super(it, p, "EnchList", 36);
		}

		@Override
		protected void prepare() {
			// Leaves slot 0 empty for an item without enchantments, which EnchantMan reads as the
			// "no enchantments" case.
			if (it.getItemMeta().getEnchants().isEmpty()) {
				return;
			}

			for (Enchantment ench : it.getItemMeta().getEnchants().keySet()) {
				// The name is gold plus the enchantment name, lower-cased, with spaces and the
				// first letter capitalised. This is the form the EnchList branch turns back into a
				// name for getByName.
				inv.addItem(new ItemBuilder(new ItemStack(Material.ENCHANTED_BOOK)).allItemFlags()
						.name(ChatColor.GOLD + StringUtils.capitalize(ench.getName().toLowerCase().replace("_", " "))).lore(ChatColor.RED + "" + ChatColor.ITALIC + "Click to remove",
								ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Level: " + ChatColor.YELLOW + it.getItemMeta().getEnchants().get(ench)).build());
			}
		}
	}

	private class PotionEffectListInventory extends BasicInventory {

		public PotionEffectListInventory(ItemStack it, Player p) {
			super(it, p, "PotList",45);
		}

		@Override
		protected void prepare() {
			// The cast holds because the Potion settings button only appears for items with
			// PotionMeta.
			PotionMeta met = (PotionMeta) it.getItemMeta();

			// The base effect is always added first, so it lands in slot 0, the slot that PotList
			// refuses to remove.
			inv.addItem(new ItemBuilder(new ItemStack(Material.ENCHANTED_BOOK)).allItemFlags()
					.name(ChatColor.GOLD + StringUtils.capitalize(met.getBasePotionData().getType().name().toLowerCase().replace("_", " ")))
					.lore(ChatColor.RED + "not removable", ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Base Potion Effect").build());

			if (met.getCustomEffects().isEmpty()) {
				return;
			}

			// Each custom effect gets a book showing its raw getDuration value and amplifier.
			for (PotionEffect effect : met.getCustomEffects()) {
				inv.addItem(new ItemBuilder(new ItemStack(Material.ENCHANTED_BOOK)).allItemFlags()
						.name(ChatColor.GOLD + StringUtils.capitalize(effect.getType().getName().toLowerCase().replace("_", " ")))
						.lore(ChatColor.RED + "" + ChatColor.ITALIC + "Click to remove", ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Duration: " + ChatColor.YELLOW
								+ effect.getDuration(), ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Amplifier: " + ChatColor.YELLOW + effect.getAmplifier()).build());
			}
		}
	}

	private class PotionEffectsInventory {
		private Inventory inv = Bukkit.createInventory(null, 36, ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "PotionEffects");

		@SuppressWarnings("deprecation")
		private PotionEffectsInventory() {
			// Types that are null or have a null name are skipped, so building the display name
			// cannot fail on them.
			for (PotionEffectType effectType : PotionEffectType.values()) {
				if (effectType == null || effectType.getName() == null) {
					continue;
				}
				ItemStack pot = new ItemBuilder(new ItemStack(Material.POTION))
						.allItemFlags()
						.name(ChatColor.GOLD + StringUtils.capitalize(effectType.getName().toLowerCase().replace("_", " ")))
						.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Duration Modifier: " + ChatColor.YELLOW + effectType.getDurationModifier()).build();
				
				PotionMeta meta = (PotionMeta) pot.getItemMeta();
				// setColor is only used on 1.13 or later.
				if (!LegacyConverter.isPre1_13()) {
					meta.setColor(effectType.getColor());
				}
				pot.setItemMeta(meta);

				inv.addItem(pot);
			}
		}

		public Inventory get() {
			return inv;
		}
	}

	private class PotionEffectManagerInventory extends BasicInventory {
		public PotionEffectManagerInventory(ItemStack it, Player p) {
			// PotionMan shares the manager layout: add at slot 12, remove at slot 14, and filler
			// everywhere else except Back.
			super(it, p, "PotionMan", 27);
		}

		@Override
		protected void prepare() {
			ItemStack remove = new ItemBuilder(new ItemStack(Material.BARRIER)).allItemFlags().name(ChatColor.YELLOW + "Remove potion effects")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Remove potion effects from the potion").build();

			ItemStack add = new ItemBuilder(new ItemStack(Material.ENCHANTED_BOOK)).allItemFlags().name(ChatColor.YELLOW + "Add a potion effect")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Add potion effects to the potion").build();

			ItemStack empty = new ItemBuilder(new ItemStack(LegacyConverter.getGlassPaneMaterial(), 1, (short) 7)).name(ChatColor.GREEN + "").allItemFlags().build();

			inv.setItem(12, add);
			inv.setItem(14, remove);

			int i = 0;
			for (ItemStack it : inv.getContents()) {
				if (it == null) {
					inv.setItem(i, empty);
				}
				i++;
			}
		}
	}

	private class AttributeManagerInventory extends BasicInventory {
		public AttributeManagerInventory(ItemStack it, Player p) {
			// Reached only from slot 4 of the main editor, which returns before 1.13.
			super(it, p, "AttributeMan", 27);
		}

		@Override
		protected void prepare() {
			ItemStack remove = new ItemBuilder(new ItemStack(Material.BARRIER)).allItemFlags().name(ChatColor.YELLOW + "Remove attribute modifier")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Remove attribute modifiers from the item").build();

			ItemStack add = new ItemBuilder(new ItemStack(Material.ENCHANTED_BOOK)).allItemFlags().name(ChatColor.YELLOW + "Add an attribute modifier")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Add attribute modifier to the item").build();

			ItemStack empty = new ItemBuilder(new ItemStack(LegacyConverter.getGlassPaneMaterial(), 1, (short) 7)).name(ChatColor.GREEN + "").allItemFlags().build();

			inv.setItem(12, add);
			inv.setItem(14, remove);

			int i = 0;
			for (ItemStack it : inv.getContents()) {
				if (it == null) {
					inv.setItem(i, empty);
				}
				i++;
			}
		}
	}

	private class AttributeModifiersInventory {
		/**
		 * Built once from attributeData's item stacks. A click there turns the display name into
		 * the attribute name kept for the slot prompt.
		 */
		private Inventory inv = Bukkit.createInventory(null, 36, ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "AttrMods");

		@SuppressWarnings("deprecation")
		private AttributeModifiersInventory() {
			for (ItemStack item : attributeData.getItemStacks()) {
				inv.addItem(item);
			}
		}

		public Inventory get() {
			return inv;
		}
	}

	private class AttributeModifierListInventory extends BasicInventory {

		public AttributeModifierListInventory(ItemStack it, Player p) {
			super(it, p, "AttrList",36);
		}

		@Override
		protected void prepare() {
			// Returns early when there is no meta or no modifiers, leaving slot 0 empty so
			// AttributeMan reports the item as having none.
			if (it.getItemMeta() == null) {
				return;
			}

			ItemMeta meta = it.getItemMeta();

			if (meta.getAttributeModifiers() == null) {
				return;
			}

			// Adds one book per attribute and modifier pair. The operation is lower-cased with
			// underscores dropped, so ADD_NUMBER shows as "Addnumber". The UUID goes last, after
			// an empty line, because the AttrList branch reads the final lore line.
			meta.getAttributeModifiers().forEach((attribute, attributeModifier) -> {
				ItemStack it = new ItemBuilder(new ItemStack(Material.BOOK))
						.name(ChatColor.GOLD + StringUtils.capitalize(attribute.toString().replace("_", " ").toLowerCase()))
						.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Modifier: " + ChatColor.YELLOW + attributeModifier.getName(),
								ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Operation: " + ChatColor.YELLOW
								+ StringUtils.capitalize(attributeModifier.getOperation().toString().toLowerCase()
										.replace("_", "")),
								ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Amount: " + ChatColor.YELLOW
								+ ChatColor.BOLD + attributeModifier.getAmount(),

								ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Equipment slot: " + ChatColor.YELLOW
								+ StringUtils.capitalize(attributeModifier.getSlot() == null ? "none" : attributeModifier.getSlot()
										.toString().replace("_", "").toLowerCase()), "",
										ChatColor.GRAY + "" + attributeModifier.getUniqueId()).allItemFlags().build();

				inv.addItem(it);
			});
		}
	}

	private class EnchantmentInventory {
		private Inventory inv = Bukkit.createInventory(null, 36, ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "Enchantments");

		@SuppressWarnings("deprecation")
		private EnchantmentInventory() {
			// Adds one book for each Enchantment.values() entry, named in the form the
			// Enchantments branch turns back into a name for getByName.
			for (Enchantment ench : Enchantment.values()) {
				inv.addItem(new ItemBuilder(new ItemStack(Material.ENCHANTED_BOOK)).allItemFlags()
						.name(ChatColor.GOLD + StringUtils.capitalize(ench.getName().toLowerCase().replace("_", " ")))
						.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Startlevel: " + ChatColor.YELLOW + ench.getStartLevel(),
								ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "MaxLevel: " + ChatColor.YELLOW + ench.getMaxLevel()).build());
			}
		}

		public Inventory get() {
			return inv;
		}
	}

	private class EnchantmentManagerInventory extends BasicInventory {
		public EnchantmentManagerInventory(ItemStack it, Player p) {
			// EnchantMan shares the manager layout: add at slot 12, remove at slot 14, filler in
			// the other slots except Back.
			super(it, p, "EnchantMan", 27);
		}

		@Override
		protected void prepare() {
			ItemStack remove = new ItemBuilder(new ItemStack(Material.BARRIER)).allItemFlags().name(ChatColor.YELLOW + "Remove enchantments")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Remove enchantments from the item").build();

			ItemStack add = new ItemBuilder(new ItemStack(Material.ENCHANTED_BOOK)).allItemFlags().name(ChatColor.YELLOW + "Add an enchantment")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Add an enchantment to the item").build();

			ItemStack empty = new ItemBuilder(new ItemStack(LegacyConverter.getGlassPaneMaterial(), 1, (short) 7)).name(ChatColor.GREEN + "").allItemFlags().build();

			inv.setItem(12, add);
			inv.setItem(14, remove);

			int i = 0;
			for (ItemStack it : inv.getContents()) {
				if (it == null) {
					inv.setItem(i, empty);
				}
				i++;
			}
		}
	}

	private class LeatherArmorSettingsInventory extends BasicInventory {

		public LeatherArmorSettingsInventory(ItemStack it,Player p) {
			super(it, p, "Armor",27);
			
			// The first prepare, called from the base constructor, ran before the button fields
			// below were initialised. Calling it again places the real buttons and fillers.
			prepare();

			// OK replaces Back in the last slot, slot 26. The Armor branch finds it by its green
			// "OK" name.
			inv.setItem(inv.getSize() - 1,
					new ItemBuilder(new ItemStack(Material.BARRIER)).allItemFlags().name(ChatColor.GREEN + "OK").lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Confirm your color changes")
							.build());
		}

		/**
		 * Initialised only after the base constructor returns; see the second prepare call above.
		 */
		ItemStack empty = new ItemBuilder(new ItemStack(LegacyConverter.getGlassPaneMaterial(), 1, (short) 7)).name(ChatColor.GREEN + "").allItemFlags().build();
		
		ItemStack addRed = new ItemBuilder(new ItemStack(Material.STONE_BUTTON)).allItemFlags().name(ChatColor.YELLOW + "Add " + ChatColor.DARK_RED + "1 red")
				.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Shift to add " + ChatColor.DARK_RED + "10 red").build();

		ItemStack remRed = new ItemBuilder(new ItemStack(Material.STONE_BUTTON)).allItemFlags().name(ChatColor.YELLOW + "Remove " + ChatColor.DARK_RED + "1 red")
				.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Shift to remove " + ChatColor.DARK_RED + "10 red").build();
		
		ItemStack addBlu = new ItemBuilder(new ItemStack(Material.STONE_BUTTON)).allItemFlags().name(ChatColor.YELLOW + "Add " + ChatColor.DARK_AQUA + "1 blue")
				.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Shift to add " + ChatColor.DARK_AQUA + "10 blue").build();

		ItemStack remBlu = new ItemBuilder(new ItemStack(Material.STONE_BUTTON)).allItemFlags().name(ChatColor.YELLOW + "Remove " + ChatColor.DARK_AQUA + "1 blue")
				.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Shift to remove " + ChatColor.DARK_AQUA + "10 blue").build();

		ItemStack addGre = new ItemBuilder(new ItemStack(Material.STONE_BUTTON)).allItemFlags().name(ChatColor.YELLOW + "Add " + ChatColor.DARK_GREEN + "1 green")
				.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Shift to add " + ChatColor.DARK_GREEN + "10 green").build();

		ItemStack remGre = new ItemBuilder(new ItemStack(Material.STONE_BUTTON)).allItemFlags().name(ChatColor.YELLOW + "Remove " + ChatColor.DARK_GREEN + "1 green")
				.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Shift to remove " + ChatColor.DARK_GREEN + "10 green").build();

		@Override
		protected void prepare() {
			// These slots must match the switch cases in the Armor branch of click: 3 to 5 add, 21
			// to 23 subtract.
			inv.setItem(3, addRed);
			inv.setItem(4, addGre);
			inv.setItem(5, addBlu);

			inv.setItem(21, remRed);
			inv.setItem(22, remGre);
			inv.setItem(23, remBlu);

			LeatherArmorMeta lem = (LeatherArmorMeta) it.getItemMeta();

			// Slots 12 to 14 show a clone of the item, each with one channel's value as lore. The
			// OK branch reads the colour back from slot 12.
			inv.setItem(
					12,
					new ItemBuilder(it.clone()).lore(
							ChatColor.DARK_GRAY + "> " + ChatColor.DARK_RED + "Red" + ChatColor.DARK_GRAY + ": " + ChatColor.GRAY
									+ lem.getColor().getRed()).build());
			inv.setItem(
					13,
					new ItemBuilder(it.clone()).lore(
							ChatColor.DARK_GRAY + "> " + ChatColor.DARK_GREEN + "Green" + ChatColor.DARK_GRAY + ": " + ChatColor.GRAY
									+ lem.getColor().getGreen()).build());
			inv.setItem(
					14,
					new ItemBuilder(it.clone()).lore(
							ChatColor.DARK_GRAY + "> " + ChatColor.DARK_AQUA + "Blue" + ChatColor.DARK_GRAY + ": " + ChatColor.GRAY
									+ lem.getColor().getBlue()).build());

			int i = 0;
			for (ItemStack it : inv.getContents()) {
				if (it == null) {
					inv.setItem(i, empty);
				}
				i++;
			}

		}
	}

	private class LoreListInventory extends BasicInventory {

		public LoreListInventory(ItemStack it,Player p) {
			super(it, p, "LoreList",36);
		}

		/**
		 * Counts from 0 so the number in "Line N" equals the lore list index that the LoreList
		 * branch removes.
		 */
		int i = 0;

		@Override
		protected void prepare() {
			// An item without lore adds nothing, leaving slot 0 empty for LoreMan's empty check.
			if (it.getItemMeta().getLore() == null) {
				return;
			}

			for (String str : it.getItemMeta().getLore()) {
				inv.addItem(new ItemBuilder(new ItemStack(Material.PAPER)).allItemFlags().name(ChatColor.YELLOW + "Line " + i)
						.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Text:", ChatColor.RESET + str).build());
				i++;
			}
		}
	}

	private class ItemFlagListInventory extends BasicInventory {

		public ItemFlagListInventory(ItemStack it,Player p) {
			super(it,p,"FlagList", 36);
		}

		@Override
		protected void prepare() {
			if (it.getItemMeta().getItemFlags().isEmpty()) {
				return;
			}

			// Names are built so that the FlagList branch can turn them back into a constant with
			// ItemFlag.valueOf.
			for (ItemFlag flag : it.getItemMeta().getItemFlags()) {
				inv.addItem(new ItemBuilder(new ItemStack(LegacyConverter.getSignMaterial())).allItemFlags()
						.name(ChatColor.GOLD + StringUtils.capitalize(flag.name().toLowerCase().replace("_", " ")))
						.lore(ChatColor.RED + "" + ChatColor.ITALIC + "Click to remove this flag from the item").build());
			}
		}
	}

	private class ItemFlagInventory {
		private Inventory inv = Bukkit.createInventory(null, 36, ChatColor.GOLD + "ItemEditor" + ChatColor.DARK_GRAY + "> " + ChatColor.WHITE + "ItemFlags");

		@SuppressWarnings("deprecation")
		private ItemFlagInventory() {
			// Adds one sign for each ItemFlag constant, in the naming the ItemFlags branch
			// reverses.
			for (ItemFlag flag : ItemFlag.values()) {
				inv.addItem(new ItemBuilder(new ItemStack(LegacyConverter.getSignMaterial())).allItemFlags()
						.name(ChatColor.GOLD + StringUtils.capitalize(flag.name().toLowerCase().replace("_", " "))).lore(ChatColor.GREEN + "" + ChatColor.ITALIC + "Click to add this flag to the item")
						.build());
			}
		}

		public Inventory get() {
			return inv;
		}
	}

	private class ItemFlagManagerInventory extends BasicInventory {

		public ItemFlagManagerInventory(ItemStack it,Player p) {
			// FlagMan shares the manager layout: add at slot 12, remove at slot 14, filler
			// elsewhere.
			super(it, p, "FlagMan",27);
		}

		@Override
		protected void prepare() {
			ItemStack remove = new ItemBuilder(new ItemStack(Material.BARRIER)).allItemFlags().name(ChatColor.YELLOW + "Remove an itemflag")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Remove itemflags from the item").build();

			ItemStack add = new ItemBuilder(new ItemStack(Material.ENCHANTED_BOOK)).allItemFlags().name(ChatColor.YELLOW + "Add an itemflag")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Add an itemflag to the item").build();

			ItemStack empty = new ItemBuilder(new ItemStack(LegacyConverter.getGlassPaneMaterial(), 1, (short) 7)).name(ChatColor.GREEN + "").allItemFlags().build();

			inv.setItem(12, add);
			inv.setItem(14, remove);

			int i = 0;
			for (ItemStack it : inv.getContents()) {
				if (it == null) {
					inv.setItem(i, empty);
				}
				i++;
			}
		}
	}

	public class LoreManager extends BasicInventory {
		public LoreManager(ItemStack itemStack,Player p) {
			super(itemStack, p, "LoreMan", 27);
		}

		@Override
		protected void prepare() {
			ItemStack add = new ItemBuilder(new ItemStack(Material.PAPER)).allItemFlags().name(ChatColor.YELLOW + "Add a line")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Add a line to the items lore").build();

			ItemStack remove = new ItemBuilder(new ItemStack(Material.PAPER)).allItemFlags().name(ChatColor.YELLOW + "Remove a line")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Remove a line from the items lore").build();

			ItemStack empty = new ItemBuilder(new ItemStack(LegacyConverter.getGlassPaneMaterial(), 1, (short) 7)).name(ChatColor.GREEN + "").allItemFlags().build();

			// Here the filler runs before the buttons are placed, so the two setItem calls below
			// overwrite fillers at slots 12 and 14.
			int i = 0;
			for (ItemStack it : inv.getContents()) {
				if (it == null) {
					inv.setItem(i, empty);
				}
				i++;
			}

			inv.setItem(12, add);
			inv.setItem(14, remove);
		}
	}

	public class MainInventory extends BasicInventory {

		public MainInventory(ItemStack itemStack,Player p) {
			super(itemStack, p, "Editor",45);
		}

		@Override
		protected void prepare() {
			// The buttons' positions, set at the end of prepare, must match the slot numbers that
			// click tests in the Editor branch.
			ItemStack name = new ItemBuilder(new ItemStack(Material.PAPER)).name(ChatColor.YELLOW + "Change the name")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Change the items name").allItemFlags().build();

			ItemStack lore = new ItemBuilder(new ItemStack(Material.BOOK)).name(ChatColor.YELLOW + "Change the lore")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Change the items lore").allItemFlags().build();

			ItemStack enchant = new ItemBuilder(new ItemStack(Material.ENCHANTED_BOOK)).name(ChatColor.YELLOW + "Edit enchantments")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Edit the enchantments of the item").allItemFlags().build();

			ItemStack itemFlags = new ItemBuilder(new ItemStack(LegacyConverter.getSignMaterial())).name(ChatColor.YELLOW + "Edit item flags")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Edit the item flags of the item").allItemFlags().build();

			ItemStack unbreak = new ItemBuilder(new ItemStack(Material.BEDROCK)).name(ChatColor.YELLOW + "Toggle unbreakable")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Change the items unbreakable state").allItemFlags().build();

			ItemStack special = new ItemBuilder(new ItemStack(Material.BARRIER)).name(ChatColor.YELLOW + "" + ChatColor.STRIKETHROUGH + "Special Settings")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "This item has no special settings").allItemFlags().build();

			ItemStack attributes = new ItemBuilder(new ItemStack(Material.BOOK)).name(ChatColor.YELLOW + "Edit attribute modifiers")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY +"Edit the attribute modifiers of the item").allItemFlags().build();

			ItemStack reserved = new ItemBuilder(new ItemStack(Material.BOOK)).name(ChatColor.YELLOW + "???")
					.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "???").allItemFlags().build();

			// Before 1.13 the attribute button is struck through; its slot-4 click is ignored in
			// click.
			if (LegacyConverter.isPre1_13()) {
				attributes = new ItemBuilder(attributes).name(ChatColor.YELLOW + "" + ChatColor.STRIKETHROUGH + "Edit attribute modifiers")
						.lore(ChatColor.DARK_GRAY + "> " + ChatColor.RED+"Attribute modifiers are unavailable before minecraft "+ChatColor.BOLD+"1.13").build();
			}

			// The special button is chosen from the meta type, and the first match wins. Items
			// with no listed meta keep the struck-through barrier, which no click branch handles.
			if (it.getItemMeta() instanceof PotionMeta) {
				special = new ItemBuilder(new ItemStack(Material.POTION)).name(ChatColor.YELLOW + "Potion settings")
						.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Change this items potion settings").allItemFlags().build();
			} else if (it.getItemMeta() instanceof LeatherArmorMeta) {
				special = new ItemBuilder(new ItemStack(Material.LEATHER_CHESTPLATE)).name(ChatColor.YELLOW + "Leather armor settings")
						.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Change this items leather armor settings").allItemFlags().build();
			} else if (it.getItemMeta() instanceof SkullMeta && it.getData().getData() == 3) {
				special = new ItemBuilder(new ItemStack(LegacyConverter.getSkullMaterial(), 1, (short) 3)).name(ChatColor.YELLOW + "Skull settings")
						.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Change this items skull settings").allItemFlags().build();
			} else if (it.getItemMeta() instanceof FireworkMeta) {
				special = new ItemBuilder(new ItemStack(LegacyConverter.getFireworkRocketMaterial())).name(ChatColor.YELLOW + "Firework settings "+ChatColor.RED+ "(under construction)")
						.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Change this items firework settings").allItemFlags().build();
			} else if (it.getItemMeta() instanceof BookMeta) {
				special = new ItemBuilder(new ItemStack(Material.WRITTEN_BOOK)).name(ChatColor.YELLOW + "Book settings "+ChatColor.RED+ "(under construction)")
						.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Change this items book settings").allItemFlags().build();
			} else if (it.getItemMeta() instanceof BannerMeta) {
				special = new ItemBuilder(new ItemStack(LegacyConverter.getBannerMaterial())).name(ChatColor.YELLOW + "Banner settings "+ChatColor.RED+ "(under construction)")
						.lore(ChatColor.DARK_GRAY + "> " + ChatColor.GRAY + "Change this items banner settings").allItemFlags().build();
			}

			ItemStack empty = new ItemBuilder(new ItemStack(LegacyConverter.getGlassPaneMaterial(), 1, (short) 7)).name(ChatColor.GREEN + "").allItemFlags().build();

			// These slots are the ones click tests; slot 22 carries the edited item itself, and
			// updateInventory and updateMain write to it.
			inv.setItem(4, attributes);
			inv.setItem(22, it);
			inv.setItem(14, name);
			inv.setItem(24, lore);
			inv.setItem(32, enchant);
			inv.setItem(30, itemFlags);
			inv.setItem(20, unbreak);
			inv.setItem(12, special);
			inv.setItem(40, reserved);

			int i = 0;
			// Fills every other empty slot with the filler pane, leaving slots 13, 21, 23 and 31
			// empty.
			for (ItemStack it : inv.getContents()) {
				// the slots around the edited item stay empty
				if (i == 21 || i == 13 || i == 23 || i == 31) {
					i++;
					continue;
				}

				if (it == null) {
					inv.setItem(i, empty);
				}
				i++;
			}

		}
	}
}
