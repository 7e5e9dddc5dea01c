// Stand-in for a Minecraft server's scheduler: a main thread that ticks 20 times a second and runs the sync tasks,
// and a pool that runs the async ones. Delays and periods are in ticks.
package stub;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class HostScheduler implements BukkitScheduler {

    private final Map<Integer, Task> tasks = new ConcurrentSkipListMap<Integer, Task>();
    private final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Thread main = new Thread(this::loop, "Server thread");
    private volatile boolean running = true;
    private volatile long tick;

    private class Task implements BukkitTask, Runnable {
        final int id = ids.incrementAndGet();
        final Runnable runnable;
        final long period;
        final boolean async;
        long next;

        Task(Runnable runnable, long delay, long period, boolean async) {
            this.runnable = runnable;
            this.next = tick + Math.max(delay, 1);
            this.period = period;
            this.async = async;
            tasks.put(id, this);
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable e) {
                Logger.getLogger("Server").log(Level.WARNING, "Task #" + id + " generated an exception", e);
            }
        }
    }

    void start() {
        main.start();
    }

    void stop() {
        running = false;
    }

    boolean isMainThread() {
        return Thread.currentThread() == main;
    }

    private void loop() {
        while (running) {
            tick++;
            for (Task task : tasks.values()) {
                if (task.next > tick)
                    continue;
                if (task.period > 0)
                    task.next += task.period;
                else
                    tasks.remove(task.id);
                if (task.async)
                    pool.execute(task);
                else
                    task.run();
            }
            try {
                // Sleeps a full 50 ms after the tasks run, so ticks run longer than a server's,
                // which subtracts the time the tick took.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * The plugin argument is ignored in every method here; a server's scheduler throws when the
     * plug-in is disabled.
     */
    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return new Task(task, 0, 0, false);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return new Task(task, 0, 0, true);
    }

    @Override
    public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
        FutureTask<T> future = new FutureTask<T>(task);
        new Task(future, 0, 0, false);
        return future;
    }

    @Override
    public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return new Task(task, delay, period, true).id;
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    @Override
    public void cancelAllTasks() {
        tasks.clear();
    }
}
