/*
 * Checks that the plugin reports the right platform, and that its sync and per-player schedulers
 * run tasks on the primary thread while its async one does not.
 */
package com.lormevik;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/** Runs as on Paper; FoliaSchedulerTest runs it again with the stand-in's Folia class present. */
class SchedulerTest extends Booted {

    boolean folia() {
        return false;
    }

    @Test
    void syncAndPlayerTasksRunOnTheMainThreadAsyncOffIt() throws Exception {
        assertEquals(folia(), plugin.isFolia());
        assertTrue(ranOnMainThread(plugin::runSync));
        assertFalse(ranOnMainThread(plugin::runAsync));
        assertTrue(ranOnMainThread(task -> plugin.runForPlayer(admin, task)));
    }

    private boolean ranOnMainThread(Consumer<Runnable> scheduler) throws Exception {
        CompletableFuture<Boolean> onMain = new CompletableFuture<>();
        scheduler.accept(() -> onMain.complete(Bukkit.isPrimaryThread()));
        // The five-second bound turns a task that never runs into a test failure rather than a
        // hang.
        return onMain.get(5, SECONDS);
    }
}
