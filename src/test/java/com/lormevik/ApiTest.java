/*
 * Tests the public API's lookups and flag answers on two overlapping regions set up through
 * commands. It also checks that adding a region under an id already in use replaces the old region
 * in the manager.
 */
package com.lormevik;

import static org.junit.jupiter.api.Assertions.*;

import com.lormevik.api.LormeVikAPI;
import org.bukkit.Location;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

class ApiTest extends Booted {

    @Test
    void answersOtherPluginsQuestions() {
        // a covers x and z from 0 to 10 and b from 5 to 20, so they overlap from 5 to 10.
        define("a", 0, 60, 0, 10, 70, 10);
        define("b", 5, 60, 5, 20, 70, 20);
        // The higher priority makes b the top region where the two overlap.
        say("rg priority b 5");
        say("rg flag a build allow");
        say("rg flag b pvp deny");
        LormeVikAPI api = LormeVikAPI.getInstance();
        // Guest stands inside both regions.
        StandInPlayer guest = server.addPlayer("Guest", 7.5, 64, 7.5);
        Location overlap = guest.getLocation();

        assertEquals("b", api.getTopRegion(guest).id);
        assertEquals(2, api.getRegionsAt(guest).size());
        assertTrue(api.isInRegion(guest, "a"));
        assertFalse(api.isInRegion(guest, "nowhere"));
        assertEquals(5, api.getRegionById("b").priority);
        assertSame(api.getRegionManager("world"), api.getRegionManager(server.getWorld()));
        // -1 is b's pvp deny, read from the top region.
        assertEquals(-1, api.getFlagState(overlap, Region.PVP, guest.getUniqueId()));
        assertFalse(api.isAllowed(overlap, Region.PVP, guest.getUniqueId(), true));
        assertTrue(api.isAllowed(overlap, Region.USE, guest.getUniqueId(), true));
        // At 2,64,2 only a applies, and a allows build.
        assertTrue(api.canBuild(guest, at(2, 64, 2)));
        // Where no region decides, building is refused unless the player may bypass.
        assertFalse(api.canBuild(guest, at(50, 64, 50)));
        // region.bypass lets Mod build where no region decides.
        assertTrue(api.canBuild(server.addPlayer("Mod", 0, 64, 0, "region.bypass"), at(50, 64, 50)));
        assertNull(api.getTopRegion(at(-20, 64, -20)));
    }

    @Test
    void aRegionAddedUnderAnIdInUseReplacesTheOldOne() {
        define("a", 0, 60, 0, 10, 70, 10);
        RegionManager manager = LormeVikAPI.getInstance().getRegionManager("world");
        // Same id "a", different box: the old box no longer finds a region, and after removal
        // neither does the new one.
        manager.addRegion(new Region("a", "world", 30, 60, 30, 40, 70, 40));
        assertNull(manager.getTopRegion(2, 64, 2));
        manager.removeRegion("a");
        assertNull(manager.getTopRegion(35, 64, 35));
    }
}
