// Stand-in for the Bukkit API (no registry here serves it): only what CitizenID calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.command.CommandSender;

public class Inventory {

    private final CommandSender holder;
    private final List<ItemStack> contents = new ArrayList<>();

    public Inventory(CommandSender holder) {
        this.holder = holder;
    }

    /**
     * Bukkit returns leftovers; this never fills.
     */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            contents.add(item);
            holder.sendMessage("got " + item.getAmount() + " " + item.getType() + " \"" + item.getItemMeta().getDisplayName() + "\" " + item.getItemMeta().getLore());
        }
    }
}
