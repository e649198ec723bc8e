// Stand-in of a Paper/Folia server for running LormeVik without one, not the real server.
package standin;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Bukkit's scheduler and Folia's global and async ones: sync tasks on the main thread, async ones on a pool. */
public class Schedulers implements BukkitScheduler, GlobalRegionScheduler, AsyncScheduler {
    private static final class Task implements BukkitTask, ScheduledTask {
    }

    private final Executor main;
    private final Executor async;

    Schedulers(Executor main, Executor async) {
        this.main = main;
        this.async = async;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        main.execute(task);
        return new Task();
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        async.execute(task);
        return new Task();
    }

    @Override
    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task) {
        Task scheduled = new Task();
        main.execute(() -> task.accept(scheduled));
        return scheduled;
    }

    @Override
    public ScheduledTask runNow(Plugin plugin, Consumer<ScheduledTask> task) {
        Task scheduled = new Task();
        async.execute(() -> task.accept(scheduled));
        return scheduled;
    }
}
