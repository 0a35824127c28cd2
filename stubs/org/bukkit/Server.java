// Stand-in of the Minecraft server and its console; main is the start.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Server implements CommandSender {
    public final JavaPlugin plugin;
    public final Map<String, Object> description;
    final Map<String, Player> players = new LinkedHashMap<>();
    private final List<String> enabledPlugins;
    private final List<Listener> listeners = new ArrayList<>();
    private final World world = new World();
    private final StringBuilder output = new StringBuilder();

    public Server(String... enabledPlugins) throws ReflectiveOperationException {
        this.enabledPlugins = List.of(enabledPlugins);
        Bukkit.server = this;
        description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Server server = new Server("TAB");
        new Scanner(System.in).useDelimiter("\\R").forEachRemaining(line -> System.out.print(server.run(line)));
    }

    public String run(String line) {
        output.setLength(0);
        String[] words = line.split(" ", 2);
        if (line.startsWith("/")) {
            dispatch(this, line);
        } else if (words.length == 2) {
            Player player = players.get(words[0]);
            if (player == null) {
                player = new Player(words[0], world);
                players.put(words[0], player);
                callEvent(new PlayerJoinEvent(player));
            }
            if (words[1].startsWith("/")) {
                dispatch(player, words[1]);
            } else {
                AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player);
                // Fired on the calling thread; Bukkit fires player chat from an async thread.
                callEvent(chat);
                sendMessage(String.format(chat.getFormat(), words[0], words[1]));
            }
        }
        return output.toString();
    }

    private void dispatch(CommandSender sender, String text) {
        String[] words = text.substring(1).split(" +");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sendMessage("Unknown command.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    public void sendMessage(String message) {
        output.append(message).append('\n');
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public Server getPluginManager() {
        return this;
    }

    public Server getScheduler() {
        return this;
    }

    public boolean isPluginEnabled(String name) {
        return enabledPlugins.contains(name);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // The plugin argument is ignored, unlike Bukkit, which ties each listener to its plugin.
        listeners.add(listener);
    }

    public void runTask(JavaPlugin plugin, Runnable task) {
        // Runs the task at once on the caller's thread; Bukkit runs it on the next server tick.
        task.run();
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        // Ignores the delay and runs at once; Bukkit waits that many ticks.
        task.run();
    }
}
