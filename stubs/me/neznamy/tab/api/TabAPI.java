// TAB stand-in.
package me.neznamy.tab.api;

import java.util.UUID;

import me.neznamy.tab.api.tablist.TabListFormatManager;

public final class TabAPI {
    private static final TabAPI INSTANCE = new TabAPI();
    private final TabListFormatManager tabListFormatManager = new TabListFormatManager();

    public static TabAPI getInstance() {
        return INSTANCE;
    }

    public TabListFormatManager getTabListFormatManager() {
        return tabListFormatManager;
    }

    public TabPlayer getPlayer(UUID uniqueId) {
        // Never null here; TAB gives null for a UUID that is not online.
        return new TabPlayer(uniqueId);
    }
}
