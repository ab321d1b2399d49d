// Stand-in for the game server: loads the jars in plugins/, then runs console lines from stdin.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager, BukkitScheduler {
	
	private record Task(long due, Runnable task) {
	}
	
	private final File pluginsFolder;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();
	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;
	
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}
		
		public boolean isOp() {
			return true;
		}
		
		public boolean hasPermission(String permission) {
			return true;
		}
	};
	
	public ConsoleServer(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}
	
	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File("plugins"));
		for (File jar : server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"))) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, ConsoleServer.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.run(line.trim());
		}
		for (JavaPlugin plugin : server.plugins) {
			plugin.onDisable();
		}
	}
	
	// Reads plugin.yml through the plug-in's class loader and enables its main class.
	public JavaPlugin load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		// A jar without plugin.yml fails later with NullPointerException, whereas Bukkit rejects
		// it with InvalidDescriptionException.
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		Map<String, Command> declared = new HashMap<>();
		if (description.get("commands") instanceof Map<?, ?> names) {
			for (Object name : names.keySet()) {
				declared.put(name.toString(), new Command());
			}
		}
		JavaPlugin plugin = loader.loadClass((String) description.get("main")).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")), declared);
		commands.putAll(declared);
		plugins.add(plugin);
		plugin.onEnable();
		System.out.println("Enabled " + description.get("name"));
		return plugin;
	}
	
	public void run(String line) {
		String[] words = line.split(" +");
		try {
			if (line.startsWith("/")) {
				command(console, line.substring(1));
			} else if (words.length > 1 && words[1].startsWith("/")) {
				command(online(words[0]), line.substring(line.indexOf('/') + 1));
			} else if (!line.isEmpty()) {
				switch (words[0]) {
				case "join" -> join(words[1]);
				case "quit" -> quit(online(words[1]));
				case "op" -> online(words[1]).setOp(true);
				case "perm" -> online(words[1]).addPermission(words[2]);
				case "move" -> move(online(words[1]), Double.parseDouble(words[2]), line.endsWith(" sprint"));
				case "damage" -> damage(online(words[1]));
				case "tick" -> tick(Integer.parseInt(words[1]));
				case "show" -> show(online(words[1]));
				default -> System.out.println("Unknown console line: " + line);
				}
			}
		} catch (RuntimeException e) {
			System.out.println("Cannot run \"" + line + "\": " + e);
		}
	}
	
	private Player online(String name) {
		Player player = getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}
	
	public Player join(String name) {
		Player player = new Player(name);
		players.put(name.toLowerCase(), player);
		fire(new PlayerJoinEvent(player));
		return player;
	}
	
	/**
	 * Fires no quit event, unlike Bukkit's server.
	 */
	public void quit(Player player) {
		players.remove(player.getName().toLowerCase());
	}
	
	public void move(Player player, double dy, boolean sprinting) {
		player.setSprinting(sprinting);
		fire(new PlayerMoveEvent(player, new Location(0), new Location(dy)));
	}
	
	public void damage(Player player) {
		fire(new EntityDamageEvent(player));
	}
	
	public void tick(int count) {
		for (int i = 0; i < count; i++) {
			currentTick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.due() <= currentTick) {
					tasks.remove(task);
					task.task().run();
				}
			}
		}
	}
	
	public void command(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command /" + words[0]);
			return;
		}
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while running /" + line);
			e.printStackTrace(System.out);
		}
	}
	
	public void show(Player player) {
		System.out.println(player.getName() + ": walk speed " + player.getWalkSpeed() + ", health " + player.getHealth() + "/" + player.getMaxHealth() + ", effects " + player.getActivePotionEffects().stream().map(effect -> effect.getType() + " " + effect.getAmplifier()).toList());
	}
	
	private void fire(Object event) {
		for (Listener listener : listeners) {
			// Only public handler methods are found, whereas Bukkit also calls non-public ones
			// declared on the listener class.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						e.printStackTrace(System.out);
					}
				}
			}
		}
	}
	
	public PluginManager getPluginManager() {
		return this;
	}
	
	public BukkitScheduler getScheduler() {
		return this;
	}
	
	/**
	 * Only an exact name matches, ignoring case; Bukkit's getPlayer also accepts a name prefix.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}
	
	/**
	 * The plugin argument is ignored; Bukkit refuses listeners from a plug-in that is not enabled.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}
	
	/**
	 * Returns no task id, unlike Bukkit's scheduler.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Task(currentTick + delay, task));
	}

}
