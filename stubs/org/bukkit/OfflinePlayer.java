// Stand-in for the Bukkit API (no registry here serves it): only what CitizenID calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    boolean isOnline();

    boolean hasPlayedBefore();

    UUID getUniqueId();
}
