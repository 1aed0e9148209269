// Stand-in for the Bukkit API: the server's players and plugin manager.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final Collection<Player> onlinePlayers = new ArrayList<>();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Live and changeable here; Bukkit's is unmodifiable.
	 */
	public Collection<Player> getOnlinePlayers() {
		return onlinePlayers;
	}
}
