/*
 * Walks the editor by slot clicks and chat answers and checks the messages, menus and inventory
 * each step prints. On the main menu slot 22 holds the item being edited, and 24, 32, 30, 4 and 12
 * open the lore, enchantment, flag, attribute and item-specific menus; in those, 12 adds, 14 lists
 * entries to remove and 26 goes back. Level, duration and amplifier prompts ask again after a bad
 * answer, while a bad attribute answer ends the prompt.
 */
package at.lorberix.itemeditor;

import org.junit.jupiter.api.Test;

class EditorTest extends PluginSession {
	private static final String EDITOR_OPENS = "[Steve opens] " + PREFIX + "Editor";

	@Test
	void clickingTheItemFinishesTheEditor() {
		run("hold PAPER", "/ie edit");
		// Clicking the item hands it back and closes the menu, leaving nothing to reopen.
		assertShows(run("click 22", "items"), PREFIX + "§aItem created.", "[Steve closes]", "0: PAPER x1");
		assertShows(run("/ie reopen"), PREFIX + "§cThere are no editors you can reopen.");
		run("hold STONE", "/ie save rock", "hold PAPER", "/ie edit");
		// After 36 gets the inventory has no free slot, so the item cannot be handed back and
		// stays in slot 22.
		for (int i = 0; i < 36; i++) {
			run("/ie get rock");
		}
		assertShows(run("click 22", "view"), PREFIX + "§cYour inventory is full!", "22: PAPER x1");
	}

	@Test
	void unbreakableToggles() {
		run("hold DIAMOND_SWORD", "/ie edit");
		assertShows(run("click 20", "view"), PREFIX + "Unbreakable: true", "22: DIAMOND_SWORD x1 unbreakable");
		assertShows(run("click 20"), PREFIX + "Unbreakable: false");
	}

	@Test
	void renameTakesTheNameFromChat() {
		run("hold PAPER", "/ie edit");
		assertShows(run("click 14"), PREFIX + "Please enter a new name for the item:");
		String renamed = run("chat &cMy Paper");
		assertShows(renamed, PREFIX + "Name set.", EDITOR_OPENS, "22: PAPER x1 name=\"§cMy Paper\"");
		// The answer becomes the name with &c turned into §c and is kept out of chat, so no
		// <Steve> line appears.
		assertHides(renamed, "<Steve>");
	}

	@Test
	void loreLinesAreAddedAndRemoved() {
		run("hold PAPER", "/ie edit", "click 24");
		assertShows(run("click 14"), PREFIX + "§cThis item has no lore!");
		// Lore lines are counted from 1 in this reply but from 0 in the removal list below.
		assertShows(run("click 12", "chat &aFirst"), PREFIX + "§aLine §e1 §aadded.", "22: PAPER x1 lore=[§aFirst]");
		run("click 24", "click 12", "chat Second", "click 24");
		assertShows(run("click 14"), "0: PAPER x1 name=\"§eLine 0\"", "1: PAPER x1 name=\"§eLine 1\"");
		assertShows(run("click 0"), PREFIX + "Line §e0 §fremoved.", "22: PAPER x1 lore=[Second]");
	}

	@Test
	void enchantmentsAskAgainUntilTheLevelIsANumber() {
		run("hold DIAMOND_SWORD", "/ie edit", "click 32");
		assertShows(run("click 14"), PREFIX + "§cThis item has no enchantments!");
		assertShows(run("click 12", "click 1"), PREFIX + "Please enter the level for the enchantment: ");
		// A non-numeric level asks again, so the next chat line is still read as the level.
		assertShows(run("chat abc"), PREFIX + "§cThe entered level is not a number. §fPlease try again:");
		assertShows(run("chat 7"), PREFIX + "Enchantment §edamage_all §f(Level §e7§f) added.", "22: DIAMOND_SWORD x1 enchants={DAMAGE_ALL=7}");
		run("click 32", "click 14");
		String removed = run("click 0");
		assertShows(removed, PREFIX + "Enchantment §eDAMAGE_ALL §fremoved.", EDITOR_OPENS);
		assertHides(removed, "enchants=");
	}

	@Test
	void itemFlagsAreAddedAndRemoved() {
		run("hold DIAMOND_SWORD", "/ie edit", "click 30");
		assertShows(run("click 14"), PREFIX + "§cThis item has no itemflags!");
		assertShows(run("click 12", "click 0"), PREFIX + "ItemFlag §eHIDE_ENCHANTS §fadded.", "22: DIAMOND_SWORD x1 flags=[HIDE_ENCHANTS]");
		run("click 30", "click 14");
		String removed = run("click 0");
		assertShows(removed, PREFIX + "ItemFlag §eHIDE_ENCHANTS §fremoved.", EDITOR_OPENS);
		// Matched with x1 in front because menu labels such as Edit item flags also contain the
		// word.
		assertHides(removed, "x1 flags");
	}

	@Test
	void attributeModifiersAreAddedAndRemoved() {
		run("hold DIAMOND_SWORD", "/ie edit", "click 4");
		assertShows(run("click 14"), PREFIX + "§cThis item has no attribute modifiers!");
		// Entry 3 is GENERIC_ATTACK_DAMAGE, the fourth attribute, and is followed by three
		// prompts: slot, operation, value.
		assertShows(run("click 12", "click 3"), PREFIX + "Please enter an equipment slot for the attribute modifier:", "§7§lnone§8, §7hand§8, §7off_hand");
		assertShows(run("chat hand"), PREFIX + "Please enter an operation type for the attribute:");
		assertShows(run("chat add_number"), PREFIX + "Please enter a value for the attribute modifier:");
		assertShows(run("chat 4.5"), PREFIX + "Attribute modifier added.", "attributes={GENERIC_ATTACK_DAMAGE=[generic.attackDamage ADD_NUMBER 4.5 slot=HAND");
		run("click 4", "click 14");
		String removed = run("click 0");
		assertShows(removed, PREFIX + "Attribute modifier removed.", EDITOR_OPENS);
		assertHides(removed, "attributes=");
	}

