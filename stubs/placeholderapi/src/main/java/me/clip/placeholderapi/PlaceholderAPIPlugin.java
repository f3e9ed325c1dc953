// Stand-in (stubs/placeholderapi) for the PlaceholderAPI plug-in's main class: loaded, it makes PlaceholderAPI enabled.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
}
