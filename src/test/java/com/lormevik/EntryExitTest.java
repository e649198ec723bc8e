/*
 * Sets up regions a (x 0 to 9) and b (x 10 to 19) side by side and a Watcher listener, registered
 * under the plug-in, that records enter and exit events and cancels entry into the region named in
 * refuse. The guest starts outside both regions at x -5.5. walk moves the guest and returns the
 * block where the guest ended up, which shows whether a move was undone.
 */
package com.lormevik;

import static org.junit.jupiter.api.Assertions.*;

import com.lormevik.api.RegionEnterEvent;
import com.lormevik.api.RegionExitEvent;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

class EntryExitTest extends Booted {
    private final List<String> seen = new ArrayList<>();
    private String refuse = "";
    private StandInPlayer guest;

    /** Another plug-in's listener: records the events and cancels entering the region named in refuse. */
    public class Watcher implements Listener {
        @EventHandler
        public void onEnter(RegionEnterEvent event) {
            seen.add("enter " + event.getRegionId());
            event.setCancelled(event.getRegionId().equals(refuse));
        }

        @EventHandler
        public void onExit(RegionExitEvent event) {
            seen.add("exit " + event.getRegionId());
        }
    }

    @BeforeEach
    void regions() {
        define("a", 0, 60, 0, 9, 70, 9);
        define("b", 10, 60, 0, 19, 70, 9);
        Bukkit.getPluginManager().registerEvents(new Watcher(), plugin);
        guest = server.addPlayer("Guest", -5.5, 64, 5.5);
    }

    private String walk(double x, double z) {
        // Returns the location after the listeners have handled the move.
        Location now = server.move(guest, x, 64, z);
        return now.getBlockX() + "," + now.getBlockZ();
    }

    @Test
    void crossingFiresExitThenEnterAndOthersMayCancel() {
        say("rg flag b exit allow");
        walk(5.5, 5.5);
        walk(15.5, 5.5);
        // Crossing from a into b fires a's exit before b's entry.
        assertEquals(List.of("enter a", "exit a", "enter b"), seen);
        refuse = "a";
        // Another listener cancelled the entry into a, so the guest stays in b at 15,5.
        assertEquals("15,5", walk(5.5, 5.5));
        assertEquals("16,5", walk(16.5, 5.5));
    }

    @Test
    void deniedEntryOrExitTurnsThePlayerBack() {
        say("rg flag a entry deny");
        // The guest stays at block -6, which is where x -5.5 falls.
        assertEquals("-6,5", walk(5.5, 5.5));
        StandInPlayer mod = server.addPlayer("Mod", -5.5, 64, 5.5, "region.bypass");
        // Bypass ignores the entry deny.
        assertEquals(5, server.move(mod, 5.5, 64, 5.5).getBlockX());
        say("rg flag b exit deny");
        // Moving into b is allowed; b's exit deny then keeps the guest from leaving.
        assertEquals("15,5", walk(15.5, 5.5));
        assertEquals("15,5", walk(25.5, 5.5));
    }

    @Test
    void globalRegionIsTheFallbackEverywhere() {
        // A zero-size selection under the id __global__ still applies where no other region does.
        define("__global__", 0, 0, 0, 0, 0, 0);
        say("rg flag __global__ build deny");
        say("rg flag __global__ entry deny");
        assertFalse(server.breakBlock(guest, 500, 64, -500));
        walk(5.5, 5.5);
        // The global entry deny keeps the guest in a instead of stepping out to x 50.
        assertEquals("5,5", walk(50.5, 5.5));
    }
}
