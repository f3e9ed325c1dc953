// Stand-in (stubs/server) for the Bukkit API: a few of the game's enchantments, by their legacy names.
package org.bukkit.enchantments;

public enum Enchantment {
	PROTECTION_ENVIRONMENTAL(4), DAMAGE_ALL(5), KNOCKBACK(2), FIRE_ASPECT(2), DIG_SPEED(5), SILK_TOUCH(1), DURABILITY(3),
	LOOT_BONUS_BLOCKS(3), ARROW_INFINITE(1), MENDING(1);

	private final int maxLevel;

	Enchantment(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public String getName() {
		return name();
	}

	public int getStartLevel() {
		return 1;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	/** @return the enchantment of that name, or null */
	public static Enchantment getByName(String name) {
		for (Enchantment enchantment : values()) {
			if (enchantment.name().equals(name)) {
				return enchantment;
			}
		}
		return null;
	}
}