	@Test
	void anInvalidAttributeAnswerEndsThePrompt() {
		run("hold DIAMOND_SWORD", "/ie edit", "click 4", "click 12", "click 3");
		// A bad answer ends the prompt and reopens the editor, so the next hand is ordinary chat.
		assertShows(run("chat belt"), PREFIX + "§cInvalid equipment slot: BELT", EDITOR_OPENS);
		assertShows(run("chat hand"), "<Steve> hand");
		run("click 4", "click 12", "click 3", "chat none");
		assertShows(run("chat divide"), PREFIX + "§cInvalid operation: DIVIDE", EDITOR_OPENS);
		run("click 4", "click 12", "click 3", "chat none", "chat add_scalar");
		assertShows(run("chat lots"), PREFIX + "§cInvalid attribute modifier value (not a number): lots");
		assertShows(run("chat 1"), "<Steve> 1");
	}

	@Test
	void potionEffectsAskAgainUntilDurationAndAmplifierAreNumbers() {
		run("hold POTION", "/ie edit", "click 12", "click 12");
		assertShows(run("click 0"), PREFIX + "Please enter a new duration for the potion effect (in seconds):");
		assertShows(run("chat soon"), PREFIX + "§cThe entered duration is not a number. §fPlease try again:");
		assertShows(run("chat 30"), PREFIX + "Please enter an amplifier for the potion effect:");
		assertShows(run("chat strong"), PREFIX + "§cThe entered amplifier is not a number. §fPlease try again:");
		// 30 seconds are stored as 600 ticks (30 × 20), and slot 0 of the add list was SPEED.
		assertShows(run("chat 2"), PREFIX + "§aPotion effect §eSPEED §aadded.", "22: POTION x1 base=WATER effects=[SPEED:600t-x2]");
		run("click 12", "click 14");
		// Entry 0 of the removal list is the base potion, which stays; the added effect is entry
		// 1.
		assertShows(run("click 0"), PREFIX + "§cThe base potion effect can't be removed!");
		String removed = run("click 1");
		assertShows(removed, PREFIX + "Potion effect §eSPEED §fremoved.", EDITOR_OPENS);
		assertHides(removed, "effects=");
	}

	@Test
	void leatherColourChangesAndOkReportsIt() {
		// The expected numbers fit steps of 1 per click and 10 per shift from red 160, green 101,
		// blue 64: click 3 makes red 161, shift 4 green 111, click 23 blue 63.
		run("hold LEATHER_HELMET", "/ie edit", "click 12", "click 3", "shift 4", "click 23");
		assertShows(run("view"), "12: LEATHER_HELMET x1 lore=[§8> §4Red§8: §7161] color=Color[red=161, green=111, blue=63]");
		// Slot 30 is slot 3 of the player's own inventory below the 27 slots of the menu.
		assertHides(run("click 30", "items", "view"), "red=162");
		// Only confirming at 26 puts the colour on the item in slot 22, without the preview's lore
		// line.
		assertShows(run("click 26"), PREFIX + "Color changed. (§4Red: 161§f, §2Green: 111§f, §3Blue: 63§f)",
				"22: LEATHER_HELMET x1 color=Color[red=161, green=111, blue=63]");
	}

	@Test
	void leatherColourStepsNeverLeave0To255() {
		run("hold LEATHER_HELMET", "/ie edit", "click 12");
		// Ten shifts each way would carry red to 260 and blue to -36, yet they stop at 255 and 0,
		// and the single clicks after change nothing.
		for (int i = 0; i < 10; i++) {
			run("shift 3", "shift 23");
		}
		run("click 3", "click 3", "click 3", "click 3", "click 3", "click 3");
		run("click 23", "click 23", "click 23", "click 23", "click 23");
		assertShows(run("click 26"), "Color changed. (§4Red: 255§f, §2Green: 101§f, §3Blue: 0§f)");
	}

	@Test
	void skullOwnerComesFromChat() {
		run("hold PLAYER_HEAD 1 3", "/ie edit");
		assertShows(run("click 12"), "[Steve opens] " + PREFIX + "Skulls");
		assertShows(run("click 13"), PREFIX + "Please enter the name of the new skull owner:");
		assertShows(run("chat Notch"), PREFIX + "Skull owner set to §eNotch", "22: PLAYER_HEAD x1 damage=3 owner=Notch");
		// A head without damage 3 shows a struck-out barrier at slot 12 instead of skull settings.
		assertShows(run("hold PLAYER_HEAD", "/ie edit"), "12: BARRIER x1 name=\"§e§mSpecial Settings\"");
	}

	@Test
	void backReturnsToTheMainMenu() {
		run("hold POTION", "/ie edit");
		for (String menu : new String[] { "click 24", "click 32", "click 30", "click 4", "click 12" }) {
			assertShows(run(menu, "click 26"), EDITOR_OPENS);
		}
		run("click 12", "click 14");
		assertShows(run("click 44"), EDITOR_OPENS);
	}
}
