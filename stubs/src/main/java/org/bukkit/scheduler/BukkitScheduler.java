// Stand-in for the Paper API, which no registry here serves: the server's ticks. Time moves only when the server steps a tick: a task runs on the tick
// it is due (the next one at the earliest); async tasks run on other threads and are finished
// before a tick, or a console line, returns.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private record Task(long due, long order, Runnable task) {}

    private final Server server;
    private final PriorityQueue<Task> queue =
            new PriorityQueue<>(Comparator.comparingLong(Task::due).thenComparingLong(Task::order));
    private final List<Future<?>> pending = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "async");
        thread.setDaemon(true);
        return thread;
    });
    private long tick, order;

    public BukkitScheduler(Server server) { this.server = server; }

    public void runTask(Plugin plugin, Runnable task) { later(1, task); }

    public void runTaskLater(Plugin plugin, Runnable task, long delayTicks) { later(delayTicks, task); }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) { async(task); }

    public synchronized long getCurrentTick() { return tick; }

    public synchronized void later(long delayTicks, Runnable task) {
        queue.add(new Task(tick + Math.max(1, delayTicks), order++, task));
    }

    public synchronized void async(Runnable task) { pending.add(async.submit(task)); }

    /** Steps one tick: runs every task now due, in the order they were scheduled. */
    public void tick() {
        synchronized (this) { tick++; }
        for (Task task; (task = nextDue()) != null; ) {
            try {
                task.task().run();
            } catch (RuntimeException e) {
                server.print("[Server] task failed: " + e);
            }
        }
        awaitAsync();
    }

    private synchronized Task nextDue() {
        return queue.isEmpty() || queue.peek().due() > tick ? null : queue.poll();
    }

    public void awaitAsync() {
        while (true) {
            Future<?> next;
            synchronized (this) {
                if (pending.isEmpty()) return;
                next = pending.remove(0);
            }
            try {
                next.get();
            } catch (ExecutionException e) {
                server.print("[Server] async task failed: " + e.getCause());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
