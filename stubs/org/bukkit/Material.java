// Bukkit stand-in: block data is its material.
package org.bukkit;

public enum Material {
    AIR, GRASS_BLOCK, COBBLESTONE, OAK_PLANKS, GLASS_PANE, OAK_DOOR, TORCH;

    /**
     * Ignores data, unlike Bukkit.
     */
    public Material createBlockData(String data) {
        return this;
    }
}
