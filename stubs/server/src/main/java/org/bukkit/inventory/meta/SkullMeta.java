// Stand-in (stubs/server) for the Bukkit API: the meta of a skull, with its owner.
package org.bukkit.inventory.meta;

import java.util.Objects;

public class SkullMeta extends ItemMeta {
	private static final long serialVersionUID = 1L;

	private String owner;

	public String getOwner() {
		return owner;
	}

	/**
	 * Always true; Bukkit refuses names over 16 characters.
	 */
	public boolean setOwner(String owner) {
		this.owner = owner;
		return true;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && Objects.equals(owner, ((SkullMeta) o).owner);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		return super.toString() + (owner != null ? " owner=" + owner : "");
	}
}
