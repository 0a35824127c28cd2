/*
 * Implements a rank plugin: each player's rank is stored in the plugin config under their UUID,
 * and it decides chat prefixes, tab-list prefixes and who may set ranks or use /build. The rank,
 * ranks and build commands go through one executor and one tab completer. Rank changes are saved
 * straight to the config and pushed to the TAB plugin's tab list when TAB is enabled. /build
 * clears an area in front of the player and places a small furnished house of fixed size there.
 */
package com.ralrevex.rankplugin;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import me.neznamy.tab.api.TabAPI;
import me.neznamy.tab.api.TabPlayer;
import me.neznamy.tab.api.tablist.TabListFormatManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class RankPlugin extends JavaPlugin implements CommandExecutor, TabCompleter, Listener {
    /**
     * Ordered lowest to highest; a rank's index is its power in hasRankOrHigher, and stored rank
     * names are compared in lower case.
     */
    private final List<String> rankOrder = List.of("diamond", "netherite", "traaine", "mod", "admin", "owner");

    @Override
    public void onEnable() {
        saveDefaultConfig();
        for (String commandName : List.of("rank", "ranks", "build")) {
            // getCommand returns null for a command not declared in the plugin's descriptor, so a
            // missing declaration fails startup here.
            PluginCommand command = Objects.requireNonNull(getCommand(commandName));
            command.setExecutor(this);
            command.setTabCompleter(this);
        }
        getServer().getPluginManager().registerEvents(this, this);
        // Runs on the next tick to give tab prefixes to players already online when the plugin is
        // enabled.
        getServer().getScheduler().runTask(this, () -> Bukkit.getOnlinePlayers().forEach(this::updateTabPrefix));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Switching on the command name rather than the label lets aliases reach the same handler;
        // returning false makes Bukkit print the command's usage.
        return switch (command.getName().toLowerCase(Locale.ROOT)) {
            case "rank" -> handleRank(sender, args);
            case "ranks" -> {
                sender.sendMessage(color("&eRanks (low to high): &b" + String.join("&7, &b", rankOrder)));
                yield true;
            }
            case "build" -> handleBuild(sender, args);
            default -> false;
        };
    }

    private boolean handleRank(CommandSender sender, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(color("&eUsage: /rank <set|view> <player> [rank]"));
            return true;
        }

        // view needs exactly two arguments; any other shape, such as "view" with three arguments,
        // falls through to the set usage check below.
        if (args[0].equalsIgnoreCase("view") && args.length == 2) {
            Player target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                sender.sendMessage(color("&cThat player must be online."));
                return true;
            }
            sender.sendMessage(color("&e" + target.getName() + "'s rank: " + displayRank(getRank(target))));
            return true;
        }

        if (!(args[0].equalsIgnoreCase("set") && args.length == 3)) {
            sender.sendMessage(color("&eUsage: /rank set <player> <rank>"));
            return true;
        }

        // Permission is checked before the target or rank is parsed, so unauthorised senders learn
        // nothing about online players.
        if (!canManageRanks(sender)) {
            sender.sendMessage(color("&cOnly an owner or server operator can set ranks."));
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[1]);
        String rank = args[2].toLowerCase(Locale.ROOT);
        if (target == null) {
            sender.sendMessage(color("&cThat player must be online."));
            return true;
        }
        if (!rankOrder.contains(rank)) {
            sender.sendMessage(color("&cUnknown rank. Use /ranks."));
            return true;
        }

        // The rank is keyed by UUID, so it survives name changes; saveConfig writes it to disk at
        // once.
        getConfig().set("players." + target.getUniqueId(), rank);
        saveConfig();
        updateTabPrefix(target);
        target.sendMessage(color("&aYour rank is now " + displayRank(rank)));
        sender.sendMessage(color("&aSet " + target.getName() + " to " + displayRank(rank)));
        return true;
    }

    private boolean handleBuild(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can build houses.");
            return true;
        }
        // Accepts either no argument or the single word "house", in any case.
        if (args.length > 1 || (args.length == 1 && !args[0].equalsIgnoreCase("house"))) {
            sender.sendMessage(color("&eUsage: /build [house]"));
            return true;
        }
        if (!hasRankOrHigher(player, "netherite") && !player.hasPermission("rankplugin.build")) {
            sender.sendMessage(color("&cYou need the Netherite rank to use /build."));
            return true;
        }
        buildHouse(player);
        player.sendMessage(color("&aA starter house was built in front of you."));
        return true;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        // %1$s and %2$s are the player's display name and the message; the prefix is
        // colour-translated together with the rest of the format.
        event.setFormat(color(getPrefix(event.getPlayer()) + "&f%1$s&7: &f%2$s"));
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Waits 10 ticks (half a second at 20 ticks per second); if TAB has no record of the
        // player yet, the null check in updateTabPrefix skips the prefix.
        Bukkit.getScheduler().runTaskLater(this, () -> updateTabPrefix(event.getPlayer()), 10L);
    }

    private void updateTabPrefix(Player player) {
        if (!Bukkit.getPluginManager().isPluginEnabled("TAB")) {
            return;
        }

        try {
            TabListFormatManager manager = TabAPI.getInstance().getTabListFormatManager();
            TabPlayer tabPlayer = TabAPI.getInstance().getPlayer(player.getUniqueId());
            if (manager != null && tabPlayer != null) {
                manager.setPrefix(tabPlayer, color(getPrefix(player)));
            }
        } catch (NoClassDefFoundError | IllegalStateException ignored) {
            // TAB API unavailable; the tab prefix is skipped, chat still uses ranks.
        }
    }

    private void buildHouse(Player player) {
        Location origin = player.getLocation().getBlock().getLocation();
        // Place the house a few blocks in front of the player and avoid foundation in the air.
        int dx = Math.abs(player.getLocation().getDirection().getX()) > Math.abs(player.getLocation().getDirection().getZ())
                ? (player.getLocation().getDirection().getX() >= 0 ? 1 : -1) : 0;
        // Uses only the dominant horizontal axis of the look direction; e.g. direction (0.3, _,
        // -0.9) gives dx=0, dz=-1, so the house goes 6 blocks toward negative Z. On a tie Z wins.
        int dz = dx == 0 ? (player.getLocation().getDirection().getZ() >= 0 ? 1 : -1) : 0;
        origin.add(dx * 6, 0, dz * 6);

        World world = player.getWorld();
        // The floor at y-1 replaces the highest block of the centre column only; other columns may
        // sit higher or lower.
        int y = world.getHighestBlockYAt(origin) + 1;
        int size = 7;
        int height = 5;

        // With size 7, size/2 is 3, so every loop covers offsets -3..3, a 7x7 footprint; this pass
        // clears layers 0 to height inclusive.
        for (int x = -size / 2; x <= size / 2; x++) {
            for (int z = -size / 2; z <= size / 2; z++) {
                for (int yy = 0; yy <= height; yy++) {
                    world.getBlockAt(origin.getBlockX() + x, y + yy, origin.getBlockZ() + z).setType(Material.AIR, false);
                }
            }
        }

        for (int x = -size / 2; x <= size / 2; x++) {
            for (int z = -size / 2; z <= size / 2; z++) {
                world.getBlockAt(origin.getBlockX() + x, y - 1, origin.getBlockZ() + z).setType(Material.COBBLESTONE, false);
            }
        }

        for (int x = -size / 2; x <= size / 2; x++) {
            for (int z = -size / 2; z <= size / 2; z++) {
                // Walls fill layers 0..4 on the outer ring; layer 3 becomes a ring of glass panes.
                for (int yy = 0; yy < height; yy++) {
                    boolean wall = Math.abs(x) == size / 2 || Math.abs(z) == size / 2;
                    if (wall) {
                        world.getBlockAt(origin.getBlockX() + x, y + yy, origin.getBlockZ() + z)
                                .setType(yy == 3 ? Material.GLASS_PANE : Material.OAK_PLANKS, false);
                    }
                }
            }
        }

        for (int x = -size / 2; x <= size / 2; x++) {
            for (int z = -size / 2; z <= size / 2; z++) {
                // The roof sits on layer height (y+5), directly above the walls.
                world.getBlockAt(origin.getBlockX() + x, y + height, origin.getBlockZ() + z).setType(Material.OAK_PLANKS, false);
            }
        }

        // The door goes in the wall nearest the player (origin minus the facing offset); passing
        // false skips physics, so the two door halves are not updated against each other as they
        // are placed.
        world.getBlockAt(origin.getBlockX() - dx * (size / 2), y, origin.getBlockZ() - dz * (size / 2)).setType(Material.OAK_DOOR, false);
        world.getBlockAt(origin.getBlockX() - dx * (size / 2), y + 1, origin.getBlockZ() - dz * (size / 2)).setBlockData(Material.OAK_DOOR.createBlockData("[half=upper]"), false);
        // The torch stands on the floor at the centre of the house.
        world.getBlockAt(origin.getBlockX(), y, origin.getBlockZ()).setType(Material.TORCH, false);
    }

    private boolean canManageRanks(CommandSender sender) {
        return sender.hasPermission("rankplugin.rank.set") || sender instanceof Player player && hasRankOrHigher(player, "owner");
    }

    private boolean hasRankOrHigher(Player player, String required) {
        // An unknown stored rank gives index -1 and fails every check against a listed rank.
        return rankOrder.indexOf(getRank(player)) >= rankOrder.indexOf(required);
    }

    private String getRank(Player player) {
        // Players with no stored rank count as diamond, the lowest rank.
        return getConfig().getString("players." + player.getUniqueId(), "diamond").toLowerCase(Locale.ROOT);
    }

    private String getPrefix(Player player) {
        // Without a configured prefix the rank name is shown in grey brackets, e.g. "&7[mod] ".
        return getConfig().getString("ranks." + getRank(player) + ".prefix", "&7[" + getRank(player) + "] ");
    }

    private String displayRank(String rank) {
        // Prefix followed by the bare name, e.g. "&7[mod] mod" when ranks.mod.prefix is unset.
        return getConfig().getString("ranks." + rank + ".prefix", "&7[" + rank + "] ") + rank;
    }

    private String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (command.getName().equalsIgnoreCase("rank")) {
            if (args.length == 1) {
                return match(args[0], List.of("set", "view"));
            }
            if (args.length == 2) {
                // The second argument is a player name for both set and view.
                return match(args[1], Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList()));
            }
            if (args.length == 3 && args[0].equalsIgnoreCase("set")) {
                return match(args[2], rankOrder);
            }
        }
        return List.of();
    }

    private List<String> match(String input, List<String> options) {
        // Case-insensitive prefix match; an empty input matches every option, and input longer
        // than an option never matches it.
        return options.stream().filter(s -> s.regionMatches(true, 0, input, 0, input.length())).toList();
    }
}
