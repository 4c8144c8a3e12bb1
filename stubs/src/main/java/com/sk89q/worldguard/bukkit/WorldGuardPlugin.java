// Stand-in for WorldGuard's Bukkit plug-in, which no registry here serves.
package com.sk89q.worldguard.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class WorldGuardPlugin implements Plugin {
    /**
     * WorldGuard's LocalPlayer wraps the player; here only the name is kept.
     */
    public record LocalPlayer(String getName) {}

    private static final WorldGuardPlugin INSTANCE = new WorldGuardPlugin();

    public static WorldGuardPlugin inst() { return INSTANCE; }

    public String getName() { return "WorldGuard"; }

    public LocalPlayer wrapPlayer(Player player) { return new LocalPlayer(player.getName()); }
}
