// Stand-in (stubs/placeholderapi) for PlaceholderAPI: fills in %player_name%; other text stays.
package me.clip.placeholderapi;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
	private PlaceholderAPI() {
	}

	public static String setPlaceholders(Player player, String text) {
		// Only %player_name% is replaced here, unlike PlaceholderAPI, which fills every registered
		// placeholder.
		return text == null ? null : text.replace("%player_name%", player.getName());
	}

	public static List<String> setPlaceholders(Player player, List<String> text) {
		List<String> result = new ArrayList<>();
		for (String line : text) {
			result.add(setPlaceholders(player, line));
		}
		return result;
	}
}
