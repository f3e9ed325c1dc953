// Stand-in (stubs/server) for the Bukkit API: a command a plug-in declares in its plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the command; before the plug-in sets an executor it does nothing. */
	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		// Unlike Bukkit, no permission check comes first.
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}
