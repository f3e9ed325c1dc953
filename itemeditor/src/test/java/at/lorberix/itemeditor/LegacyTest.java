package at.lorberix.itemeditor;

import org.junit.jupiter.api.Test;

/** Runs in a JVM of its own whose server reports 1.12. */
class LegacyTest extends PluginSession {

	@Test
	void aLegacyServerUsesTheOldMaterialsAndStrikesAttributes() {
		String editor = run("hold SKULL_ITEM 1 3", "/ie edit");
		assertShows(editor, "0-3: STAINED_GLASS_PANE x1 damage=7", "4: BOOK x1 name=\"§e§mEdit attribute modifiers\"",
				"12: SKULL_ITEM x1 damage=3 name=\"§eSkull settings\"", "30: SIGN x1 name=\"§eEdit item flags\"");
		// On 1.12 the attribute book is struck through and clicking it opens no menu.
		assertHides(run("click 4"), "opens");
		// Menus are told apart by the inventory's name here.
		assertShows(run("click 14", "chat &cOld"), "22: SKULL_ITEM x1 damage=3 name=\"§cOld\"");
	}
}
