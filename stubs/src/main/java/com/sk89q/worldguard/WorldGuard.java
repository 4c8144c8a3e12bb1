// Stand-in for WorldGuard, which no registry here serves: cuboid regions with member names; BUILD
// is denied inside a region to anyone who is not a member of it.
package com.sk89q.worldguard;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin.LocalPlayer;
import com.sk89q.worldguard.protection.flags.Flags;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Location;

public class WorldGuard {
    public record Region(int[] min, int[] max, List<String> members) {
        boolean contains(Location l) {
            double[] p = {l.getX(), l.getY(), l.getZ()};
            for (int i = 0; i < 3; i++) if (p[i] < min[i] || p[i] >= max[i] + 1) return false;
            return true;
        }
    }

    public class Platform {
        public RegionContainer getRegionContainer() { return new RegionContainer(); }
    }

    public class RegionContainer {
        public RegionQuery createQuery() { return new RegionQuery(); }
    }

    public class RegionQuery {
        /**
         * WorldGuard's own query also weighs region priorities, flag values and the global region;
         * this stub denies BUILD to any non-member inside any region and passes every other query.
         */
        public boolean testState(Location location, LocalPlayer player, Flags... flags) {
            if (!Arrays.asList(flags).contains(Flags.BUILD)) return true;
            return regions.values().stream().noneMatch(r -> r.contains(location) && !r.members().contains(player.getName()));
        }
    }

    private static final WorldGuard INSTANCE = new WorldGuard();
    private final Map<String, Region> regions = new ConcurrentHashMap<>();

    public static WorldGuard getInstance() { return INSTANCE; }

    public Platform getPlatform() { return new Platform(); }

    public void addRegion(String name, int[] corner1, int[] corner2, List<String> members) {
        int[] min = new int[3], max = new int[3];
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(corner1[i], corner2[i]);
            max[i] = Math.max(corner1[i], corner2[i]);
        }
        regions.put(name, new Region(min, max, members));
    }

    public void clearRegions() { regions.clear(); }
}
