// Stand-in (stubs/server) for the Bukkit API: an RGB colour; the setters return a new colour.
package org.bukkit;

import java.io.Serializable;

public final class Color implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int red;
	private final int green;
	private final int blue;

	private Color(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public static Color fromRGB(int rgb) {
		return new Color(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF);
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	/**
	 * Any int is kept here; Bukkit's Color throws IllegalArgumentException outside 0 to 255.
	 */
	public Color setRed(int red) {
		return new Color(red, green, blue);
	}

	public Color setGreen(int green) {
		return new Color(red, green, blue);
	}

	public Color setBlue(int blue) {
		return new Color(red, green, blue);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Color && ((Color) o).red == red && ((Color) o).green == green && ((Color) o).blue == blue;
	}

	@Override
	public int hashCode() {
		return red << 16 | green << 8 | blue;
	}

	@Override
	public String toString() {
		return "Color[red=" + red + ", green=" + green + ", blue=" + blue + "]";
	}
}
