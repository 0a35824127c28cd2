// TAB stand-in: keeps each player's prefix.
package me.neznamy.tab.api.tablist;

import java.util.*;

import me.neznamy.tab.api.TabPlayer;

public final class TabListFormatManager {
    public final Map<UUID, String> prefixes = new HashMap<>();

    public void setPrefix(TabPlayer player, String prefix) {
        prefixes.put(player.uniqueId(), prefix);
    }
}
