// Stand-in (stubs/server) for the Bukkit API: runs tasks on the server's thread once the current line is done.
package org.bukkit.scheduler;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Queue<Runnable> tasks = new ArrayDeque<>();

	public void runTask(JavaPlugin plugin, Runnable task) {
		tasks.add(task);
	}

	/** Runs the tasks waiting, and those they add; the server calls it after each event. */
	public void mainThreadHeartbeat() {
		while (!tasks.isEmpty()) {
			tasks.poll().run();
		}
	}
}
