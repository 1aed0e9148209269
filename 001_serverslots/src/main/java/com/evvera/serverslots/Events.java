/*
 * Makes the configured slot count act as the player limit, shown in server-list pings and used to
 * admit logins refused as full while fewer players are online.
 */
package com.evvera.serverslots;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;

public class Events implements Listener{

	protected Main plugin;
	
	protected Events(Main instance) {
		plugin = instance;
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onServerListPing(ServerListPingEvent e){
		
		if(plugin.pluginEnabled == true && plugin.changeServerListMaxPlayers == true){
			e.setMaxPlayers(plugin.slots);			
		}
		
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerLogin(PlayerLoginEvent e){
		
		// Example: with slots at 100 and 60 players online, a KICK_FULL result from a 50-player
		// server cap becomes an allowed login.
		if(plugin.slots > Bukkit.getServer().getOnlinePlayers().size()){
			if(e.getResult().equals(PlayerLoginEvent.Result.KICK_FULL)){
				
				if(plugin.pluginEnabled == true){
					e.allow();
				}
				
			}
		}
		
		
	}
	
	
	
}
