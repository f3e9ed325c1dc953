// Stand-in (stubs/server) for the Bukkit API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name;
	private final String main;
	private final String version;
	private final List<String> softDepend;
	private final Map<String, Map<String, Object>> commands;

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> map = new Yaml().load(stream);
		name = (String) map.get("name");
		main = (String) map.get("main");
		// A missing version becomes the text "null" here, while Bukkit throws
		// InvalidDescriptionException when name, main or version is missing.
		version = String.valueOf(map.get("version"));
		softDepend = map.containsKey("softdepend") ? (List<String>) map.get("softdepend") : Collections.<String>emptyList();
		commands = map.containsKey("commands") ? (Map<String, Map<String, Object>>) map.get("commands")
				: new LinkedHashMap<String, Map<String, Object>>();
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	public List<String> getSoftDepend() {
		return softDepend;
	}

	/** @return each command's name with its settings, such as aliases */
	public Map<String, Map<String, Object>> getCommands() {
		return commands;
	}
}
