// Stand-in for Bukkit's Player: no operator, can be kicked.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	public Player(String name) {
		super(name, false);
	}

	public void kickPlayer(String message) {
		Bukkit.getOnlinePlayers().remove(this);
		System.out.println(getName() + " was kicked: " + ChatColor.stripColor(message));
	}
}
