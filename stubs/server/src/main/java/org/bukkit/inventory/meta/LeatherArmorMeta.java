// Stand-in (stubs/server) for the Bukkit API: the meta of leather armor, with its colour.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public class LeatherArmorMeta extends ItemMeta {
	private static final long serialVersionUID = 1L;

	/** Undyed leather. */
	private Color color = Color.fromRGB(0xA06540);

	public Color getColor() {
		return color;
	}

	/** null gives back the undyed colour. */
	public void setColor(Color color) {
		this.color = color == null ? Color.fromRGB(0xA06540) : color;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && color.equals(((LeatherArmorMeta) o).color);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		return super.toString() + " color=" + color;
	}
}
