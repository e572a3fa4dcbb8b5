// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks at their tick as the server advances time; nothing runs on its own. */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int  nextId = 1;

    private final class Task {
        final int id; final Runnable run; final long period; long due;
        Task(Runnable run, long delay, long period) {
            this.id = nextId++; this.run = run; this.period = period; this.due = currentTick + Math.max(1, delay);
        }
    }

    public int runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        Task t = new Task(task, delay, 0);
        tasks.add(t);
        return t.id;
    }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        Task t = new Task(task, delay, Math.max(1, period));
        tasks.add(t);
        return t.id;
    }

    /** Advances time tick by tick, running each task that falls due, in the order scheduled. */
    public void advance(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Task t : new ArrayList<>(tasks)) {
                if (t.due != currentTick) continue;
                if (t.period > 0) t.due += t.period; else tasks.remove(t);
                t.run.run();
            }
        }
    }
}
