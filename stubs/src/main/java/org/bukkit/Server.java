// Stand-in for a Bukkit server, its own plugin manager and scheduler.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	File plugins;
	List<Player> online = new CopyOnWriteArrayList<>();
	List<Listener> listeners = new ArrayList<>();
	List<Runnable> tasks = new ArrayList<>();
	Map<String, JavaPlugin> commands = new HashMap<>();
	long ticks;

	public Server(File plugins) {
		this.plugins = plugins;
		Bukkit.server = this;
	}

	public Server getPluginManager() {
		return this;
	}

	public Server getScheduler() {
		return this;
	}

	/**
	 * Ignores the plugin, which Bukkit checks is enabled and records as the owner.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Returns no task id, unlike Bukkit, and a zero delay never fires here because tick raises
	 * ticks before comparing.
	 */
	public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		long[] next = {ticks + delay};
		tasks.add(() -> {
			if (ticks == next[0]) {
				next[0] += period;
				task.run();
			}
		});
	}

	public synchronized void tick() {
		ticks++;
		for (Runnable task : tasks) {
			task.run();
		}
	}

	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin.nextFolder = new File(plugins, (String) yml.get("name"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).newInstance();
		for (Object name : ((Map<?, ?>) yml.get("commands")).keySet()) {
			commands.put((String) name, plugin);
		}
		plugin.onEnable();
	}

	public synchronized void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		// Looks up the label case-sensitively, where Bukkit lowercases it first.
		JavaPlugin plugin = commands.get(words[0]);
		if (plugin == null) {
			sender.sendMessage("Unknown command");
		}
		else {
			plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	// Returns why the login was refused, or null.
	public synchronized String join(Player player) throws Exception {
		PlayerLoginEvent event = new PlayerLoginEvent(player);
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
		if (event.getKickMessage() == null) {
			online.add(player);
		}
		return event.getKickMessage();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		for (File jar : server.plugins.listFiles((dir, name) -> name.endsWith(".jar"))) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				server.tick();
			}
		}, 50, 50);
		CommandSender console = new CommandSender("CONSOLE", true);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			String[] words = line.trim().split("\\s+", 3);
			if (words[0].equals("join") && words.length == 2) {
				String why = server.join(new Player(words[1]));
				System.out.println(words[1] + (why == null ? " joined" : " was refused: " + ChatColor.stripColor(why)));
			}
			else if (words[0].equals("as") && words.length == 3) {
				server.dispatch(new Player(words[1]), words[2]);
			}
			else {
				server.dispatch(console, line);
			}
		}
		timer.cancel();
	}
}
