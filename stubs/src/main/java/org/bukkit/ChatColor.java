// Stand-in for Bukkit's ChatColor: colour codes.
package org.bukkit;

public enum ChatColor {
	DARK_GREEN('2'), GOLD('6'), GRAY('7'), GREEN('a'), YELLOW('e');

	char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	public static String translateAlternateColorCodes(char alt, String text) {
		return text.replaceAll(alt + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
	}

	public static String stripColor(String text) {
		// Removes § with any following character, where Bukkit removes only colour codes.
		return text.replaceAll("\u00a7.", "");
	}
}
