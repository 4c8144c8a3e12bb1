// Stand-in for the Paper API, which no registry here serves: Folia's scheduler for the region owning a location; on the one-threaded stand-in it runs
// on the server's ticks.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class RegionScheduler {
    public void run(Plugin plugin, Location location, Consumer<ScheduledTask> task) {
        runDelayed(plugin, location, task, 1);
    }

    public void runDelayed(Plugin plugin, Location location, Consumer<ScheduledTask> task, long delayTicks) {
        Bukkit.getServer().ticks().later(delayTicks, () -> task.accept(new ScheduledTask()));
    }
}
