// Stand-in (stubs/server) for the Bukkit API: a few of the game's potion effects, by their legacy names.
package org.bukkit.potion;

import org.bukkit.Color;

public enum PotionEffectType {
	SPEED(1.0, 0x7CAFC6), SLOW(0.5, 0x5A6C81), FAST_DIGGING(1.5, 0xD9C043), INCREASE_DAMAGE(1.0, 0x932423),
	JUMP(1.0, 0x22FF4C), REGENERATION(0.25, 0xCD5CAB), FIRE_RESISTANCE(1.0, 0xE49A3A), NIGHT_VISION(1.0, 0x1F1FA1);

	private final double durationModifier;
	private final int rgb;

	PotionEffectType(double durationModifier, int rgb) {
		this.durationModifier = durationModifier;
		this.rgb = rgb;
	}

	public String getName() {
		return name();
	}

	public double getDurationModifier() {
		return durationModifier;
	}

	public Color getColor() {
		return Color.fromRGB(rgb);
	}

	/** @return the effect of that name, or null */
	public static PotionEffectType getByName(String name) {
		for (PotionEffectType type : values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
