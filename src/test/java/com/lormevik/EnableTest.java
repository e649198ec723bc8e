/*
 * Checks that startup creates config.yml and regions.db and sets the API instance, and that
 * disabling clears it. A restart reloads stored regions and logs their count. When regions.db
 * cannot be opened, the failure is logged and regions can still be defined in memory.
 * restartLogging captures the messages logged during a start.
 */
package com.lormevik;

import static org.junit.jupiter.api.Assertions.*;

import com.lormevik.api.LormeVikAPI;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;

class EnableTest extends Booted {

    @Test
    void enableOpensAndCountsStoredRegionsDisableClearsTheApi() {
        assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
        assertTrue(new File(plugin.getDataFolder(), "regions.db").isFile());
        assertNotNull(LormeVikAPI.getInstance());
        define("a", 0, 60, 0, 10, 70, 10);
        define("b", 20, 60, 0, 30, 70, 10);

        stop();
        // Disabling the plug-in sets the API instance back to null.
        assertNull(LormeVikAPI.getInstance());
        List<String> log = restartLogging();
        // Both regions defined before the stop were read back from the database.
        assertTrue(log.contains("[LormeVik] Enabled! Loaded 2 regions"), log.toString());
        assertNotNull(LormeVikAPI.getInstance().getRegionById("b"));
        // region is accepted as a command name as well as rg.
        assertTrue(say("region").contains("LormeVik Help"));
    }

    @Test
    void aDatabaseThatWillNotOpenIsLoggedAndRegionsStayInMemory() throws IOException {
        stop();
        File db = new File(plugin.getDataFolder(), "regions.db");
        // A directory under the database's name keeps SQLite from opening it.
        Files.delete(db.toPath());
        assertTrue(db.mkdir());
        List<String> log = restartLogging();
        assertTrue(log.contains("[LormeVik] Could not open the database"), log.toString());
        // Defining still works; the region lives only in memory.
        assertTrue(define("a", 0, 60, 0, 10, 70, 10).contains("created successfully"));
    }

    /** Starts the plug-in again and returns what it logged meanwhile. */
    private List<String> restartLogging() {
        List<String> log = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // The handler is attached by logger name before start and removed in finally, so a failed
        // start does not leave it attached.
        Logger.getLogger("LormeVik").addHandler(handler);
        try {
            start();
        } finally {
            Logger.getLogger("LormeVik").removeHandler(handler);
        }
        return log;
    }
}
