// Stand-in (stubs/server) for the Bukkit API: a few of the game's base potions.
package org.bukkit.potion;

public enum PotionType {
	WATER, MUNDANE, THICK, AWKWARD;
}
