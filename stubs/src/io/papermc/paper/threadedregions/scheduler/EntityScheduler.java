// Stand-in of the Folia API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.plugin.Plugin;

public interface EntityScheduler {
    /** Runs the task for the entity; once the entity is removed, runs retired instead and returns null. */
    ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired);
}
