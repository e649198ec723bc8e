package com.lormevik;

import static org.junit.jupiter.api.Assertions.*;

import com.lormevik.api.LormeVikAPI;
import java.io.File;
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
        Logger.getLogger("LormeVik").addHandler(handler);
        try {
            stop();
            assertNull(LormeVikAPI.getInstance());
            start();
        } finally {
            Logger.getLogger("LormeVik").removeHandler(handler);
        }
        assertTrue(log.contains("[LormeVik] Enabled! Loaded 2 regions"), log.toString());
        assertNotNull(LormeVikAPI.getInstance().getRegionById("b"));
        assertTrue(say("region").contains("LormeVik Help"));
    }
}
