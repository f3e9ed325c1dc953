// Stand-in (stubs/server) for the Bukkit API: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private Logger logger;
	private boolean enabled;

	/** Called by the server once, right after it makes the plug-in from its plugin.yml. */
	public final void init(Server server, PluginDescriptionFile description, Logger logger) {
		this.server = server;
		this.description = description;
		this.logger = logger;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public final Server getServer() {
		return server;
	}

	public final PluginDescriptionFile getDescription() {
		return description;
	}

	public final String getName() {
		return description.getName();
	}

	public Logger getLogger() {
		return logger;
	}

	/** @return the command of that name from this plug-in's plugin.yml, or null */
	public PluginCommand getCommand(String name) {
		return description.getCommands().containsKey(name) ? server.getPluginCommand(name) : null;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}
}
