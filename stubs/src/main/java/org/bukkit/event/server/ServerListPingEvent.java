// Stand-in for the Bukkit API: a client pinging the server list.
package org.bukkit.event.server;

public class ServerListPingEvent {

	private final int numPlayers;
	private int maxPlayers;

	public ServerListPingEvent(int numPlayers, int maxPlayers) {
		this.numPlayers = numPlayers;
		this.maxPlayers = maxPlayers;
	}

	public int getNumPlayers() {
		return numPlayers;
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	public void setMaxPlayers(int maxPlayers) {
		this.maxPlayers = maxPlayers;
	}
}
