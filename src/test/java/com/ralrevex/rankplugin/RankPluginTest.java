package com.ralrevex.rankplugin;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.*;

import me.neznamy.tab.api.TabAPI;

import org.bukkit.*;
import org.junit.*;

public class RankPluginTest {
    private Server server;

    @Before
    public void start() throws Exception {
        // With the file gone, the stub's saveDefaultConfig writes the bundled config again, so
        // nothing an earlier test saved carries over.
        Files.deleteIfExists(Path.of("plugins/RankPlugin/config.yml"));
        server = new Server("TAB");
    }

    private void expect(String line, String output) {
        // Strips each section sign and the character after it (the colour codes), so the expected
        // text can be written without colours.
        assertTrue(server.run(line).replaceAll("\u00a7.", "").contains(output));
    }

    private Material block(int x, int y, int z) {
        return Bukkit.getPlayerExact("Bob").getWorld().getBlockAt(x, y, z).getType();
    }

    private List<String> complete(String args) {
        return server.plugin.getCommand("rank").tabComplete(server, "rank", args.split(" "));
    }

    @Test
    public void listsAndViewsRanks() {
        expect("/ranks", "diamond, netherite, traaine, mod, admin, owner");
        expect("Bob /rank view Bob", "[Bob] Bob's rank: [Diamond] diamond");
        expect("/rank view Ann", "must be online");
        expect("/rank", "Usage: /rank <set|view>");
    }

    @Test
    public void setsRanksThatLast() throws Exception {
        expect("Bob /rank set Bob owner", "Only an owner");
        expect("/rank set Bob owner", "[Bob] Your rank is now [Owner] owner\nSet Bob to");
        // The new server reads the config file saved by the line above, so Bob is still an owner
        // and may set ranks.
        server = new Server();
        expect("Bob /rank set Ann mod", "must be online");
        expect("Bob /rank set Bob king", "Unknown rank");
        expect("Bob /rank set Bob mod", "Set Bob to [Mod]");
    }

    @Test
    public void buildsHouseFromNetherite() {
        expect("/build", "Only players");
        expect("Bob /build", "need the Netherite rank");
        server.run("/rank set Bob netherite");
        expect("Bob /build shed", "Usage: /build");
        expect("Bob /build", "house was built");
        assertEquals(List.of(Material.COBBLESTONE, Material.OAK_PLANKS, Material.OAK_DOOR, Material.OAK_DOOR, Material.TORCH),
                List.of(block(0, 64, 6), block(3, 66, 6), block(0, 65, 3), block(0, 66, 3), block(0, 65, 6)));
    }

    @Test
    public void showsPrefixInChatAndTab() throws Exception {
        // Read once here, because the map belongs to the static TabAPI singleton and outlives the
        // restart below.
        Map<?, String> prefixes = TabAPI.getInstance().getTabListFormatManager().prefixes;
        expect("Tab hi", "[Diamond] Tab: hi");
        Object tab = Bukkit.getPlayerExact("Tab").getUniqueId();
        assertEquals("\u00a7b[Diamond] ", prefixes.get(tab));
        server.run("/rank set Tab mod");
        assertEquals("\u00a79[Mod] ", prefixes.get(tab));
        // Started without TAB, so a new player still chats but gets no tab prefix.
        server = new Server();
        expect("NoTab hi", "NoTab: hi");
        assertEquals(null, prefixes.get(Bukkit.getPlayerExact("NoTab").getUniqueId()));
    }

    @Test
    public void completesRankArguments() {
        // Chatting makes Bob join, so he is online for name completion.
        server.run("Bob hi");
        assertEquals(List.of("set"), complete("s"));
        assertEquals(List.of("Bob"), complete("view B"));
        assertEquals(List.of("mod"), complete("set Bob m"));
    }
}
