// Stand-in (stubs/server) for the Bukkit API: a few of the game's item attributes.
package org.bukkit.attribute;

public enum Attribute {
	GENERIC_MAX_HEALTH, GENERIC_KNOCKBACK_RESISTANCE, GENERIC_MOVEMENT_SPEED, GENERIC_ATTACK_DAMAGE, GENERIC_ATTACK_SPEED,
	GENERIC_ARMOR, GENERIC_ARMOR_TOUGHNESS, GENERIC_LUCK;
}
