// Stand-in for Bukkit's CommandSender: keeps and prints its messages.
package org.bukkit.command;

import java.util.*;

import org.bukkit.ChatColor;

public class CommandSender {
	String name;
	boolean op;
	public List<String> messages = new ArrayList<>();

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	/**
	 * Keeps every message and prints it uncoloured, unlike Bukkit.
	 */
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}
}
