/*
 * Checks enabling: the log, the items folder it creates, the command under both names, and
 * placeholders in saved items, filled only while the PlaceholderAPI jar is loaded. start(true)
 * restarts with that jar, start(false) without, and item files outlive restarts. The last test
 * checks 1.13 material names in the editor.
 */
package at.lorberix.itemeditor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class StartTest extends PluginSession {

	@Test
	void enableLogsMakesTheItemsFolderAndRegistersTheCommand() throws IOException {
		ITEMS.delete();
		String log = start(true);
		assertShows(log, "[INFO] [ItemEditor] §fItemEditor §7v1.0, by §bKestrel", "[ItemEditor] §aPlaceholderAPI was found, placeholders are enabled!");
		assertTrue(ITEMS.isDirectory());
		assertShows(run("/itemeditor"), " §6ItemEditor §7(1.0) §oby Kestrel");
		assertShows(run("/ie"), " §6ItemEditor §7(1.0) §oby Kestrel");
		assertHides(start(false), "PlaceholderAPI was found");
	}

	@Test
	void placeholdersAreFilledForTheReceivingPlayer() throws IOException {
		start(true);
		run("hold PAPER", "/ie edit", "click 14", "chat %player_name%'s note", "click 24", "click 12", "chat by %player_name%", "click 22",
				"/ie save note", "hold AIR");
		assertShows(run("/ie get note", "items"), "0: PAPER x1 name=\"Steve's note\" lore=[by Steve]");
		assertShows(run("hold AIR", "ie give note Steve 2", "items"), "0: PAPER x2 name=\"Steve's note\" lore=[by Steve]");

		start(false);
		// Without the jar the placeholders come back as typed, so they are filled when the item is
		// handed out, not when saved.
		assertShows(run("/ie get note", "items"), "0: PAPER x1 name=\"%player_name%'s note\" lore=[by %player_name%]");
	}

	@Test
	void aModernServerUsesTheNewMaterialsAndOffersAttributes() {
		String editor = run("hold PLAYER_HEAD 1 3", "/ie edit");
		assertShows(editor, "0-3: BLACK_STAINED_GLASS_PANE x1 damage=7", "4: BOOK x1 name=\"§eEdit attribute modifiers\"",
				"12: PLAYER_HEAD x1 damage=3 name=\"§eSkull settings\"");
		assertShows(run("click 4"), "[Steve opens] " + PREFIX + "AttributeMan");
	}
}
