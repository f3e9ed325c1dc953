// Stand-in (stubs/server) for the Bukkit API: the materials ItemEditor names, pre-1.13 and 1.13 names alike.
package org.bukkit;

public enum Material {
	AIR, STONE, BEDROCK, BARRIER, PAPER, BOOK, ENCHANTED_BOOK, WRITTEN_BOOK, POTION, DIAMOND_SWORD, STONE_BUTTON,
	LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS,
	// before 1.13
	STAINED_GLASS_PANE, SIGN, SKULL_ITEM, BANNER, FIREWORK,
	// 1.13
	BLACK_STAINED_GLASS_PANE, PLAYER_HEAD, BLUE_BANNER, FIREWORK_ROCKET;

	/** @return the material of exactly that name, or null */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
