/*
 * Builds the chest-style menus of an in-game item editor and reacts to clicks in them. Each
 * player's item under edit is kept in itemCache, and the page that player is on is kept in
 * inventoryCache; both are keyed by player name. Pages built on BasicInventory register themselves
 * in inventoryCache as soon as they are constructed. The click handler tells pages apart only by
 * their exact title, which is a shared prefix plus a type word. Each click either edits the cached
 * item and reopens a fresh editor page, or records an EnterType in core's chat-reason map and
 * closes the menu so the player answers in chat. prepare() must run before the shared add-lists
 * are opened, and an item must be put for a player before show is called.
 */
package gui;

import at.lorberix.itemeditor.Core;
import at.lorberix.itemeditor.utils.EnterType;
import at.lorberix.itemeditor.utils.ItemBuilder;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class InventoryManager implements Listener {

	/**
	 * Gives access to the chat-reason map that text prompts write an EnterType into.
	 */
	private Core core;

	/**
	 * Base for pages tied to one item and one player. The constructor runs its steps in a fixed
	 * order: store the item, create the inventory, let the subclass fill it, register it, then add
	 * Back. Because prepare() is called from this constructor, any subclass field initializers
	 * have not run yet while prepare() executes.
	 */
	private abstract class BasicInventory {
		protected ItemStack it;
		protected Inventory inv;

		private BasicInventory(ItemStack itemStack, Player p, String type,
		        int size) {
			this.it = itemStack;

			// click() compares whole titles, so the type word must match a branch there exactly.
			// For example, "LoreMan" gives the title "§6ItemEditor§8> §fLoreMan".
			inv = Bukkit.createInventory(null, size, "§6ItemEditor§8> §f"
			        + type);

			prepare();
			// The page becomes the player's registered inventory even if the caller never opens
			// it, as with the list pages that are built only to test whether they are empty.
			putInventory(p, this.get());

			// Back takes the last slot: 26 on a 27-slot page and 35 on a 36-slot page. It is set
			// after prepare(), so it overwrites whatever prepare() put there. On list pages it
			// also means an empty list still has firstEmpty() == 0 rather than -1.
			if (!type.equals("Editor"))
				inv.setItem(inv.getSize() - 1, new ItemBuilder(new ItemStack(
				        Material.BARRIER)).allItemFlags().name("§cBack")
				        .lore("§8> §7Go to the last page").build());
		}

		/**
		 * Subclasses fill inv from the item in it; this runs before their own fields are
		 * initialized.
		 */
		protected abstract void prepare();

		public Inventory get() {
			return inv;
		}
	}

	/**
	 * Lore menu with add at slot 12 and remove at slot 14; the LoreMan click branch reacts to
	 * exactly those two slots.
	 */
	public class LoreManager extends BasicInventory {

		public LoreManager(ItemStack itemStack, Player p) {
			super(itemStack, p, "LoreMan", 27);
		}

		@Override
		protected void prepare() {
			ItemStack add = new ItemBuilder(new ItemStack(Material.PAPER))
			        .allItemFlags().name("§eAdd a line")
			        .lore("§8> §7Add a line to the items lore").build();

			ItemStack remove = new ItemBuilder(new ItemStack(Material.PAPER))
			        .allItemFlags().name("§eRemove a line")
			        .lore("§8> §7Remove a line from the items lore").build();

			ItemStack empty = new ItemBuilder(new ItemStack(
			        Material.STAINED_GLASS_PANE, 1, (short) 7)).name("§a")
			        .allItemFlags().build();

			// Every slot still null gets a grey pane first; the add and remove buttons then
			// overwrite slots 12 and 14, and Back later overwrites slot 26.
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

	/**
	 * Root editor page. It gets no Back button because its type is "Editor".
	 */
	public class MainInventory extends BasicInventory {

		public MainInventory(ItemStack itemStack, Player p) {
			super(itemStack, p, "Editor", 27);
		}

		@Override
		protected void prepare() {
			ItemStack name = new ItemBuilder(new ItemStack(Material.PAPER))
			        .name("§eChange the name")
			        .lore("§8> §7Change the items name").allItemFlags()
			        .build();
			ItemStack lore = new ItemBuilder(new ItemStack(Material.BOOK))
			        .name("§eChange the lore")
			        .lore("§8> §7Change the items lore").allItemFlags()
			        .build();
			ItemStack enchant = new ItemBuilder(new ItemStack(
			        Material.ENCHANTED_BOOK)).name("§eAdd/remove enchantments")
			        .lore("§8> §7Add/remove enchantments from/to the item")
			        .allItemFlags().build();
			ItemStack itemFlags = new ItemBuilder(
			        new ItemStack(Material.SIGN))
			        .name("§eAdd/remove itemflags")
			        .lore("§8> §7Add/remove itemflags from/to the item")
			        .allItemFlags().build();
			ItemStack unbreak = new ItemBuilder(
			        new ItemStack(Material.BEDROCK))
			        .name("§eToggle unbreakable")
			        .lore("§8> §7Change the items unbreakable state")
			        .allItemFlags().build();

			// type-specific settings button, replaced below depending on the
			// item's meta
			ItemStack special = new ItemBuilder(new ItemStack(
			        Material.BARRIER)).name("§e§mSpecial Settings")
			        .lore("§8> §7This item has no special settings")
			        .allItemFlags().build();

			// Only the first matching meta type picks the special button. The click handler opens
			// pages only for the potion, leather armor and skull names.
			if (it.getItemMeta() instanceof PotionMeta) {
				special = new ItemBuilder(new ItemStack(Material.POTION))
				        .name("§ePotion settings")
				        .lore("§8> §7Change this items potion settings")
				        .allItemFlags().build();
			} else if (it.getItemMeta() instanceof LeatherArmorMeta) {
				special = new ItemBuilder(new ItemStack(
				        Material.LEATHER_CHESTPLATE))
				        .name("§eLeather armor settings")
				        .lore("§8> §7Change this items leather armor settings")
				        .allItemFlags().build();
			} else if (it.getItemMeta() instanceof SkullMeta
			        && it.getData().getData() == 3) {
				special = new ItemBuilder(new ItemStack(Material.SKULL_ITEM, 1,
				        (short) 3)).name("§eSkull settings")
				        .lore("§8> §7Change this items skull settings")
				        .allItemFlags().build();
			} else if (it.getItemMeta() instanceof FireworkMeta) {
				special = new ItemBuilder(new ItemStack(Material.FIREWORK))
				        .name("§eFirework settings §c(under construction)")
				        .lore("§8> §7Change this items firework settings")
				        .allItemFlags().build();
			} else if (it.getItemMeta() instanceof BookMeta) {
				special = new ItemBuilder(new ItemStack(Material.WRITTEN_BOOK))
				        .name("§eBook settings §c(under construction)")
				        .lore("§8> §7Change this items book settings")
				        .allItemFlags().build();
			} else if (it.getItemMeta() instanceof BannerMeta) {
				special = new ItemBuilder(new ItemStack(Material.BANNER))
				        .name("§eBanner settings §c(under construction)")
				        .lore("§8> §7Change this items banner settings")
				        .allItemFlags().build();
			}

			ItemStack empty = new ItemBuilder(new ItemStack(
			        Material.STAINED_GLASS_PANE, 1, (short) 7)).name("§a")
			        .allItemFlags().build();

			// The page has 27 slots, three rows of 9, with the item preview in the centre at 13.
			// Around it sit unbreakable at 11, name at 5, lore at 15, flags at 21, enchantments at
			// 23 and the special button at 3.
			inv.setItem(13, it);
			inv.setItem(5, name);
			inv.setItem(15, lore);
			inv.setItem(23, enchant);
			inv.setItem(21, itemFlags);
			inv.setItem(11, unbreak);

			inv.setItem(3, special);

			// Slots 12, 4, 14 and 22 are left, above, right of and below the preview (13-1, 13-9,
			// 13+1, 13+9), so they stay empty as a frame while every other null slot gets a pane.
			// The loop variable it shadows the field it.
			int i = 0;
			for (ItemStack it : inv.getContents()) {
				if (i == 12 || i == 4 || i == 14 || i == 22) {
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

	/**
	 * The item each player is editing, keyed by player name; click handlers read it through get
	 * and replace it through put.
	 */
	private Map<String, ItemStack> itemCache = Maps.newHashMap();
	/**
	 * The page each player is currently on, keyed by player name; BasicInventory constructors
	 * write here too.
	 */
	private Map<String, Inventory> inventoryCache = Maps.newHashMap();
	/**
	 * The enchantment picked on the Enchantments page, held under the player's name while the
	 * level is asked for in chat.
	 */
	private Map<String, Enchantment> tempEnchCache = Maps.newHashMap();
	/**
	 * The potion effect type picked on the PotionEffects page, held under the player's name while
	 * the duration is asked for in chat.
	 */
	private Map<String, PotionEffectType> tempPotCache = Maps.newHashMap();
	/**
	 * Exposed through getDurationCache; nothing in this class writes to it.
	 */
	private Map<String, Integer> durationCache = Maps.newHashMap();

	/**
	 * These pages are built once in prepare(), and the same Inventory objects are opened for every
	 * player. Until prepare() runs the fields are null.
	 */
	private EnchantmentInventory enchInv;
	private ItemFlagInventory itemFlagInv;
	private SkullSettingsInventory skullSettingsInv;
	private PotionEffectsInventory potionEffectsInv;

	public InventoryManager(Core core) {
		this.core = core;
	}

	/**
	 * Returns null when no item has been put for this player's name.
	 */
	public ItemStack get(Player p) {
		return get(p.getName());
	}

	/**
	 * Fills the four shared pages; their contents depend only on the enum values, not on any
	 * player.
	 */
	public void prepare() {
		enchInv = new EnchantmentInventory();
		itemFlagInv = new ItemFlagInventory();
		skullSettingsInv = new SkullSettingsInventory();
		potionEffectsInv = new PotionEffectsInventory();
	}

	public ItemStack get(String name) {
		return itemCache.get(name);
	}

	public Inventory getInventory(Player p) {
		return inventoryCache.get(p.getName());
	}

	/**
	 * Writes inventoryCache exactly as putInventory does.
	 */
	public void put(Player p, Inventory inv) {
		inventoryCache.put(p.getName(), inv);
	}

	public void removeInventory(Player p) {
		inventoryCache.remove(p.getName());
	}

	/**
	 * Drops only the cached item; the registered page stays until removeInventory is called.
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
	 * Builds a fresh main page from the cached item, and the MainInventory constructor also
	 * registers it. An item must already be cached, since MainInventory reads its meta.
	 */
	public void show(Player p) {
		p.openInventory(new MainInventory(get(p), p).get());
	}

	/**
	 * Returns the live map, so callers' changes affect this manager's state directly.
	 */
	public Map<String, PotionEffectType> getPotCache() {
		return tempPotCache;
	}

	/**
	 * Returns the live map rather than a copy held here.
	 */
	public Map<String, Integer> getDurationCache() {
		return durationCache;
	}

	/**
	 * Handles every click while an editor page is the top inventory, dispatching on the page
	 * title.
	 */
	@EventHandler
	public void click(InventoryClickEvent e) {
		if (e.getClickedInventory() == null) {
			return;
		}
		// A click in the player's own inventory below a page is cancelled like a click on the
		// page, so nothing moves, but it is no page action.
		if (e.getClickedInventory() != e.getInventory()) {
			if (e.getInventory().getName().startsWith("§6ItemEditor§8> §f"))
				e.setCancelled(true);
			return;
		}
		// Each page branch cancels the event first so no item is picked up or moved, then acts on
		// the slot or on the clicked item's name.
		if (e.getInventory().getName().equals("§6ItemEditor§8> §fEditor")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();

			// Clicking the preview hands the finished item to the player and then drops both
			// cached entries. After that, get(p) returns null until a new item is put. In a full
			// inventory the item stays on the page.
			if (e.getSlot() == 13) {
				if (!p.getInventory().addItem(get(p)).isEmpty()) {
					p.sendMessage("§6ItemEditor§8> §f§cYour inventory is full!");
					return;
				}
				p.closeInventory();
				remove(p);
				removeInventory(p);
				p.sendMessage("§6ItemEditor§8> §f§aItem created.");
			} else if (e.getSlot() == 11) {

				// The toggle works on the cached item and the message shows whatever
				// toggleUnbreakable returns. The rebuilt item replaces the cache, and
				// updateInventory redraws the preview slot on the open page.
				ItemStack it = get(p);
				ItemBuilder builder = new ItemBuilder(it);

				p.sendMessage("§6ItemEditor§8> §fUnbreakable: "
				        + builder.toggleUnbreakable());

				put(p, builder.build());

				updateInventory(p, e.getInventory());

			} else if (e.getSlot() == 5) {
				// Marks the player as answering with a new name; closing the menu leaves them free
				// to type in chat.
				core.getChatEnterReasons().put(p.getName(), EnterType.NAME);

				p.sendMessage("§6ItemEditor§8> §fPlease enter a new name for the item:");
				p.closeInventory();
			} else if (e.getSlot() == 23) {
				// Manager pages are built fresh each time from the current cached item.
				p.openInventory(new EnchantmentManagerInventory(get(p), p).get());
			} else if (e.getSlot() == 21) {
				p.openInventory(new ItemFlagManagerInventory(get(p), p).get());
			} else if (e.getSlot() == 15) {
				p.openInventory(new LoreManager(get(p), p).get());
			} else if (ItemBuilder.hasItemName("§eSkull settings",
			        e.getCurrentItem())) {
				// Special buttons are matched by display name, not by slot, because the button in
				// slot 3 changes with the item's meta type.
				p.openInventory(skullSettingsInv.get());
			} else if (ItemBuilder.hasItemName("§eLeather armor settings",
			        e.getCurrentItem())) {
				p.openInventory(new LeatherArmorSettingsInventory(get(p), p)
				        .get());
			} else if (ItemBuilder
			        .hasItemName("§ePotion settings", e.getCurrentItem())) {
				p.openInventory(new PotionEffectManagerInventory(get(p), p)
				        .get());
			}
		} else if (e.getInventory().getName()
		        .equals("§6ItemEditor§8> §fSkulls")) {
			// There is no slot test after Back, so any other click on this page starts the
			// skull-owner prompt.
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p))
				return;

			core.getChatEnterReasons().put(p.getName(), EnterType.SKULL_NAME);

			p.sendMessage("§6ItemEditor§8> §fPlease enter the name of the new skull owner:");
			p.closeInventory();
		} else if (e.getInventory().getName()
		        .equals("§6ItemEditor§8> §fArmor")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			// OK applies nothing new, because every colour step below is stored at once. It reads
			// the colour from the display copy in slot 12, which matches the cached item, reports
			// it, and opens a fresh main page.
			if (ItemBuilder.hasItemName("§aOK", clicked)) {
				ItemStack it = e.getInventory().getItem(12);
				LeatherArmorMeta lem = (LeatherArmorMeta) it.getItemMeta();
				int red = lem.getColor().getRed();
				int blue = lem.getColor().getBlue();
				int green = lem.getColor().getGreen();
				putInventory(p, new MainInventory(get(p), p).get());
				p.openInventory(getInventory(p));
				p.sendMessage("§6ItemEditor§8> §fColor changed. (§4Red: " + red
				        + "§f, §2Green: " + green + "§f, §3Blue: " + blue + "§f)");
				return;
			}

			// item is the cached stack itself; its meta is edited and written back before the
			// stack is put again.
			ItemStack item = get(p);
			LeatherArmorMeta met = (LeatherArmorMeta) item.getItemMeta();
			Color c = null;

			// Slots 3, 4 and 5 raise red, green and blue; slots 21, 22 and 23 lower them. A
			// shift-click steps by 10, any other click by 1. A step that would leave 0..255
			// returns with no change and no clamping. For example, with red at 250, shift-add
			// would give 260 > 255, so nothing happens, while a plain add gives 251.
			switch (e.getSlot()) {
			case 3:
				if (e.isShiftClick()) {
					if (met.getColor().getRed() + 10 > 255)
						return;
					c = met.getColor().setRed(met.getColor().getRed() + 10);
				} else {
					if (met.getColor().getRed() + 1 > 255)
						return;
					c = met.getColor().setRed(met.getColor().getRed() + 1);
				}
				break;
			case 4:
				if (e.isShiftClick()) {
					if (met.getColor().getGreen() + 10 > 255)
						return;
					c = met.getColor().setGreen(met.getColor().getGreen() + 10);
				} else {
					if (met.getColor().getGreen() + 1 > 255)
						return;
					c = met.getColor().setGreen(met.getColor().getGreen() + 1);
				}
				break;
			case 5:
				if (e.isShiftClick()) {
					if (met.getColor().getBlue() + 10 > 255)
						return;
					c = met.getColor().setBlue(met.getColor().getBlue() + 10);
				} else {
					if (met.getColor().getBlue() + 1 > 255)
						return;
					c = met.getColor().setBlue(met.getColor().getBlue() + 1);
				}
				break;
			case 21:
				if (e.isShiftClick()) {
					if (met.getColor().getRed() - 10 < 0)
						return;
					c = met.getColor().setRed(met.getColor().getRed() - 10);
				} else {
					if (met.getColor().getRed() - 1 < 0)
						return;
					c = met.getColor().setRed(met.getColor().getRed() - 1);
				}
				break;
			case 22:
				if (e.isShiftClick()) {
					if (met.getColor().getGreen() - 10 < 0)
						return;
					c = met.getColor().setGreen(met.getColor().getGreen() - 10);
				} else {
					if (met.getColor().getGreen() - 1 < 0)
						return;
					c = met.getColor().setGreen(met.getColor().getGreen() - 1);
				}
				break;
			case 23:
				if (e.isShiftClick()) {
					if (met.getColor().getBlue() - 10 < 0)
						return;
					c = met.getColor().setBlue(met.getColor().getBlue() - 10);
				} else {
					if (met.getColor().getBlue() - 1 < 0)
						return;
					c = met.getColor().setBlue(met.getColor().getBlue() - 1);
				}
				break;
			// Any other slot, such as the panes or the three displays, returns before the meta is
			// touched.
			default:
				return;
			}

			// c is set here because every case either assigns it or returns.
			met.setColor(c);
			item.setItemMeta(met);

			put(p, item);

			// The three displays are rebuilt from clones, each with a single lore line for its
			// channel, so display lore cannot reach the cached item.
			e.getClickedInventory().setItem(
			        12,
			        new ItemBuilder(item.clone()).lore(
			                "§8> §4Red§8: §7" + met.getColor().getRed()).build());

			e.getClickedInventory().setItem(
			        13,
			        new ItemBuilder(item.clone()).lore(
			                "§8> §2Green§8: §7" + met.getColor().getGreen())
			                .build());

			e.getClickedInventory().setItem(
			        14,
			        new ItemBuilder(item.clone()).lore(
			                "§8> §3Blue§8: §7" + met.getColor().getBlue())
			                .build());
		} else if (e.getInventory().getName()
		        .equals("§6ItemEditor§8> §fLoreMan")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p))
				return;

			// The add button carries a display name, so this check passes for it.
			if (e.getSlot() == 12) {
				if (clicked != null && clicked.getType() != Material.AIR
				        && clicked.hasItemMeta()
				        && clicked.getItemMeta().hasDisplayName()) {
					core.getChatEnterReasons().put(p.getName(), EnterType.LORE);

					p.sendMessage("§6ItemEditor§8> §fPlease enter the new line for the lore:");
					p.closeInventory();
				}
			} else if (e.getSlot() == 14) {
				// The list page is built only to test it, and its constructor already registers it
				// as the player's inventory. Lore lines are added from slot 0 and Back sits in the
				// last slot, so firstEmpty() == 0 means no line was added.
				BasicInventory inv = new LoreListInventory(get(p), p);

				if (inv.get().firstEmpty() == 0) {
					p.sendMessage("§6ItemEditor§8> §f§cThis item has no lore!");
					return;
				}

				p.openInventory(inv.get());
			}
		} else if (e.getInventory().getName()
		        .equals("§6ItemEditor§8> §fLoreList")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p))
				return;

			if (clicked != null && clicked.getType() != Material.AIR
			        && clicked.hasItemMeta()
			        && clicked.getItemMeta().hasDisplayName()) {
				// "§eLine 2" becomes 2. Lines are numbered from 0 in LoreListInventory, matching
				// the list index.
				int id = Integer.parseInt(clicked.getItemMeta().getDisplayName()
				        .replace("§eLine ", ""));

				p.sendMessage("§6ItemEditor§8> §fLine §e" + id + " §fremoved.");

				List<String> lore = get(p).getItemMeta().getLore();
				lore.remove(id);

				put(p, new ItemBuilder(get(p)).lore(lore).build());

				// After the change, a fresh main page shows the updated item.
				putInventory(p, new MainInventory(get(p), p).get());
				p.openInventory(getInventory(p));
			}
		} else if (e.getInventory().getName()
		        .equals("§6ItemEditor§8> §fFlagMan")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p))
				return;

			// The slots match the add and remove buttons that the manager pages place at 12 and
			// 14.
			if (e.getSlot() == 12) { // add
				p.openInventory(itemFlagInv.get());
			} else if (e.getSlot() == 14) { // remove
				BasicInventory inv = new ItemFlagListInventory(get(p), p);

				if (inv.get().firstEmpty() == 0) {
					p.sendMessage("§6ItemEditor§8> §f§cThis item has no itemflags!");
					return;
				}

				p.openInventory(inv.get());
			}
		} else if (e.getInventory().getName()
		        .equals("§6ItemEditor§8> §fFlagList")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p))
				return;

			if (clicked != null && clicked.getType() != Material.AIR
			        && clicked.hasItemMeta()
			        && clicked.getItemMeta().hasDisplayName()) {
				// This reverses the label built by the list pages. "§6Hide enchants" loses its
				// colour code, becomes "HIDE ENCHANTS", then "HIDE_ENCHANTS". valueOf throws
				// IllegalArgumentException for a name that matches no constant.
				String name = clicked.getItemMeta().getDisplayName()
				        .replace("§6", "").toUpperCase().replace(" ", "_");
				ItemFlag flag = ItemFlag.valueOf(name);

				put(p, new ItemBuilder(get(p)).unflag(flag).build());

				p.sendMessage("§6ItemEditor§8> §fItemFlag §e" + flag.name()
				        + " §fremoved.");

				putInventory(p, new MainInventory(get(p), p).get());
				p.openInventory(getInventory(p));
			}
		} else if (e.getInventory().getName()
		        .equals("§6ItemEditor§8> §fItemFlags")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p))
				return;

			if (clicked != null && clicked.getType() != Material.AIR
			        && clicked.hasItemMeta()
			        && clicked.getItemMeta().hasDisplayName()) {
				// Same label reversal as on FlagList; the matching flag is added to the cached
				// item.
				String name = clicked.getItemMeta().getDisplayName()
				        .replace("§6", "").toUpperCase().replace(" ", "_");
				ItemFlag flag = ItemFlag.valueOf(name);

				put(p, new ItemBuilder(get(p)).itemFlag(flag).build());

				p.sendMessage("§6ItemEditor§8> §fItemFlag §e" + flag.name()
				        + " §fadded.");

				putInventory(p, new MainInventory(get(p), p).get());
				p.openInventory(getInventory(p));
			}
		} else if (e.getInventory().getName()
		        .equals("§6ItemEditor§8> §fEnchantMan")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p))
				return;

			if (e.getSlot() == 12) { // add
				p.openInventory(enchInv.get());
			} else if (e.getSlot() == 14) { // remove
				BasicInventory inv = new EnchantmentListInventory(get(p), p);

				if (inv.get().firstEmpty() == 0) {
					p.sendMessage("§6ItemEditor§8> §f§cThis item has no enchantments!");
					return;
				}

				p.openInventory(inv.get());
			}
		} else if (e.getInventory().getName()
		        .equals("§6ItemEditor§8> §fEnchList")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p))
				return;

			if (clicked != null && clicked.getType() != Material.AIR
			        && clicked.hasItemMeta()
			        && clicked.getItemMeta().hasDisplayName()) {

				// For example, "§6Damage all" becomes "DAMAGE_ALL" for Enchantment.getByName. The
				// message repeats that upper-case form.
				String name = clicked.getItemMeta().getDisplayName()
				        .replace("§6", "").toUpperCase().replace(" ", "_");
				Enchantment ench = Enchantment.getByName(name);

				put(p, new ItemBuilder(get(p)).unenchant(ench).build());

				p.sendMessage("§6ItemEditor§8> §fEnchantment §e" + name
				        + " §fremoved.");

				putInventory(p, new MainInventory(get(p), p).get());
				p.openInventory(getInventory(p));
			}
		} else if (e.getInventory().getName()
		        .equals("§6ItemEditor§8> §fEnchantments")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p))
				return;

			if (clicked != null && clicked.getType() != Material.AIR
			        && clicked.hasItemMeta()
			        && clicked.getItemMeta().hasDisplayName()) {
				// Both the reason and the chosen enchantment are stored under the player's name;
				// the level is expected from chat.
				core.getChatEnterReasons().put(p.getName(), EnterType.ENCH_LEVEL);

				String name = clicked.getItemMeta().getDisplayName()
				        .replace("§6", "").toUpperCase().replace(" ", "_");
				Enchantment ench = Enchantment.getByName(name);

				getTemporaryEnchantmentCache().put(p.getName(), ench);

				p.sendMessage("§6ItemEditor§8> §fPlease enter the level for the enchantment: ");
				p.closeInventory();
			}
		} else if (e.getInventory().getName()
		        .equals("§6ItemEditor§8> §fPotionMan")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p))
				return;

			if (e.getSlot() == 12) { // add
				p.openInventory(potionEffectsInv.get());
			} else if (e.getSlot() == 14) { // remove
				BasicInventory inv = new PotionEffectListInventory(get(p), p);

				if (inv.get().firstEmpty() == 0) {
					p.sendMessage("§6ItemEditor§8> §f§cThis item has no potion effects!");
					return;
				}

				p.openInventory(inv.get());
			}
		} else if (e.getInventory().getName()
		        .equals("§6ItemEditor§8> §fPotionEffects")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p))
				return;

			if (clicked != null && clicked.getType() != Material.AIR
			        && clicked.hasItemMeta()
			        && clicked.getItemMeta().hasDisplayName()) {
				// The reason and the chosen effect type are stored under the player's name; the
				// prompt asks for seconds.
				core.getChatEnterReasons().put(p.getName(), EnterType.POT_DURATION);

				String name = clicked.getItemMeta().getDisplayName()
				        .replace("§6", "").toUpperCase().replace(" ", "_");

				getPotCache().put(p.getName(), PotionEffectType.getByName(name));

				p.sendMessage("§6ItemEditor§8> §fPlease enter a new duration for the potion effect (in seconds):");
				p.closeInventory();
			}
		} else if (e.getInventory().getName()
		        .equals("§6ItemEditor§8> §fPotList")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			ItemStack clicked = e.getCurrentItem();

			if (handleBack(clicked, p))
				return;

			// Slot 0 always holds the base potion entry from PotionEffectListInventory, which is
			// not a custom effect.
			if (e.getSlot() == 0) {
				p.sendMessage("§6ItemEditor§8> §f§cThe base potion effect can't be removed!");
				return;
			}

			if (clicked != null && clicked.getType() != Material.AIR
			        && clicked.hasItemMeta()
			        && clicked.getItemMeta().hasDisplayName()) {

				String name = clicked.getItemMeta().getDisplayName()
				        .replace("§6", "").toUpperCase().replace(" ", "_");
				PotionEffectType type = PotionEffectType.getByName(name);

				// The cached stack is changed in place through its meta and then put back.
				ItemStack it = get(p);

				PotionMeta met = (PotionMeta) it.getItemMeta();
				met.removeCustomEffect(type);

				it.setItemMeta(met);

				put(p, it);

				p.sendMessage("§6ItemEditor§8> §fPotion effect §e" + name
				        + " §fremoved.");

				putInventory(p, new MainInventory(get(p), p).get());
				p.openInventory(getInventory(p));
			}
		}

	}

	/**
	 * Requires a registered inventory for the player. updateInventory writes get(p) into slot 13
	 * after it, so slot 13 ends up holding the cached item.
	 */
	public void updateMain(Player p, ItemStack it) {
		getInventory(p).setItem(13, it);
		updateInventory(p, getInventory(p));
	}

	/**
	 * Puts the cached item into the preview slot and makes inv the player's registered page.
	 */
	public void updateInventory(Player p, Inventory inv) {
		inv.setItem(13, get(p));
		putInventory(p, inv);
	}

	public Map<String, Enchantment> getTemporaryEnchantmentCache() {
		return tempEnchCache;
	}

	/**
	 * Constructing the page also registers it for the player, as with every BasicInventory.
	 */
	public MainInventory createMainInventory(Player p, ItemStack it) {
		return new MainInventory(it, p);
	}

	/**
	 * Shared 36-slot list with one book per enchantment, in the order of values(). addItem takes
	 * the next free slot, and anything that does not fit is returned by addItem and not used here.
	 */
	private class EnchantmentInventory {

		private Inventory inv;

		private EnchantmentInventory() {
			inv = Bukkit.createInventory(null, 36, "§6ItemEditor§8> §fEnchantments");

			for (Enchantment ench : Enchantment.values()) {
				// The label is "§6" followed by capitalize(lowercase name with spaces), so
				// DAMAGE_ALL becomes "§6Damage all". The Enchantments click branch reverses this
				// to look the enchantment up.
				inv.addItem(new ItemBuilder(new ItemStack(
				        Material.ENCHANTED_BOOK)).allItemFlags()
				        .name("§6"+StringUtils.capitalize(ench.getName().toLowerCase().replace("_", " ")))
				        .lore("§8> §7Startlevel: §e" + ench.getStartLevel(),
				                "§8> §7MaxLevel: §e" + ench.getMaxLevel()).build());
			}
		}

		public Inventory get() {
			return inv;
		}
	}

	private class ItemFlagInventory {

		private Inventory inv;

		private ItemFlagInventory() {
			inv = Bukkit.createInventory(null, 36, "§6ItemEditor§8> §fItemFlags");

			// Flag labels use the same transform, such as HIDE_ENCHANTS to "§6Hide enchants", and
			// the ItemFlags branch reverses it for ItemFlag.valueOf.
			for (ItemFlag flag : ItemFlag.values()) {
				inv.addItem(new ItemBuilder(new ItemStack(Material.SIGN))
				        .allItemFlags()
				        .name("§6"+StringUtils.capitalize(flag.name().toLowerCase().replace("_", " ")))
				        .lore("§a§oClick to add this flag to the item").build());
			}

		}

		public Inventory get() {
			return inv;
		}
	}

	private class SkullSettingsInventory {

		private Inventory inv;

		/**
		 * Shared 27-slot page with one button in the centre slot and panes everywhere else; it has
		 * no Back button since it is not a BasicInventory.
		 */
		public SkullSettingsInventory() {
			inv = Bukkit.createInventory(null, 27, "§6ItemEditor§8> §fSkulls");

			prepare();
		}

		private void prepare() {
			ItemStack empty = new ItemBuilder(new ItemStack(
			        Material.STAINED_GLASS_PANE, 1, (short) 7)).name("§a")
			        .allItemFlags().build();

			inv.setItem(
			        13,
			        new ItemBuilder(new ItemStack(Material.SKULL_ITEM, 1,
			                (short) 3))
			                .allItemFlags()
			                .name("§eChange owner")
			                .lore("§8> §7Change the owner of this skull")
			                .build());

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
	 * When the clicked item is Back, this builds a new main page from the cached item, stores it,
	 * and opens it. It returns true so the calling branch stops handling the click.
	 */
	private boolean handleBack(ItemStack it, Player p) {
		if (ItemBuilder.hasItemName("§cBack", it)) {
			put(p, new MainInventory(get(p), p).get());
			p.openInventory(getInventory(p));
			return true;
		}

		return false;
	}

	private class PotionEffectsInventory {
		private Inventory inv;

		private PotionEffectsInventory() {
			inv = Bukkit.createInventory(null, 36,
			        "§6ItemEditor§8> §fPotionEffects");

			// Entries of values() that are null, or that have a null name, are skipped.
			for (PotionEffectType effectType : PotionEffectType.values()) {

				if (effectType == null || effectType.getName() == null)
					continue;

				inv.addItem(new ItemBuilder(new ItemStack(Material.POTION))
				        .allItemFlags()
				        .name("§6"+StringUtils.capitalize(effectType.getName().toLowerCase().replace("_", " ")))
				        .lore("§8> §7Duration Modifier: §e"
				                + effectType.getDurationModifier()).build());
			}

		}

		public Inventory get() {
			return inv;
		}
	}

	/**
	 * One paper per lore line, named "§eLine N" with N counted from 0; the LoreList click branch
	 * parses N back out of that name.
	 */
	private class LoreListInventory extends BasicInventory {

		public LoreListInventory(ItemStack it, Player p) {
			super(it, p, "LoreList", 36);
		}

		/**
		 * This initializer runs after the super constructor, and so after prepare(). During
		 * prepare() the field holds its default 0, so numbering starts at 0 either way.
		 */
		int i = 0;

		@Override
		protected void prepare() {
			// With no lore the page holds only Back, which gives firstEmpty() == 0 on the LoreMan
			// check.
			if (it.getItemMeta().getLore() == null)
				return;

			for (String str : it.getItemMeta().getLore()) {
				inv.addItem(new ItemBuilder(new ItemStack(Material.PAPER))
				        .allItemFlags().name("§eLine " + i)
				        .lore("§8> §7Text:", "§r" + str).build());

				i++;
			}
		}
	}

	private class ItemFlagListInventory extends BasicInventory {
		public ItemFlagListInventory(ItemStack it, Player p) {
			super(it, p, "FlagList", 36);
		}

		@Override
		protected void prepare() {
			// With no flags the page holds only Back, which gives firstEmpty() == 0 on the FlagMan
			// check.
			if (it.getItemMeta().getItemFlags().isEmpty())
				return;

			for (ItemFlag flag : it.getItemMeta().getItemFlags()) {
				inv.addItem(new ItemBuilder(new ItemStack(Material.SIGN))
				        .allItemFlags()
				        .name("§6"+StringUtils.capitalize(flag.name().toLowerCase().replace("_", " ")))
				        .lore("§c§oClick to remove this flag from the item")
				        .build());
			}
		}
	}

	private class PotionEffectListInventory extends BasicInventory {
		public PotionEffectListInventory(ItemStack it, Player p) {
			super(it, p, "PotList", 36);
		}

		@Override
		protected void prepare() {
			// The Potion settings button that leads here is shown only for items with PotionMeta.
			// The base potion entry is added first, so it always lands in slot 0.
			PotionMeta met = (PotionMeta) it.getItemMeta();

			inv.addItem(new ItemBuilder(new ItemStack(Material.ENCHANTED_BOOK))
			        .allItemFlags()
			        .name("§6"+StringUtils.capitalize(met.getBasePotionData().getType().name().toLowerCase().replace("_", " ")))
			        .lore("§cnot removable", "§8> §7Base Potion Effect")
			        .build());

			if (met.getCustomEffects().isEmpty())
				return;

			// Custom effects follow from slot 1. getDuration is shown as stored, and Bukkit counts
			// potion durations in ticks.
			for (PotionEffect effect : met.getCustomEffects()) {
				inv.addItem(new ItemBuilder(new ItemStack(Material.ENCHANTED_BOOK))
				        .allItemFlags()
				        .name("§6"+StringUtils.capitalize(effect.getType().getName().toLowerCase().replace("_", " ")))
				        .lore("§c§oClick to remove",
				                "§8> §7Duration: §e" + effect.getDuration(),
				                "§8> §7Amplifier: §e" + effect.getAmplifier())
				        .build());
			}
		}
	}

	private class EnchantmentListInventory extends BasicInventory {
		public EnchantmentListInventory(ItemStack it, Player p) {
			super(it, p, "EnchList", 36);
		}

		@Override
		protected void prepare() {
			// With no enchantments the page holds only Back, so firstEmpty() is 0 on the
			// EnchantMan check.
			if (it.getItemMeta().getEnchants().isEmpty())
				return;

			// Each book's lore shows the level stored for that enchantment in the item's enchant
			// map.
			for (Enchantment ench : it.getItemMeta().getEnchants().keySet()) {
				inv.addItem(new ItemBuilder(new ItemStack(
				        Material.ENCHANTED_BOOK))
				        .allItemFlags()
				        .name("§6"+StringUtils.capitalize(ench.getName().toLowerCase().replace("_", " ")))
				        .lore("§c§oClick to remove",
				                "§8> §7Level: §e"
				                        + it.getItemMeta().getEnchants().get(ench))
				        .build());
			}
		}

	}

	/**
	 * Manager page with add at 12 and remove at 14, panes elsewhere, and Back at 26 from
	 * BasicInventory.
	 */
	private class EnchantmentManagerInventory extends BasicInventory {

		public EnchantmentManagerInventory(ItemStack it, Player p) {
			super(it, p, "EnchantMan", 27);
		}

		@Override
		protected void prepare() {
			ItemStack remove = new ItemBuilder(new ItemStack(Material.BARRIER))
			        .allItemFlags().name("§eRemove enchantments")
			        .lore("§8> §7Remove enchantments from the item").build();

			ItemStack add = new ItemBuilder(new ItemStack(
			        Material.ENCHANTED_BOOK)).allItemFlags()
			        .name("§eAdd an enchantment")
			        .lore("§8> §7Add an enchantment to the item").build();

			ItemStack empty = new ItemBuilder(new ItemStack(
			        Material.STAINED_GLASS_PANE, 1, (short) 7)).name("§a")
			        .allItemFlags().build();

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

	/**
	 * Same layout as the enchantment manager, read by the PotionMan click branch.
	 */
	private class PotionEffectManagerInventory extends BasicInventory {

		public PotionEffectManagerInventory(ItemStack it, Player p) {
			super(it, p, "PotionMan", 27);
		}

		@Override
		protected void prepare() {
			ItemStack remove = new ItemBuilder(new ItemStack(Material.BARRIER))
			        .allItemFlags().name("§eRemove potion effects")
			        .lore("§8> §7Remove potion effects from the potion").build();

			ItemStack add = new ItemBuilder(new ItemStack(
			        Material.ENCHANTED_BOOK)).allItemFlags()
			        .name("§eAdd a potion effect")
			        .lore("§8> §7Add potion effects to the potion").build();

			ItemStack empty = new ItemBuilder(new ItemStack(
			        Material.STAINED_GLASS_PANE, 1, (short) 7)).name("§a")
			        .allItemFlags().build();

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

	/**
	 * Same layout, read by the FlagMan click branch.
	 */
	private class ItemFlagManagerInventory extends BasicInventory {

		public ItemFlagManagerInventory(ItemStack it, Player p) {
			super(it, p, "FlagMan", 27);
		}

		@Override
		protected void prepare() {
			ItemStack remove = new ItemBuilder(new ItemStack(Material.BARRIER))
			        .allItemFlags().name("§eRemove an itemflag")
			        .lore("§8> §7Remove itemflags from the item").build();

			ItemStack add = new ItemBuilder(new ItemStack(
			        Material.ENCHANTED_BOOK)).allItemFlags()
			        .name("§eAdd an itemflag")
			        .lore("§8> §7Add an itemflag to the item").build();

			ItemStack empty = new ItemBuilder(new ItemStack(
			        Material.STAINED_GLASS_PANE, 1, (short) 7)).name("§a")
			        .allItemFlags().build();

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

	/**
	 * prepare() runs twice. The first run comes from the super constructor, before the button
	 * fields below exist, so setItem receives null and leaves those slots empty. The second run
	 * comes after the fields are initialized.
	 */
	private class LeatherArmorSettingsInventory extends BasicInventory {

		public LeatherArmorSettingsInventory(ItemStack it, Player p) {
			super(it, p, "Armor", 27);

			// The second prepare() places the real buttons and panes. Slot 26 already holds Back,
			// so the fill loop skips it.
			prepare();

			// OK overwrites the Back button in slot 26, so this page has no Back. The Armor click
			// branch checks for OK instead of calling handleBack.
			inv.setItem(
			        inv.getSize() - 1,
			        new ItemBuilder(new ItemStack(Material.BARRIER))
			                .allItemFlags()
			                .name("§aOK")
			                .lore("§8> §7Confirm your color changes").build());
		}

		ItemStack empty = new ItemBuilder(new ItemStack(
		        Material.STAINED_GLASS_PANE, 1, (short) 7)).name("§a")
		        .allItemFlags().build();

		ItemStack addRed = new ItemBuilder(new ItemStack(
		        Material.STONE_BUTTON)).allItemFlags().name("§eAdd §41 red")
		        .lore("§8> §7Shift to add §410 red").build();

		ItemStack remRed = new ItemBuilder(new ItemStack(
		        Material.STONE_BUTTON)).allItemFlags().name("§eRemove §41 red")
		        .lore("§8> §7Shift to remove §410 red").build();

		ItemStack addBlu = new ItemBuilder(new ItemStack(
		        Material.STONE_BUTTON)).allItemFlags().name("§eAdd §31 blue")
		        .lore("§8> §7Shift to add §310 blue").build();

		ItemStack remBlu = new ItemBuilder(new ItemStack(
		        Material.STONE_BUTTON)).allItemFlags().name("§eRemove §31 blue")
		        .lore("§8> §7Shift to remove §310 blue").build();

		ItemStack addGre = new ItemBuilder(new ItemStack(
		        Material.STONE_BUTTON)).allItemFlags().name("§eAdd §21 green")
		        .lore("§8> §7Shift to add §210 green").build();

		ItemStack remGre = new ItemBuilder(new ItemStack(
		        Material.STONE_BUTTON)).allItemFlags().name("§eRemove §21 green")
		        .lore("§8> §7Shift to remove §210 green").build();

		@Override
		protected void prepare() {
			// The add buttons sit in the row above the displays at 12, 13 and 14, and the remove
			// buttons sit below them. These slots must match the switch in the Armor click branch.
			inv.setItem(3, addRed);
			inv.setItem(4, addGre);
			inv.setItem(5, addBlu);
			inv.setItem(21, remRed);
			inv.setItem(22, remGre);
			inv.setItem(23, remBlu);

			LeatherArmorMeta lem = (LeatherArmorMeta) it.getItemMeta();

			// The displays are clones of the item, each carrying one lore line with a channel
			// value; the Armor click branch redraws them after every step.
			inv.setItem(
			        12,
			        new ItemBuilder(it.clone()).lore(
			                "§8> §4Red§8: §7" + lem.getColor().getRed()).build());
			inv.setItem(
			        13,
			        new ItemBuilder(it.clone()).lore(
			                "§8> §2Green§8: §7" + lem.getColor().getGreen())
			                .build());
			inv.setItem(
			        14,
			        new ItemBuilder(it.clone()).lore(
			                "§8> §3Blue§8: §7" + lem.getColor().getBlue())
			                .build());

			// Fills every slot still null with a pane; this has effect only on the second run,
			// when empty is set.
			int i = 0;
			for (ItemStack it : inv.getContents()) {
				if (it == null) {
					inv.setItem(i, empty);
				}
				i++;
			}
		}

	}
}
