// Stand-in for the Paper API, which no registry here serves: Folia's scheduler that follows an entity; a task whose entity is gone does not run, its
// retired callback (if any) runs instead.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

public class EntityScheduler {
    private final Entity entity;

    public EntityScheduler(Entity entity) { this.entity = entity; }

    public void run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        runDelayed(plugin, task, retired, 1);
    }

    public void runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
        Bukkit.getServer().ticks().later(delayTicks, () -> {
            if (entity.isValid()) task.accept(new ScheduledTask());
            else if (retired != null) retired.run();
        });
    }
}
