// Stand-in (stubs/server) for the Bukkit API: the chat formatting codes ItemEditor uses.
package org.bukkit;

public enum ChatColor {
	DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), RED('c'), YELLOW('e'),
	WHITE('f'), BOLD('l'), STRIKETHROUGH('m'), ITALIC('o'), RESET('r');

	public static final char COLOR_CHAR = '\u00A7';
	private static final String ALL_CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return new String(new char[] { COLOR_CHAR, code });
	}

	/** Turns e.g. "&cRed" into "§cRed"; an alternate character before any other letter stays. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] chars = textToTranslate.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && ALL_CODES.indexOf(chars[i + 1]) > -1) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	public static String stripColor(String input) {
		return input == null ? null : input.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]", "");
	}
}
