/*
 * Loads config.yml with defaults, copies its values into the fields pluginEnabled,
 * changeServerListMaxPlayers, metrics and slots, and handles the /slots command that changes or
 * shows them. The listener created here reads those fields on every server-list ping and login, so
 * a change to config only takes effect once the fields are updated, either directly or through
 * configReload. Commands that change the file save first and then reload or update the field; a
 * failed save rolls memory back to what the file holds.
 */
package com.evvera.serverslots;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	MyListener events = new MyListener(this);
	String _prefix = ChatColor.YELLOW + "[ServerSlots] ";
	
	// Plugin Settings
	boolean pluginEnabled = true; // false -> plugin disabled, true -> enabled
	boolean changeServerListMaxPlayers = true; // false ->  Plugin won't change Server's List max players section, true -> enabled
	boolean metrics = true;
	int slots;
	String version = "1.2";
	
	/**
	 * Loaded once when the plugin object is built; configReload later replaces this object with a
	 * freshly read one.
	 */
	File configFile = new File(getDataFolder(), "config.yml");
	YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);

	@Override
	public void onEnable() {
		
		getServer().getPluginManager().registerEvents(events, this); 
		
		config.addDefault("enabled", true);
		config.addDefault("changeServerListMaxPlayers", true);
		config.addDefault("metrics", true);
		config.addDefault("slots", 100);
		
		// Makes the addDefault values count as real entries, so the next save writes any missing
		// keys into config.yml.
		config.options().copyDefaults(true);
		
		configSave();
		
		pluginEnabled = config.getBoolean("enabled");
		changeServerListMaxPlayers = config.getBoolean("changeServerListMaxPlayers");
		metrics = config.getBoolean("metrics");
		
		// Goes through getSlots rather than reading the key directly, so a missing or non-positive
		// value is replaced by 100 and saved.
		slots = getSlots();
		
		getCommand("slots").setExecutor(this);
		
		if (metrics) {
			
			Metrics metrics = new Metrics(this);

	        // Reports the changeServerListMaxPlayers flag as a pie chart, read when the chart
	        // value is requested.
	        metrics.addCustomChart(new Metrics.SimplePie("changeServerListMaxPlayers") {
	            @Override
	            public String getValue() {
	                return String.valueOf(changeServerListMaxPlayers);
	            }
	        });
			
		}
		
		getLogger().info("ServerSlots by _Tessel_ was enabled!");
	}
	
	@Override
	public void onDisable() {
		getLogger().info("ServerSlots by _Tessel_ was disabled!");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (args.length > 0) {
			
			// The subcommand is matched case-insensitively, so "SET" and "set" behave the same.
			switch (args[0].toLowerCase()) {
			
			case "set":
				if (sender.hasPermission("serverslots.setslots")) {
					
					if (args.length > 1) {
						
						// Any int passes here, including zero or negatives; the reload below then
						// turns a value of 0 or less into 100 in the file and in slots.
						if (this.tryParseInt(args[1])) {
							
							config.set("slots", Integer.valueOf(args[1]));
							if (!configSave()) {
								return configSaveFailed(sender);
							}
							// Reloading copies the saved value into the slots field, which is what
							// the listener actually reads.
							configReload();
							
							sender.sendMessage(_prefix + ChatColor.GREEN + "Changed slots to " + args[1]);
							return true;
						} else {
							sender.sendMessage(_prefix + ChatColor.RED + "Use only numbers!");
							return true;
						}
						
					}
					sender.sendMessage(ChatColor.RED + "Usage: /slots set <slots_count>");
					return true;
				}
				sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
				return true;
			case "toggle":
				if (sender.hasPermission("serverslots.toggle")) {
					
					// Toggle flips the field itself and saves, so no reload is needed unless the
					// save fails.
					if (pluginEnabled) {
						pluginEnabled = false;
						config.set("enabled", false);
						if (!configSave()) {
							return configSaveFailed(sender);
						}
						sender.sendMessage(_prefix + ChatColor.GREEN + "ServerSlots is now " + ChatColor.RED + "disabled");
						return true;
					} else {
						pluginEnabled = true;
						config.set("enabled", true);
						if (!configSave()) {
							return configSaveFailed(sender);
						}
						sender.sendMessage(_prefix + ChatColor.GREEN + "ServerSlots is now enabled");
						return true;
					}
					
				}
				sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
				return true;
			case "reload":
				if (sender.hasPermission("serverslots.reload")) {
					configReload();
					sender.sendMessage(_prefix + ChatColor.GREEN + "Configuration reloaded!");
					return true;
				}
				sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
				return true;
			case "info":
				if (sender.hasPermission("serverslots.info")) {
					String message;
					
					if (pluginEnabled) {
						message = ChatColor.GREEN + "Plugin is enabled";
					} else {
						message = ChatColor.GREEN + "Plugin is " + ChatColor.RED + "disabled";
					}
					
					sender.sendMessage(_prefix + message);
					sender.sendMessage(_prefix + ChatColor.GREEN + "Current slots: " + ChatColor.AQUA + slots);
					return true;
				}
				sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
				return true;
			case "version":
				if (sender.hasPermission("serverslot.version")) {
					sender.sendMessage(_prefix + ChatColor.GREEN + "Version: " + version);
					sender.sendMessage(_prefix + ChatColor.AQUA + "Plugin was made by _Tessel_");
					return true;
				}
				sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
				return true;
			// Any unknown subcommand falls through to the help text.
			default: // help
				sender.sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "ServerSlots v" + version);
				sender.sendMessage(ChatColor.AQUA + "Commands:");
				sender.sendMessage(ChatColor.GREEN + "/slots set - set max players value");
				sender.sendMessage(ChatColor.GREEN + "/slots toggle - toggle the plugin");
				sender.sendMessage(ChatColor.GREEN + "/slots info - current slots");
				sender.sendMessage(ChatColor.GREEN + "/slots version - view plugin version");
				sender.sendMessage(ChatColor.GREEN + "/slots reload - reload the configuration");
				return true;
			}
			
			
		} else { // help
			sender.sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "ServerSlots v" + version);
			sender.sendMessage(ChatColor.AQUA + "Commands:");
			sender.sendMessage(ChatColor.GREEN + "/slots set - set max players value");
			sender.sendMessage(ChatColor.GREEN + "/slots toggle - toggle the plugin");
			sender.sendMessage(ChatColor.GREEN + "/slots info - current slots");
			sender.sendMessage(ChatColor.GREEN + "/slots version - view plugin version");
			sender.sendMessage(ChatColor.GREEN + "/slots reload - reload the configuration");
		}
		return true;
	}
	
	/**
	 * Returns the configured value when it is set and above zero; otherwise writes 100 to config,
	 * saves, sets slots to 100 and returns it. For example, slots: -5 in the file yields 100. Any
	 * exception while reading also leads to 100.
	 */
	public int getSlots () {
		
		try {
			if (config.isSet("slots") && config.getInt("slots") > 0) {
				return config.getInt("slots");
			} else {
				config.set("slots", 100);
				configSave();
				slots = 100;
				return 100;
			}
		} catch (Exception e) {
			config.set("slots", 100);
			configSave();
			slots = 100;
			return 100;
		}
	}
	
	/**
	 * The new config object is read straight from the file without the defaults added in onEnable,
	 * so a key missing from the file reads as false.
	 */
	public void configReload () {
		config = YamlConfiguration.loadConfiguration(configFile);
		
		pluginEnabled = config.getBoolean("enabled");
		changeServerListMaxPlayers = config.getBoolean("changeServerListMaxPlayers");
		metrics = config.getBoolean("metrics");
		
		slots = getSlots();
	}
	
	/**
	 * Returns false when the file cannot be written; the error is printed.
	 */
	public boolean configSave() {
		try {
			config.save(configFile);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/** Reads the file back, so the unsaved change is dropped, and tells the sender. */
	boolean configSaveFailed(CommandSender sender) {
		// After a failed save the in-memory config and fields may differ from the file; reloading
		// makes them match the file again, undoing a toggled pluginEnabled too.
		configReload();
		sender.sendMessage(_prefix + ChatColor.RED + "Could not save config.yml!");
		return true;
	}
	
	/**
	 * Only checks that the text parses as an int; "-5" passes, while "abc" or "3000000000" (beyond
	 * int range) fail.
	 */
	boolean tryParseInt (String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
}
