// Bukkit stand-in: an offline-mode player, not an operator, at the spawn facing south.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public final class Player implements CommandSender {
    private final String name;
    private final World world;

    public Player(String name, World world) {
        this.name = name;
        this.world = world;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        // Hashes the bare name; Bukkit's offline mode hashes "OfflinePlayer:" plus the name.
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public Location getLocation() {
        return new Location(world, 0.5, 65, 0.5);
    }

    public World getWorld() {
        return world;
    }

    public void sendMessage(String message) {
        Bukkit.getServer().sendMessage("[" + name + "] " + message);
    }

    public boolean hasPermission(String permission) {
        return false;
    }
}
