// Stand-in (stubs/server) for the Bukkit API: an item's legacy data value, such as 3 for a player head.
package org.bukkit.material;

public class MaterialData {
	private final byte data;

	public MaterialData(byte data) {
		this.data = data;
	}

	public byte getData() {
		return data;
	}
}
