// Stand-in for a Minecraft server: the host's part only (no worlds, no network), driven by console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

public class StandInServer {

	private final Server server = new Server();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final int maxPlayers;
	private final PrintStream out;

	/** The console holds every permission. */
	private final CommandSender console = new CommandSender() {
		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public void sendMessage(String message) {
			out.println(message);
		}
	};

	/** Loads each plugins/*.jar of the folder, registers its commands and enables it. */
	public StandInServer(File folder, int maxPlayers, PrintStream out) throws Exception {
		this.maxPlayers = maxPlayers;
		this.out = out;
		Bukkit.setServer(server);
		File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars) {
			JavaPlugin plugin = new PluginClassLoader(jar).createPlugin();
			for (String name : plugin.getDescription().getCommands().keySet()) {
				commands.put(name.toLowerCase(), plugin.getCommand(name));
			}
			plugins.add(plugin);
			// Each plugin is enabled right after its own jar loads, before the next jar is read; a
			// Bukkit server loads every plugin first and then enables them.
			plugin.onEnable();
		}
	}

	public void dispatch(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("login") && words.length == 2) {
			login(new Player(words[1], out));
		} else if (words[0].equals("ping") && words.length == 1) {
			ServerListPingEvent event = new ServerListPingEvent(server.getOnlinePlayers().size(), maxPlayers);
			server.getPluginManager().callEvent(event);
			out.println("Server list: " + event.getNumPlayers() + "/" + event.getMaxPlayers() + " players");
		} else if (words[0].equals("as") && words.length > 2) {
			Player player = server.getOnlinePlayers().stream().filter(p -> p.getName().equals(words[1])).findFirst().orElse(null);
			if (player == null) {
				out.println(words[1] + " is not online");
			} else {
				command(player, Arrays.copyOfRange(words, 2, words.length));
			}
		} else {
			command(console, words);
		}
	}

	private void login(Player player) {
		int online = server.getOnlinePlayers().size();
		PlayerLoginEvent event = new PlayerLoginEvent(online >= maxPlayers ? PlayerLoginEvent.Result.KICK_FULL : PlayerLoginEvent.Result.ALLOWED);
		server.getPluginManager().callEvent(event);
		if (event.getResult() == PlayerLoginEvent.Result.ALLOWED) {
			server.getOnlinePlayers().add(player);
			out.println(player.getName() + " logged in (" + (online + 1) + " online)");
		} else {
			out.println(player.getName() + " was refused: " + event.getResult());
		}
	}

	private void command(CommandSender sender, String[] words) {
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			out.println("Unknown command. Type a plugin command, login <name>, as <name> <command>, ping or stop.");
		} else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			// Disabled here in load order; Bukkit disables plugins in reverse order.
			plugin.onDisable();
		}
	}

	/** Started in the folder that holds plugins/; the optional argument is the server's max players. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
		StandInServer server = new StandInServer(new File("."), args.length > 0 ? Integer.parseInt(args[0]) : 20, System.out);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
			if (!line.trim().isEmpty()) {
				server.dispatch(line);
			}
		}
		server.stop();
	}
}
