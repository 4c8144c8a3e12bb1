// Stand-in for WorldEdit's Bukkit adapter: the stand-in WorldGuard works on Bukkit locations.
package com.sk89q.worldedit.bukkit;

import org.bukkit.Location;

public final class BukkitAdapter {
    private BukkitAdapter() {}

    public static Location adapt(Location location) { return location; }
}
