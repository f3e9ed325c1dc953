// Stand-in (stubs/server) for the Bukkit API: the plug-ins, their state and their event listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public JavaPlugin[] getPlugins() {
		return plugins.values().toArray(new JavaPlugin[0]);
	}

	public boolean isPluginEnabled(String name) {
		return plugins.containsKey(name) && plugins.get(name).isEnabled();
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.put(plugin.getName(), plugin);
		if (!plugin.isEnabled()) {
			plugin.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
			plugin.setEnabled(true);
		}
	}

	/** Calls onDisable and drops the plug-in's listeners; it stays known by name. */
	public void disablePlugin(JavaPlugin plugin) {
		if (plugin != null && plugin.isEnabled()) {
			plugin.getLogger().info("Disabling " + plugin.getName());
			plugin.setEnabled(false);
			handlers.removeIf(handler -> handler.plugin == plugin);
		}
	}

	/** Each public @EventHandler method with one parameter gets the events of that type. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				// Priority and ignoreCancelled are ignored here, so handlers run in registration
				// order; Bukkit orders them by priority.
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	/** A handler that throws is logged, as a server does, and the other handlers still run. */
	public void callEvent(Object event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (InvocationTargetException | IllegalAccessException e) {
					handler.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
							+ " to " + handler.plugin.getName(), e instanceof InvocationTargetException ? e.getCause() : e);
				}
			}
		}
	}

	private static final class Handler {
		private final JavaPlugin plugin;
		private final Listener listener;
		private final Method method;

		private Handler(JavaPlugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}
}
