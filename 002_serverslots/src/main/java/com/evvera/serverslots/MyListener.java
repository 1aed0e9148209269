/*
 * Applies the plugin's slot count through two events: it overwrites the max players shown in the
 * server list and lets in players refused as full while fewer than slots are online.
 */
package com.evvera.serverslots;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;

public class MyListener implements Listener {
	
	protected Main plugin;

	
	protected MyListener(Main instance) {
		plugin = instance;
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onServerListPing (ServerListPingEvent e) {
		
		if (plugin.pluginEnabled && plugin.changeServerListMaxPlayers) {
			e.setMaxPlayers(plugin.slots);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerLogin (PlayerLoginEvent e) {
		
		// Runs at HIGHEST so it sees the result other listeners set. Example: slots 100, 60
		// online, server refuses as full → login is allowed.
		if (plugin.slots > Bukkit.getServer().getOnlinePlayers().size() && e.getResult().equals(PlayerLoginEvent.Result.KICK_FULL)) {
			if (plugin.pluginEnabled)
				e.allow();
		}
	
	}
	
	
}
