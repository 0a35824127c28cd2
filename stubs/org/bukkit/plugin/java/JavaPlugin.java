// Bukkit stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.bukkit.*;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Config config;

    public void onEnable() {
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginCommand getCommand(String name) {
        return ((Map<?, ?>) getServer().description.get("commands")).containsKey(name) ? commands.computeIfAbsent(name, PluginCommand::new) : null;
    }

    private Path configFile() {
        return Path.of("plugins", (String) getServer().description.get("name"), "config.yml");
    }

    public void saveDefaultConfig() {
        if (Files.notExists(configFile())) {
            // Loads and re-dumps the YAML, so comments and layout are lost; Bukkit copies the
            // bundled file as it is.
            config = new Config(new Yaml().load(getClass().getResourceAsStream("/config.yml")));
            saveConfig();
        }
    }

    public Config getConfig() {
        try {
            // A missing file throws here; Bukkit gives a config with the bundled defaults instead.
            return config != null ? config : (config = new Config(new Yaml().load(Files.readString(configFile()))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), new Yaml().dump(config.root));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public record Config(Map<String, Object> root) {
        public String getString(String path, String def) {
            Object node = root;
            for (String key : path.split("\\.")) {
                node = node instanceof Map<?, ?> map ? map.get(key) : null;
            }
            return node == null ? def : node.toString();
        }

        @SuppressWarnings("unchecked")
        public void set(String path, Object value) {
            Map<String, Object> map = root;
            String[] keys = path.split("\\.");
            for (int i = 0; i < keys.length - 1; i++) {
                map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
            }
            map.put(keys[keys.length - 1], value);
        }
    }
}
