// Stand-in of the Paper API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task on the server's main thread. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /** Runs the task on another thread. */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
}
