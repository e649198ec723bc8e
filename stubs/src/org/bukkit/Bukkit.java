// Stand-in of the Paper API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import standin.Server;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    /** Host side: the server that the static calls below reach. */
    public static void setServer(Server running) {
        server = running;
    }

    public static PluginManager getPluginManager() {
        return server.getEvents();
    }

    public static BukkitScheduler getScheduler() {
        return server.getSchedulers();
    }

    public static GlobalRegionScheduler getGlobalRegionScheduler() {
        return server.getSchedulers();
    }

    public static AsyncScheduler getAsyncScheduler() {
        return server.getSchedulers();
    }

    public static boolean isPrimaryThread() {
        return server.isPrimaryThread();
    }
}
