// Bukkit stand-in: a flat world, grass up to y=64.
package org.bukkit;

import java.util.*;

public final class World {
    private final Map<Block, Material> blocks = new HashMap<>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public int getHighestBlockYAt(Location location) {
        int y = 319;
        while (y > -64 && getBlockAt(location.getBlockX(), y, location.getBlockZ()).getType() == Material.AIR) {
            y--;
        }
        return y;
    }

    public record Block(World world, int x, int y, int z) {
        public Material getType() {
            return world.blocks.getOrDefault(this, y <= 64 ? Material.GRASS_BLOCK : Material.AIR);
        }

        public void setType(Material type, boolean applyPhysics) {
            // applyPhysics is ignored; Bukkit updates neighbouring blocks when it is true.
            world.blocks.put(this, type);
        }

        public void setBlockData(Material data, boolean applyPhysics) {
            setType(data, applyPhysics);
        }

        public Location getLocation() {
            return new Location(world, x, y, z);
        }
    }
}
