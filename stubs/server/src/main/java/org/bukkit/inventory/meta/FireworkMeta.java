// Stand-in (stubs/server) for the Bukkit API: the meta of a firework rocket; ItemEditor only tells it apart.
package org.bukkit.inventory.meta;

/**
 * Keeps no effects or power, unlike Bukkit's.
 */
public class FireworkMeta extends ItemMeta {
	private static final long serialVersionUID = 1L;
}
