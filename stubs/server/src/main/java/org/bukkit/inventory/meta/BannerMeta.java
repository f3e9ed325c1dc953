// Stand-in (stubs/server) for the Bukkit API: the meta of a banner; ItemEditor only tells it apart.
package org.bukkit.inventory.meta;

/**
 * Keeps no patterns, unlike Bukkit's.
 */
public class BannerMeta extends ItemMeta {
	private static final long serialVersionUID = 1L;
}
