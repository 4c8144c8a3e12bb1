// Stand-in for the Paper API, which no registry here serves: Folia's scheduler for tasks off the tick thread.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class AsyncScheduler {
    public void runNow(Plugin plugin, Consumer<ScheduledTask> task) {
        Bukkit.getServer().ticks().async(() -> task.accept(new ScheduledTask()));
    }
}
