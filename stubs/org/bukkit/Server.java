// Stand-in for a Minecraft server: loads the plug-in that plugin.yml names and lets the console play the players.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    final Map<String, Player> players = new HashMap<>();
    final List<String> played = new ArrayList<>();
    final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println(message);
        }

        public String getName() {
            return "CONSOLE";
        }
    };
    private final PluginManager pluginManager = new PluginManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public static void main(String[] args) throws Exception {
        Server server = Bukkit.server = new Server();
        File folder = new File(args.length > 0 ? args[0] : "server");
        new File(folder, "plugins").mkdirs();
        Path playedFile = folder.toPath().resolve("players.txt");
        if (Files.exists(playedFile)) {
            server.played.addAll(Files.readAllLines(playedFile));
        }

        URL yml = Server.class.getClassLoader().getResource("plugin.yml");
        Map<String, Object> description = new Yaml().load(yml.openStream());
        String main = (String) description.get("main");
        Map<String, Object> commands = (Map<String, Object>) description.get("commands");
        // the plug-in's own classes come from a class loader of their own, new each start
        String pluginPackage = main.substring(0, main.lastIndexOf('.') + 1);
        ClassLoader loader = new URLClassLoader(new URL[] {new URL(yml.toString().replace("plugin.yml", ""))}, Server.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith(pluginPackage)) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        // The plug-in is constructed before init gives it a server and data folder, so
        // getDataFolder returns null in its constructor here, unlike Bukkit, where both are set
        // before the constructor runs.
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(main).getConstructor().newInstance();
        plugin.init(server, new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split(" +");
            if (words.length < 2) {
                System.out.println("Lines: join NAME, quit NAME, respawn NAME, NAME /command args, stop");
            } else if (words[0].equals("join")) {
                Player player = new Player(words[1], server.played.contains(words[1]));
                server.players.put(words[1].toLowerCase(), player);
                if (!player.hasPlayedBefore()) {
                    server.played.add(words[1]);
                    Files.write(playedFile, List.of(words[1]), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                server.pluginManager.callEvent(new PlayerJoinEvent(player));
            } else if (words[0].equals("quit")) {
                // Quitting drops the player without any event, unlike Bukkit, which fires
                // PlayerQuitEvent.
                server.players.remove(words[1].toLowerCase());
            } else {
                Player player = Bukkit.getPlayer(words[0].equals("respawn") ? words[1] : words[0]);
                String label = words[1].substring(1);
                if (player == null) {
                    System.out.println("No such player online");
                } else if (words[0].equals("respawn")) {
                    server.pluginManager.callEvent(new PlayerRespawnEvent(player));
                } else if (words[1].startsWith("/") && commands.containsKey(label.toLowerCase())) {
                    // The result of onCommand is ignored here, unlike Bukkit, which sends the
                    // command's usage text from plugin.yml when it returns false.
                    plugin.onCommand(player, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 2, words.length));
                } else {
                    player.sendMessage("Unknown command");
                }
            }
        }
        plugin.onDisable();
    }
}
