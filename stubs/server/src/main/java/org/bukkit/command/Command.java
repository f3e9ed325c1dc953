// Stand-in (stubs/server) for the Bukkit API: a command that can be run.
package org.bukkit.command;

public abstract class Command {
	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
