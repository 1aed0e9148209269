// Stand-in for the Bukkit API: a player logging in.
package org.bukkit.event.player;

public class PlayerLoginEvent {

	public enum Result {
		ALLOWED, KICK_FULL
	}

	private Result result;

	public PlayerLoginEvent(Result result) {
		this.result = result;
	}

	public Result getResult() {
		return result;
	}

	public void allow() {
		result = Result.ALLOWED;
	}
}
