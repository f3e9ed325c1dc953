// Stand-in (stubs/server) for the Bukkit API: the meta of a written book; ItemEditor only tells it apart.
package org.bukkit.inventory.meta;

/**
 * Keeps no pages, title or author, unlike Bukkit's.
 */
public class BookMeta extends ItemMeta {
	private static final long serialVersionUID = 1L;
}
