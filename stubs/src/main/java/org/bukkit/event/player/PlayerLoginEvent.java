// Stand-in for Bukkit's PlayerLoginEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent {
	public enum Result {
		KICK_OTHER
	}

	Player player;
	String kickMessage;

	public PlayerLoginEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public String getKickMessage() {
		return kickMessage;
	}

	/**
	 * Ignores result, which Bukkit stores as the event's result.
	 */
	public void disallow(Result result, String message) {
		kickMessage = message;
	}
}
