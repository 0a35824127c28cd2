// Bukkit stand-in.
package org.bukkit;

public enum Material {
    AIR, GRASS_BLOCK, COBBLESTONE, OAK_PLANKS, GLASS_PANE, OAK_DOOR, TORCH
}
