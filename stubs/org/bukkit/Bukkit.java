// Stand-in for the Bukkit API (no registry here serves it): only what CitizenID calls.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    /**
     * Exact names only; Bukkit also matches prefixes.
     */
    public static Player getPlayer(String name) {
        return server.players.get(name.toLowerCase());
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        return player != null ? player : new Player(name, server.played.contains(name));
    }
}
