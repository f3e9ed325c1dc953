// Stand-in (stubs/server) for the Bukkit API: an effect with its duration in ticks and amplifier.
package org.bukkit.potion;

import java.io.Serializable;

public class PotionEffect implements Serializable {
	private static final long serialVersionUID = 1L;

	private final PotionEffectType type;
	private final int duration;
	private final int amplifier;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public PotionEffectType getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}

	public int getAmplifier() {
		return amplifier;
	}

	@Override
	public String toString() {
		return type + ":" + duration + "t-x" + amplifier;
	}
}
