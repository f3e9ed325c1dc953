// Stand-in (stubs/server) for the Bukkit API: the base potion of a potion item.
package org.bukkit.potion;

import java.io.Serializable;

/**
 * No extended or upgraded flags.
 */
public final class PotionData implements Serializable {
	private static final long serialVersionUID = 1L;

	private final PotionType type;

	public PotionData(PotionType type) {
		this.type = type;
	}

	public PotionType getType() {
		return type;
	}
}
