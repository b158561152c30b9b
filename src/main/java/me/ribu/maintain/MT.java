/*
 * Blocks a Bukkit server to unlisted players during maintenance. The /maintain command toggles a
 * "maintain" flag in the plugin config and edits a "users" list. While the flag is set, the login
 * handler refuses anyone missing from "users" or "admins". A repeating task started at enable also
 * kicks online players who are not listed. Player names are matched lowercased, and message texts
 * are read from the cached cf field.
 */
package me.ribu.maintain;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MT extends JavaPlugin implements Listener {
	
	// On Enable
	@Override
    public void onEnable(){
		// Fills keys missing from the file with the bundled defaults and writes them out, so the
		// message paths read below exist.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// Starts the periodic kick check only after the listener is registered.
		loop();
	}
	
	// Help Message
	String help = 
			ChatColor.YELLOW + "Maintain Help:" + "\n"
			+ ChatColor.GRAY + " - " + ChatColor.GOLD + "/maintain on " + ChatColor.GOLD + "to turn on "
					+ "Maintain." + "\n"
			+ ChatColor.GRAY + " - " + ChatColor.GOLD + "/maintain off " + ChatColor.GOLD + "to turn off "
					+ "Maintain." + "\n"
			+ ChatColor.GRAY + " - " + ChatColor.GOLD + "/maintain add [player] " + ChatColor.GOLD + "allow "
					+ "a player to join while Maintain is on." + "\n"
			+ ChatColor.GRAY + " - " + ChatColor.GOLD + "/maintain remove [player] " + ChatColor.GOLD + "remove "
					+ "a player from the list." + "\n"
			+ ChatColor.GRAY + " - " + ChatColor.GOLD + "/maintain list " + ChatColor.GOLD + "shows a list of "
					+ "players that are in the list." + "\n"
			+ ChatColor.GRAY + " - " + ChatColor.GOLD + "/maintain reload " + ChatColor.GOLD + "reloads configuration "
					+ "file."
			;

	/**
	 * Captured when the plugin is constructed; reloadConfig swaps in a new config object, so the
	 * reload branch reassigns this field.
	 */
	FileConfiguration cf = this.getConfig();
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {

		// The method returns true in every case, so Bukkit never prints the command's usage text.
		if(cmd.getName().equalsIgnoreCase("maintain")){
			// Only server operators get past this check; no permission node is consulted.
			if(sender.isOp()){
				if(args.length == 1){
					if(args[0].equalsIgnoreCase("on")){
						//Enables maintenance mode
						if (!getConfig().getBoolean("maintain")){
							getConfig().set("maintain", true);
							this.saveConfig();
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&',cf.getString("messages.on1")));
						}
						else {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cf.getString("messages.on2")));
						}
					}
					// The branches are separate ifs, not else-ifs, so the fallback at the end must
					// repeat every accepted word to detect unknown input.
					if(args[0].equalsIgnoreCase("off")){
						//Disables maintenance mode
						if (getConfig().getBoolean("maintain")){
							getConfig().set("maintain", false);
							this.saveConfig();
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cf.getString("messages.off1")));
						}
						else {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cf.getString("messages.off2")));
						}
					}
					// A list's toString gives "[a, b]"; stripping the brackets leaves "a, b", and
					// an empty list prints a blank line.
					if(args[0].equalsIgnoreCase("list")){
						//Lists admins and users
						sender.sendMessage(ChatColor.DARK_GREEN + "List of player that are listed:" + "\n" 
								+ ChatColor.YELLOW + "Admins:" + "\n"
								+ ChatColor.GREEN + cf.getStringList("admins").
								toString().replace("[", "").replace("]", "") + "\n"
								+ ChatColor.YELLOW + "Users:" + "\n" 
								+ ChatColor.GREEN + cf.getStringList("users").
								toString().replace("[", "").replace("]", "")
								);
					}
					if(args[0].equalsIgnoreCase("reload")){
						this.reloadConfig();
						// Without this, messages would keep coming from the config object loaded
						// before the reload.
						cf = this.getConfig();
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cf.getString("messages.reload")));
					}
					if(!args[0].equalsIgnoreCase("on") && !args[0].equalsIgnoreCase("off") && !args[0].equalsIgnoreCase("list") && !args[0].equalsIgnoreCase("reload")){
						sender.sendMessage(help);
					}
				}
				else if(args.length == 2){
					// Read once, before any change, and used only for the membership test.
					List<String> ul = getConfig().getStringList("users");
					if(args[0].equalsIgnoreCase("add")){
						// Lowercased to match the lowercased names compared at login and in the
						// kick task.
						if(ul.contains(args[1].toLowerCase())){
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cf.getString("messages.addar")));
						}
						else {
							// A second copy is edited, set back under "users" and saved, so the
							// change reaches the file.
							List<String> al = getConfig().getStringList("users");
							al.add(args[1].toLowerCase());
							this.getConfig().set("users", al);
							this.saveConfig();
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cf.getString("messages.added")));
						}
					}
					// Only "users" is changed here; the command never adds to or removes from
					// "admins".
					if(args[0].equalsIgnoreCase("remove")){
						if(!ul.contains(args[1].toLowerCase())){
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cf.getString("messages.removear")));							
						}
						else {							
							List<String> al = getConfig().getStringList("users");
							al.remove(args[1].toLowerCase());
							getConfig().set("users", al);
							this.saveConfig();
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cf.getString("messages.removed")));
						}
					}
					if(!args[0].equalsIgnoreCase("add") && !args[0].equalsIgnoreCase("remove")){
						sender.sendMessage(help);
					}
				}
				else {
					sender.sendMessage(help);
				}
			}
			else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cf.getString("messages.noperm")));
			}
		}
		return true;
	}
	
	// Stops Players from joining
	@EventHandler
	public void Login(PlayerLoginEvent event){
		// Refusing at login means unlisted players never join; both lists exempt a player.
		if(getConfig().getBoolean("maintain")){
			List<String> ul = this.getConfig().getStringList("users");
			List<String> ula = this.getConfig().getStringList("admins");
			if(!ul.contains(event.getPlayer().getName().toLowerCase()) && !ula.contains(event.getPlayer().getName().toLowerCase())){
				// ":nl:" in the configured text becomes a line break before '&' colour codes are
				// translated.
				event.disallow(PlayerLoginEvent.Result.KICK_OTHER,ChatColor.translateAlternateColorCodes('&',cf.getString("messages.kick").replace(":nl:", "\n")));
			}
		}
	}
	
	// Checks for players who are in the server and disconnects them
	public void loop(){
		// Runs on the main thread after 100 ticks and then every 100 ticks, about five seconds at
		// 20 ticks per second.
		this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){

			@Override
			public void run() {
				// Catches players already online when maintenance is switched on, whom the login
				// check never sees.
				EnableKick();
			}
		}, 100, 100);
	}
	
	public void EnableKick(){
		if(getConfig().getBoolean("maintain")){
			for(Player player : Bukkit.getOnlinePlayers()){
				// The lists are re-read for each online player, so edits made between runs take
				// effect on the next run.
				List<String> ul = this.getConfig().getStringList("users");
				List<String> ula = this.getConfig().getStringList("admins");
				if(!ul.contains(player.getName().toLowerCase()) && !ula.contains(player.getName().toLowerCase())){
					// Uses the same message text as the login refusal.
					player.kickPlayer(ChatColor.translateAlternateColorCodes('&', cf.getString("messages.kick").replace(":nl:", "\n")));
				}
			}
		}
	}

}
