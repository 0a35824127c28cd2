// TAB stand-in.
package me.neznamy.tab.api;

import java.util.UUID;

public record TabPlayer(UUID uniqueId) {
}
