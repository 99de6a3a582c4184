// Stand-in for the Bukkit API (no registry here serves it): only what CitizenID calls.
package org.bukkit;

public enum Material {
    PAPER
}
