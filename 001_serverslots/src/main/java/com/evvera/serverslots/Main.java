/*
 * Keeps the plugin's settings in memory, loads them from the config file on enable and serves the
 * /slots command that changes, toggles, reports and reloads them. The Events listener reads
 * pluginEnabled, changeServerListMaxPlayers and slots on each ping and login. Each path that
 * changes slots writes the config and rereads it through getSlots, so the field passes that
 * method's range check.
 */
package com.evvera.serverslots;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	
	/**
	 * Built during construction with this instance, so the listener reads this object's fields. It
	 * starts receiving events only once onEnable registers it.
	 */
	Events events = new Events(this);
	String _prefix = ChatColor.YELLOW + "[ServerSlots] ";
	String version = "1.0";
	/**
	 * Holds 0 until onEnable assigns it, and getSlots only ever yields a positive value.
	 */
	int slots;
	boolean pluginEnabled = true;
	boolean changeServerListMaxPlayers  = true;
	
	public void onEnable(){
		
		getServer().getPluginManager().registerEvents(events, this);
		
		getConfig().addDefault("enabled", true);
		getConfig().addDefault("changeServerListMaxPlayers", true);
		getConfig().addDefault("slots", 100);
		
		// copyDefaults fills any missing keys with the three defaults, and saveConfig writes them
		// out so the file lists every option.
		getConfig().options().copyDefaults(true);
		saveConfig();
		pluginEnabled = getConfig().getBoolean("enabled");
		changeServerListMaxPlayers = getConfig().getBoolean("changeServerListMaxPlayers");
		slots = getSlots();
		getCommand("slots").setExecutor(this);
		getLogger().info("ServerSlots by _Vorlan_ was enabled!");
		
	}
	
	
	public void onDisable(){
		
		getLogger().info("ServerSlots by _Vorlan_ was disabled!");
		
	}
	
	
	
	/**
	 * Dispatches on the first argument regardless of case. No argument or an unknown one prints
	 * the help text. Each branch checks its own permission, and the method always returns true, so
	 * the server never adds its own usage message.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){

		if(args.length > 0){
			
			switch(args[0].toLowerCase()){
			
			case "set":
				if(sender.hasPermission("serverslots.setslots")){
					if(args.length > 1){
						// Any int passes, negatives included. For example, /slots set -5 saves -5,
						// then ConfigReload's getSlots finds it not above zero and stores 100
						// instead. Text beyond int range fails parsing and gets the numbers-only
						// reply.
						if(tryParseInt(args[1])){
							getConfig().set("slots", Integer.valueOf(args[1]));
							saveConfig();
							ConfigReload();
							sender.sendMessage(_prefix + ChatColor.GREEN + "Changed slots to " + args[1]);
						}else{
							sender.sendMessage(_prefix + ChatColor.RED + "Use only numbers!");
						}
					}else{
						sender.sendMessage(ChatColor.RED + "Usage: /slots set <slots_count>");
					}
				}else{
					sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
				}
				break;
				
			case "toggle":
				if(sender.hasPermission("serverslots.toggle")){
					// Toggling updates the field and the file without calling ConfigReload, so
					// slots and the ping flag keep their current values.
					if(pluginEnabled){
						pluginEnabled = false;
						getConfig().set("enabled", false);
						saveConfig();
						sender.sendMessage(_prefix + ChatColor.GREEN + "ServerSlots is now " + ChatColor.RED + "disabled");
					}else{
						pluginEnabled = true;
						getConfig().set("enabled", true);
						saveConfig();
						sender.sendMessage(_prefix + ChatColor.GREEN + "ServerSlots is now enabled");
					}
				}else{
					sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
				}
				break;
				
			case "version":
				if(sender.hasPermission("serverslot.version")){
					sender.sendMessage(_prefix + ChatColor.GREEN + "Version: " + version);
					sender.sendMessage(_prefix + ChatColor.AQUA + "Plugin was made by _Vorlan_");
				}else{
					sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
				}
				break;
				
			case "info":
				if(sender.hasPermission("serverslots.info")){
					String message = "";
					if(pluginEnabled){
						message = ChatColor.GREEN + "Plugin is enabled";
					}else{
						message = ChatColor.GREEN + "Plugin is " + ChatColor.RED + "disabled";
					}
					
					sender.sendMessage(_prefix + message);
					sender.sendMessage(_prefix + ChatColor.GREEN + "Current slots: " + ChatColor.AQUA + slots);
				}else{
					sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
				}
				break;
				
			case "reload":
				if(sender.hasPermission("serverslots.reload")){
					ConfigReload();
					sender.sendMessage(_prefix + ChatColor.GREEN + "Configuration reloaded!");
				}else{
					sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
				}
				break;
				
			default:
				sender.sendMessage(ChatColor.AQUA + "" +  ChatColor.BOLD + "ServerSlots v" + version);
				sender.sendMessage(ChatColor.AQUA + "Commands:");
				sender.sendMessage(ChatColor.GREEN + "/slots set - set max players value");
				sender.sendMessage(ChatColor.GREEN + "/slots toggle - toggle the plugin");
				sender.sendMessage(ChatColor.GREEN + "/slots info - current slots");
				sender.sendMessage(ChatColor.GREEN + "/slots version - view plugin version");
				sender.sendMessage(ChatColor.GREEN + "/slots reload - reload the configuration");
				break;
			}
			
		}else{
			sender.sendMessage(ChatColor.AQUA + "" +  ChatColor.BOLD + "ServerSlots v" + version);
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
	 * Returns the configured slots when the key is set and positive. Otherwise, or if reading
	 * throws, it writes 100 back to the file, sets the field to 100 and returns 100.
	 */
	public int getSlots(){
		
		try{
			
			if(getConfig().isSet("slots") && getConfig().getInt("slots") > 0){
				return getConfig().getInt("slots");
			}else{
				getConfig().set("slots", 100);
				saveConfig();
				slots = 100;
			}
			
		}catch(Exception ex){
			getConfig().set("slots", 100);
			saveConfig();
			slots = 100;
		}
		
		return 100;
		
	}
	
		
	/**
	 * Rereads the file from disk, dropping unsaved in-memory config changes, then refreshes all
	 * three fields the listener uses.
	 */
	public void ConfigReload(){
		reloadConfig();
		pluginEnabled = getConfig().getBoolean("enabled");
		changeServerListMaxPlayers = getConfig().getBoolean("changeServerListMaxPlayers");
		slots = getSlots();
	}
	
	/**
	 * Only checks that the text parses as an int. The caller converts it again with
	 * Integer.valueOf.
	 */
	boolean tryParseInt(String value) {  
	     try {  
	         Integer.parseInt(value);  
	         return true;  
	      } catch (NumberFormatException e) {  
	         return false;  
	      }  
	}
	
}
