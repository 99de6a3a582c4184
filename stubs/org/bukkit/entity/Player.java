// Stand-in for the Bukkit API (no registry here serves it): only what CitizenID calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Player implements CommandSender, OfflinePlayer, InventoryHolder {

    private final String name;
    private final boolean playedBefore;
    private final Inventory inventory;

    public Player(String name, boolean playedBefore) {
        this.name = name;
        this.playedBefore = playedBefore;
        this.inventory = new Inventory(this);
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(name) == this;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public UUID getUniqueId() {
        // Always the name-based offline UUID, unlike an online-mode Bukkit server, which uses the
        // account's UUID.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Inventory getInventory() {
        return inventory;
    }
}
