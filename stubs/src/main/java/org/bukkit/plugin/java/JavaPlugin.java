// Stand-in for the Bukkit API: the base class of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements CommandExecutor {

	private final PluginClassLoader loader = (PluginClassLoader) getClass().getClassLoader();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final File configFile = new File(getDataFolder(), "config.yml");
	private YamlConfiguration config;

	public JavaPlugin() {
		for (String name : getDescription().getCommands().keySet()) {
			commands.put(name, new PluginCommand(this));
		}
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public PluginDescriptionFile getDescription() {
		return loader.description;
	}

	public File getDataFolder() {
		return loader.dataFolder;
	}

	public Logger getLogger() {
		return Logger.getLogger(getDescription().getName());
	}

	public YamlConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			getLogger().severe("Could not save " + configFile + ": " + e);
		}
	}

	public void reloadConfig() {
		// Only the file is read; Bukkit's reloadConfig also takes the jar's config.yml as
		// defaults, which getters fall back to for keys the file lacks.
		config = YamlConfiguration.loadConfiguration(configFile);
	}

	/** Null when the plugin.yml declares no command of that name. */
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
