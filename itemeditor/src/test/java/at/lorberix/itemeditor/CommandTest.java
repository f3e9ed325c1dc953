/*
 * Drives /ie as the op player Steve, as the console and, after deop, without op, and checks the
 * replies, the saved item files and the inventory. Lines starting with a slash come from the
 * player, others from the console, which passes every permission check.
 */
package at.lorberix.itemeditor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CommandTest extends PluginSession {

	@Test
	void helpNeedsOneOfThePermissions() {
		assertShows(run("/ie"), " §e/ie give <name> <player> <amount> §8- §fGive a saved item to a player.");
		assertShows(run("deop", "/ie"), NO_PERMISSION);
	}

	@Test
	void editOpensTheEditorOnTheHeldItem() {
		assertShows(run("/ie edit"), PREFIX + "§cYou need to hold an item in your hand!");
		// Of five papers in hand, the editor takes exactly one into slot 22 and the other four
		// stay in slot 0.
		assertShows(run("hold PAPER 5", "/ie edit"), "[Steve opens] " + PREFIX + "Editor (45 slots)", "22: PAPER x1");
		assertShows(run("items"), "0: PAPER x4");
	}

	@Test
	void reopenShowsTheLastItem() {
		assertShows(run("/ie reopen"), PREFIX + "§cThere are no editors you can reopen.");
		// click 14 leaves the menu for a rename prompt, so reopen has an editor to bring back.
		run("hold PAPER", "/ie edit", "click 14");
		assertShows(run("/ie reopen"), PREFIX + "§aEditor reopened.", "[Steve opens] " + PREFIX + "Editor", "22: PAPER x1");
	}

	@Test
	void saveWritesTheHeldItemUnderItsName() throws IOException {
		assertShows(run("/ie save sword"), PREFIX + "§cYou need to hold an item in your hand!");
		assertShows(run("hold DIAMOND_SWORD", "/ie save Sword"), PREFIX + "§aItem saved.");
		// Saved as Sword but read back as sword.yml, so the file name is expected in lower case.
		assertTrue(new String(Files.readAllBytes(new File(ITEMS, "sword.yml").toPath()), "UTF-8").startsWith("Item: "));
		// A name climbing out of the folder is refused and no x.yml appears one level up.
		assertShows(run("/ie save ../x"), PREFIX + "§cInvalid item name §e../x");
		assertFalse(new File(ITEMS.getParentFile(), "x.yml").exists());
	}

	@Test
	void listNamesTheSavedItems() {
		assertShows(run("/ie list"), PREFIX + "§cThere are no items saved.");
		assertShows(run("hold STONE", "/ie save a", "/ie save b", "/ie list"), PREFIX + "Saved Items (2):", "§ea", "§7, §e");
	}

	@Test
	void getGivesTheSavedItem() {
		run("hold STONE", "/ie save rock", "hold AIR");
		assertShows(run("/ie get rock", "items"), PREFIX + "§aItem given.", "0: STONE x1");
		assertShows(run("/ie get pebble"), PREFIX + "§cThere is no items saved called §epebble");
	}

	@Test
	void deleteRemovesTheSavedItem() {
		run("hold STONE", "/ie save rock");
		assertShows(run("/ie delete rock"), PREFIX + "§cItem deleted.");
		assertFalse(new File(ITEMS, "rock.yml").exists());
		assertShows(run("/ie delete rock"), PREFIX + "§cThere is no items saved called §erock");
	}

	@Test
	void giveHandsTheAmountToAnOnlinePlayer() {
		run("hold DIAMOND_SWORD", "/ie save sword", "hold AIR");
		// Three swords arrive as one stack in slot 0; the console, which ran the line, gets the
		// reply.
		assertShows(run("ie give sword Steve 3", "items"), "[console] " + PREFIX + "§aItem sword given to Steve x 3.", "0: DIAMOND_SWORD x3");
		// The player is found ignoring case, and the reply echoes the name as typed.
		assertShows(run("/ie give sword steve 1"), "[Steve] " + PREFIX + "§aItem sword given to steve x 1.");
		assertShows(run("ie give shield Steve 1"), PREFIX + "§cThere is no items saved called §eshield");
		assertShows(run("ie give sword Alex 1"), PREFIX + "§cThis player is not online.");
		assertShows(run("ie give sword Steve many"), PREFIX + "§cThe 'amount' parameter is not a number!");
	}

	@Test
	void eachSubCommandChecksItsPermission() {
		run("hold STONE", "/ie save rock", "deop");
		for (String command : new String[] { "edit", "reopen", "list", "save rock", "get rock", "delete rock", "give rock Steve 1" }) {
			assertShows(run("/ie " + command), NO_PERMISSION);
		}
		assertShows(run("ie list"), "[console] " + PREFIX + "§cConsole can only use /ie give <name> <player> <amount>");
		assertShows(run("op", "/ie fly"), PREFIX + "§cUnknown argument! Type §l/ie §cfor help.");
	}

	@Test
	void savedItemsComeBackWithNameLoreEnchantmentsAndFlags() {
		// Clicks 14 and chat rename; 24, 12 and chat add lore; 32, 12, 1 and chat 4 add DAMAGE_ALL
		// at level 4; 30, 12, 0 add HIDE_ENCHANTS; 22 hands the item back.
		run("hold DIAMOND_SWORD", "/ie edit", "click 14", "chat &bBlade", "click 24", "click 12", "chat Sharp", "click 32", "click 12", "click 1",
				"chat 4", "click 30", "click 12", "click 0", "click 22");
		String made = "DIAMOND_SWORD x1 name=\"§bBlade\" lore=[Sharp] enchants={DAMAGE_ALL=4} flags=[HIDE_ENCHANTS]";
		assertShows(run("items"), "0: " + made);
		// 0-1 means slots 0 and 1 both show this description, so the copy read back from blade.yml
		// keeps every edit.
		assertShows(run("/ie save blade", "/ie get blade", "items"), "0-1: " + made);
	}
}
