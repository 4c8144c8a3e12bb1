// Stand-in for CoreProtect's API (enabled, version 10): each removal logged is printed by the server.
package net.coreprotect;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class CoreProtectAPI {
    public boolean isEnabled() { return true; }

    public int APIVersion() { return 10; }

    public boolean logRemoval(String user, Location location, Material type, BlockData blockData) {
        Bukkit.getServer().print("[CoreProtect] removal by " + user + " at " + location.getBlock() + ": " + type);
        return true;
    }
}
