package at.lorberix.itemeditor.commands;

import at.lorberix.itemeditor.Core;
import at.lorberix.itemeditor.utils.ItemSerializer;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemManagerCommand implements CommandExecutor {

	private Core core;

	public ItemManagerCommand(Core core) {
		this.core = core;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs instanceof Player) {
			Player p = (Player) cs;

			if(args.length == 0) {
				p.sendMessage("§8*§m------------------------------------------§8*");
				p.sendMessage(" §6ItemEditor §7(" + core.getDescription().getVersion() + ") §oby Toolwright");
				p.sendMessage("");
				p.sendMessage(" §e/ie edit §8- §fStarts a new item editor.");
				p.sendMessage(" §e/ie reopen §8- §fReopens the editor with the last item.");
				p.sendMessage(" §e/ie save <name> §8- §fSaves an item.");
				p.sendMessage(" §e/ie get <name> §8- §fGives you a saved item.");
				p.sendMessage(" §e/ie list §8- §fShows you a list of saved items.");
				p.sendMessage("");
				p.sendMessage("§8*§m------------------------------------------§8*");
			} else if(args.length == 1) {
				if(args[0].equalsIgnoreCase("edit")) {
					// Rejects an empty hand before anything is removed from the inventory.
					if(p.getInventory().getItemInHand() == null || p.getInventory().getItemInHand().getType() == Material.AIR) {
						p.sendMessage(Core.PREFIX + "§cYou need to hold an item in your hand!");
						return true;
					}
					
					// Cloned first because removeItem takes the stack off the player; the editor
					// keeps only one copy, so the amount is cut to 1.
					ItemStack it = p.getInventory().getItemInHand().clone();
					p.getInventory().removeItem(it);
					it.setAmount(1);
					
					core.getInventoryManager().put(p, it);
					core.getInventoryManager().show(p);
				} else if(args[0].equalsIgnoreCase("reopen")) {
					if(core.getInventoryManager().get(p) != null) {
						// Rebuilds the main menu from the stored item so the reopened editor shows
						// its current state.
						core.getInventoryManager().put(p, core.getInventoryManager().createMainInventory(p, core.getInventoryManager().get(p)).get());
						p.openInventory(core.getInventoryManager().getInventory(p));
						p.sendMessage(Core.PREFIX + "§aEditor reopened.");
					} else {
						p.sendMessage(Core.PREFIX + "§cThere are no editors you can reopen.");
					}
					
				} else if(args[0].equalsIgnoreCase("list")) {
					List<String> items = Lists.newArrayList();
					
					// listFiles returns null when the folder is missing or unreadable, so that
					// case counts as no items.
					if(new File("plugins/ItemEditor/items").listFiles() != null && new File("plugins/ItemEditor/items").listFiles().length != 0) {
						for(File file : new File("plugins/ItemEditor/items").listFiles()) {
							// Only the first ".yml" occurrence matters in practice, but replace
							// strips every one in the name.
							items.add(file.getName().replace(".yml", ""));
						}
					}
					
					// An empty list still falls through and prints the header with a count of 0
					// and an empty line.
					if(items.isEmpty()) {
						p.sendMessage(Core.PREFIX + "§cThere are no items saved.");
					}
					
					StringBuilder sb = new StringBuilder(Core.PREFIX);
					for(String itemName : items) {
						// The builder holds only the prefix until the first name is added, so a
						// length equal to the prefix marks the first entry and it gets no
						// separator. Example: "a", "b" gives "§ea§7, §eb".
						if(sb.length() == Core.PREFIX.length()) {
							sb.append("§e" + itemName);
						} else {
							sb.append("§7, §e" + itemName);
						}
					}
					p.sendMessage(Core.PREFIX + "Saved Items (" + items.size() + "):");
					p.sendMessage(sb.toString());
					
					return true;
				} else {
					showError(p);
				}
			} else if(args.length == 2) {
				if(args[0].equalsIgnoreCase("save")) {
					if(p.getInventory().getItemInHand() == null || p.getInventory().getItemInHand().getType() == Material.AIR) {
						p.sendMessage(Core.PREFIX + "§cYou need to hold an item in your hand!");
						return true;
					}
					
					String name = args[1];
					// Null here means the name escapes the items folder or could not be resolved,
					// so nothing is written.
					File itemFile = resolveItemFile(name);
					
					if(itemFile == null) {
						p.sendMessage(Core.PREFIX + "§cInvalid item name §e" + name);
						return true;
					}
					
					// Loading a missing file yields an empty configuration, so saving an existing
					// name overwrites its Item entry.
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(itemFile);
					
					cfg.set("Item", ItemSerializer.toBase64(p.getInventory().getItemInHand()));
					
					try {
						cfg.save(itemFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					p.sendMessage(Core.PREFIX + "§aItem saved.");
				} else if(args[0].equalsIgnoreCase("get")) {
					String name = args[1];
					File f = resolveItemFile(name);
					
					// Lookup lowercases the name the same way save does, so "Sword" and "sword"
					// share one file.
					if(f == null || !f.exists()) {
						p.sendMessage(Core.PREFIX + "§cThere is no items saved called §e" + name);
						return true;
					}
					
					String values = YamlConfiguration.loadConfiguration(f).getString("Item");
					ItemStack it = null;
					
					try {
						it = ItemSerializer.fromBase64(values);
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
	
	private void showError(Player p) {
		p.sendMessage(Core.PREFIX + "§cUnknown argument! Type §l/ie §cfor help.");
	}
	
	private File resolveItemFile(String name) {
		File base = new File("plugins/ItemEditor/items");
		// Names are lowercased so lookups ignore case.
		File f = new File(base, name.toLowerCase() + ".yml");
		try {
			// Canonical paths resolve "..", so a name like "../x" lands outside the folder and is
			// refused.
			if(!f.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath())) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return f;
	}

}
