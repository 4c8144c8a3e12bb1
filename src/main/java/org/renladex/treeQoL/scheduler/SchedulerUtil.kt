/*
 * Sends tasks to Folia's region, entity or async schedulers when the server runs Folia, and to the
 * Bukkit scheduler otherwise. The location and player methods pass their target only on Folia;
 * without Folia, every sync method runs on the main thread and ignores that target.
 */
package org.renladex.treeQoL.scheduler

import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.Player
import org.renladex.treeQoL.TreeQoL
import org.renladex.treeQoL.util.VersionUtil

class SchedulerUtil(private val plugin: TreeQoL) {

    // Folia uses region, entity and async schedulers instead of the Bukkit scheduler.
    private val folia = VersionUtil.isFolia

    fun runSync(location: Location, task: Runnable) {
        if (folia) {
            // On Folia, the task runs on the thread that owns the region containing this location.
            plugin.server.regionScheduler.run(plugin, location) { task.run() }
        } else {
            Bukkit.getScheduler().runTask(plugin, task)
        }
    }

    fun runLater(location: Location, delayTicks: Long, task: Runnable) {
        if (folia) {
            plugin.server.regionScheduler.runDelayed(plugin, location, { task.run() }, delayTicks)
        } else {
            Bukkit.getScheduler().runTaskLater(plugin, task, delayTicks)
        }
    }

    fun runForPlayer(player: Player, task: Runnable) {
        if (folia) {
            // The null argument means no callback runs if the player entity is removed before the
            // task executes.
            player.scheduler.run(plugin, { task.run() }, null)
        } else {
            Bukkit.getScheduler().runTask(plugin, task)
        }
    }

    fun runForPlayerLater(player: Player, delayTicks: Long, task: Runnable) {
        if (folia) {
            player.scheduler.runDelayed(plugin, { task.run() }, null, delayTicks)
        } else {
            Bukkit.getScheduler().runTaskLater(plugin, task, delayTicks)
        }
    }

    fun runAsync(task: Runnable) {
        if (folia) {
            plugin.server.asyncScheduler.runNow(plugin) { task.run() }
        } else {
            Bukkit.getScheduler().runTaskAsynchronously(plugin, task)
        }
    }
}
