/*
 * Handles the itemeditor command by branching first on argument count and then on the subcommand
 * word. Four arguments starting with give are served to any sender, console included; everything
 * else needs a player. Saved items are YAML files in the items folder, one per lowercased name,
 * each holding a Base64 Item string that save writes and that give and get read back. The helper
 * itemFile resolves every name and refuses paths outside that folder. Edit and reopen pass the
 * item to the inventory manager, and each branch checks its own permission node or the wildcard
 * before doing anything.
 */
package at.lorberix.itemeditor.commands;

import at.lorberix.itemeditor.Core;
import at.lorberix.itemeditor.utils.Constants;
import at.lorberix.itemeditor.utils.ItemSerializer;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemManagerCommand implements CommandExecutor {

	private Core core;
	
	public ItemManagerCommand(Core core) {
		this.core = core;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
		// Give is handled before the player check so that the console can use it; other
		// four-argument input drops through.
		if(args.length == 4) {
			if(args[0].equalsIgnoreCase("give")) {
				if(!checkPermission(cs, Constants.PERM_CMD_GIVE, Constants.PERM_WILDCARD)) {
					showNoPermission(cs);
					return true;
				}

				// Lowercased like save does, so give Sword finds the file saved as sword.yml.
				String name = args[1].toLowerCase();
				File f = itemFile(name);
				// A null file means the name pointed outside the items folder; it gets the same
				// reply as a missing item.
				if(f == null || !f.exists()) {
					cs.sendMessage(Core.PREFIX + "§cThere is no items saved called §e"+ name);
					return true;
				}
				String values = YamlConfiguration.loadConfiguration(f).getString("Item");
				ItemStack it = null;
				try {
					it = ItemSerializer.fromBase64(values);
				} catch (IllegalArgumentException | IOException e) {
					cs.sendMessage(Core.PREFIX + "§cCouldn't load the item. Read the console for more information!");
					e.printStackTrace();
					return true;
				}

				String player = args[2];
				String amountStr = args[3];

				Player toGive = Bukkit.getPlayer(player);
				if(toGive == null || !toGive.isOnline()) {
					cs.sendMessage(Core.PREFIX + "§cThis player is not online.");
					return true;
				}

				int amount = 1;

				try {
					amount = Integer.parseInt(amountStr);
				} catch (NumberFormatException ex) {
					cs.sendMessage(Core.PREFIX + "§cThe 'amount' parameter is not a number!");
					return true;
				}

				// Amount and placeholders are set on a copy, leaving the loaded stack as read.
				it = it.clone();
				it.setAmount(amount);
				// Placeholders resolve for the receiving player, not the sender.
				applyPlaceholders(it, toGive);
				toGive.getInventory().addItem(it);

				cs.sendMessage(Core.PREFIX + "§aItem "+ name +" given to "+ player +" x "+ amount +".");
				return true;
			}
		} else if(!(cs instanceof Player)) {
			cs.sendMessage(Core.PREFIX + "§cConsole can only use /ie give <name> <player> <amount>");
			return true;
		}
		
		// Reached by players with any argument count, including four arguments whose first is not
		// give, which end in the usage error.
		if(cs instanceof Player) {
			Player p = (Player) cs;
			if(args.length == 0) {
				// Help is shown only to senders holding a node from Constants.ALL_PERMS.
				if(!checkPermission(p, Constants.ALL_PERMS)) {
					showNoPermission(p);
					return true;
				}
				
				p.sendMessage("§8x§m------------------------------------------§8x");
				p.sendMessage("");
				p.sendMessage(" §6ItemEditor §7("+ core.getDescription().getVersion() +") §oby Kestrel");
				p.sendMessage("");
				p.sendMessage(" §e/ie edit §8- §fStarts a new item editor.");
				p.sendMessage(" §e/ie reopen §8- §fReopens the editor with the last item.");
				p.sendMessage(" §e/ie save <name> §8- §fSaves an item.");
				p.sendMessage(" §e/ie delete <name> §8- §fDelete a saved item.");
				p.sendMessage(" §e/ie get <name> §8- §fGives you a saved item.");
				p.sendMessage(" §e/ie give <name> <player> <amount> §8- §fGive a saved item to a player.");
				p.sendMessage(" §e/ie list §8- §fShows you a list of saved items.");
				p.sendMessage("");
				p.sendMessage("§8x§m------------------------------------------§8x");
			} else if(args.length == 1) {
				if(args[0].equalsIgnoreCase("edit")) {
					if(!checkPermission(p, Constants.PERM_CMD_EDIT, Constants.PERM_WILDCARD)) {
						showNoPermission(p);
						return true;
					}

					// An empty hand is rejected before cloning, so the editor never starts on air.
					if(p.getInventory().getItemInHand() == null || p.getInventory().getItemInHand().getType() == Material.AIR) {
						p.sendMessage(Core.PREFIX + "§cYou need to hold an item in your hand!");
						return true;
					}

					// The clone is taken before removal so the editor keeps the item; removeItem
					// removes by matching stack, so it can take a matching item from another slot.
					ItemStack it = p.getInventory().getItemInHand().clone();
					// The editor always works on a single item, so one is taken from the held stack.
					it.setAmount(1);
					p.getInventory().removeItem(it);
					// The single item becomes this player's editor item; reopen later finds it
					// through get.
					core.getInventoryManager().put(p, it);
					core.getInventoryManager().show(p);

				} else if(args[0].equalsIgnoreCase("reopen")) {
					if(!checkPermission(p, Constants.PERM_CMD_EDIT, Constants.PERM_WILDCARD)) {
						showNoPermission(p);
						return true;
					}

					// Only a player with a stored editor item can reopen; the main inventory is
					// rebuilt from that item and put back before the player's inventory is opened.
					if(core.getInventoryManager().get(p) != null) {
						core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p,
								core.getInventoryManager().get(p)).get());
						p.openInventory(core.getInventoryManager().getInventory(p));
						p.sendMessage(Core.PREFIX + "§aEditor reopened.");
					} else {
						p.sendMessage(Core.PREFIX + "§cThere are no editors you can reopen.");
					}

				} else if(args[0].equalsIgnoreCase("list")) {
					if(!checkPermission(p, Constants.PERM_CMD_LIST, Constants.PERM_WILDCARD)) {
						showNoPermission(p);
						return true;
					}

					List<String> items = Lists.newArrayList();
					
					// listFiles returns null when the folder is missing or cannot be read, which
					// leaves the list empty; each call rescans the folder.
					if(new File("plugins/ItemEditor/items").listFiles() != null
							&& new File("plugins/ItemEditor/items").listFiles().length != 0) {
						
						for(File file : new File("plugins/ItemEditor/items").listFiles()) {
							// Every entry is listed, with each .yml in its name removed, so
							// sword.yml shows as sword.
							items.add(file.getName().replace(".yml", ""));
						}
						
					}

					if(items.isEmpty()) {
						p.sendMessage(Core.PREFIX + "§cThere are no items saved.");
						return true;
					}
					
					StringBuilder sb = new StringBuilder(Core.PREFIX);
					
					for(String str : items) {
						// The builder still holding only the prefix marks the first name, which
						// gets no separator; names a and b come out as a, b.
						if(sb.length() == Core.PREFIX.length()) {
							sb.append("§e").append(str);
						} else {
							sb.append("§7, §e").append(str);
						}
					}
					
					p.sendMessage(Core.PREFIX + "Saved Items ("+ items.size() +"):");
					p.sendMessage(sb.toString());
					
				} else {
					showError(p);
				}
			} else if(args.length == 2) {
				
				if(args[0].equalsIgnoreCase("save")) {
					if(!checkPermission(p, Constants.PERM_CMD_SAVE, Constants.PERM_WILDCARD)) {
						showNoPermission(p);
						return true;
					}

					if(p.getInventory().getItemInHand() == null || p.getInventory().getItemInHand().getType() == Material.AIR) {
						p.sendMessage(Core.PREFIX + "§cYou need to hold an item in your hand!");
						return true;
					}

					String name = args[1].toLowerCase();

					File f = itemFile(name);
					// Null only when the name escapes the folder or its path can't be resolved, as
					// with ../x.
					if(f == null) {
						p.sendMessage(Core.PREFIX + "§cInvalid item name §e"+ name);
						return true;
					}

					// An existing file is loaded first, so saving under a taken name replaces its
					// Item entry and keeps any other keys.
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);
					// The whole held stack is passed, not a one-item copy as in edit.
					cfg.set("Item", ItemSerializer.toBase64(p.getInventory().getItemInHand()));

					try {
						cfg.save(f);
					} catch (IOException e) {
						showError(p, e);
						return true;
					}

					p.sendMessage(Core.PREFIX + "§aItem saved.");

				} else if(args[0].equalsIgnoreCase("delete")) {
					if(!checkPermission(p, Constants.PERM_CMD_DELETE, Constants.PERM_WILDCARD)) {
						showNoPermission(p);
						return true;
					}

					String name = args[1].toLowerCase();
					File f = itemFile(name);
					if(f == null || !f.exists()) {
						p.sendMessage(Core.PREFIX + "§cThere is no items saved called §e"+ name);
						return true;
					}

					f.delete();
					p.sendMessage(Core.PREFIX + "§cItem deleted.");

				} else if(args[0].equalsIgnoreCase("get")) {
					if(!checkPermission(p, Constants.PERM_CMD_GET, Constants.PERM_WILDCARD)) {
						showNoPermission(p);
						return true;
					}

					String name = args[1].toLowerCase();
					File f = itemFile(name);
					if(f == null || !f.exists()) {
						p.sendMessage(Core.PREFIX + "§cThere is no items saved called §e"+ name);
						return true;
					}

					// Unlike give, no amount is set and no copy is made; placeholders resolve for
					// the requesting player.
					String values = YamlConfiguration.loadConfiguration(f).getString("Item");
					ItemStack it = null;
					try {
						it = ItemSerializer.fromBase64(values);
						applyPlaceholders(it, p);
						p.getInventory().addItem(it);
					} catch (IllegalArgumentException | IOException e) {
						p.sendMessage(Core.PREFIX + "§cCouldn't give you the item. Read the console for more information!");
						e.printStackTrace();
						return true;
					}

					p.sendMessage(Core.PREFIX + "§aItem given.");
				} else {
					showError(p);
				}

			} else {
				showError(p);
			}
		}
		
		return true;
	}

	/**
	 * Builds base/name.yml and compares canonical paths, returning null if the file would land
	 * outside the folder or the path can't be resolved; existence is left to callers. The appended
	 * separator keeps a sibling folder from passing the prefix test: for name ../items2/x the
	 * canonical path ends in items2/x.yml, which starts with the base path but not with base plus
	 * separator.
	 */
	private File itemFile(String name) {
		File base = new File("plugins/ItemEditor/items");
		File f = new File(base, name + ".yml");
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if(!f.getCanonicalPath().startsWith(basePath)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return f;
	}

	/**
	 * Does nothing without the placeholder plugin or item meta; otherwise display name and lore
	 * are replaced with text resolved for the given player.
	 */
	private void applyPlaceholders(ItemStack itemStack, Player player) {
		if(!core.isPlaceholderApiInstalled()) {
			return;
		}

		ItemMeta meta = itemStack.getItemMeta();

		if(meta == null) {
			return;
		}

		if(meta.getDisplayName() != null) {
			meta.setDisplayName(PlaceholderAPI.setPlaceholders(player, meta.getDisplayName()));
		}

		if(meta.getLore() != null) {
			meta.setLore(PlaceholderAPI.setPlaceholders(player, meta.getLore()));
		}

		// getItemMeta hands out a copy, so the changes reach the stack only once the meta is set
		// back.
		itemStack.setItemMeta(meta);
	}

	/**
	 * True as soon as the sender holds any listed node; with no nodes given it is false.
	 */
	private boolean checkPermission(CommandSender sender, String... perms) {
		for(String perm : perms) {
			if(sender.hasPermission(perm)) {
				return true;
			}
		}

		return false;
	}
	
	private void showNoPermission(CommandSender sender) {
		sender.sendMessage(Core.PREFIX + "§cYou do not have permission to perform this command.");
	}
	
	private void showError(CommandSender sender) {
		sender.sendMessage(Core.PREFIX + "§cUnknown argument! Type §l/ie §cfor help.");
	}
	
	/**
	 * The sender sees only the exception message; the stack trace goes to the console.
	 */
	private void showError(CommandSender sender, Exception e) {
		sender.sendMessage(Core.PREFIX + "§4§lError! §c" + e.getLocalizedMessage());
		sender.sendMessage(Core.PREFIX + "§cMore information can be found in the console.");
		e.printStackTrace();
	}

}
