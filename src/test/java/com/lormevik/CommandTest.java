/*
 * Types /rg subcommands as Admin, as a guest without permissions, or at the console, and asserts
 * the exact replies and the resulting region state, read by id through the API. Each test first
 * defines regions with Booted.define. Because replies are compared as whole strings, any change to
 * a message's wording or layout breaks these tests.
 */
package com.lormevik;

import static org.junit.jupiter.api.Assertions.*;

import com.lormevik.api.LormeVikAPI;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

class CommandTest extends Booted {

    /**
     * Null when no region has this id.
     */
    private Region region(String id) {
        return LormeVikAPI.getInstance().getRegionById(id);
    }

    @Test
    void defineTakesTheSelection() {
        // Admin has made no selection yet.
        assertTrue(say("rg define a").contains("Please select a region with WorldEdit first"));
        // The corners are given largest first; the reply shows the bounds ordered smallest to
        // largest.
        server.select(admin, 10, 70, 10, 0, 60, 0);
        assertTrue(say("rg define").contains("Usage: /rg define <region-id>"));
        // create is accepted in place of define.
        assertEquals("Region 'a' created successfully!\nBounds: (0,60,0) ~ (10,70,10)", say("rg create a"));
        assertTrue(say("rg define a").contains("Region 'a' already exists"));
        // The console has no selection, so no region b is made.
        assertEquals("Only players can use this command", console("rg define b"));
        assertNull(region("b"));
    }

    @Test
    void deleteRemovesTheRegion() {
        define("a", 0, 60, 0, 10, 70, 10);
        // remove and delete both delete a region.
        assertTrue(say("rg remove a").contains("Region 'a' deleted"));
        assertNull(region("a"));
        assertTrue(say("rg delete a").contains("Region 'a' not found"));
    }

    @Test
    void flagSetsShowsAndRefuses() {
        define("a", 0, 60, 0, 10, 70, 10);
        // yes counts as allow: allow reads as 1 and deny as -1.
        say("rg flag a pvp yes");
        say("rg flag a build deny");
        assertEquals(1, region("a").getFlagState(Region.PVP));
        assertEquals(-1, region("a").getFlagState(Region.BUILD));
        // The flag name is matched regardless of case, and with no value the command reports the
        // current state.
        assertEquals("a flag build: deny", say("rg flag a BUILD"));
        say("rg flag a build reset");
        assertEquals("a flag build: none", say("rg flag a build"));
        assertTrue(say("rg flag a fly deny").startsWith("Unknown flag: 'fly'\nAvailable flags: "));
        // A rejected value leaves the earlier pvp allow in place.
        assertEquals("Invalid value, use allow/deny/remove", say("rg flag a pvp maybe"));
        assertEquals(1, region("a").getFlagState(Region.PVP));
        assertTrue(say("rg flag b pvp deny").contains("Region 'b' not found"));
    }

    @Test
    void infoByIdOrWhereThePlayerStands() {
        define("a", 0, 60, 0, 10, 70, 10);
        say("rg flag a pvp deny");
        assertEquals("=== Region info: a ===\nWorld: world\nPriority: 0\nBounds: (0,60,0) ~ (10,70,10)\nFlags: pvp:deny",
                say("rg info a"));
        // Without an id, info lists the regions at Admin's position, 0.5,64,0.5, which lies inside
        // a.
        assertEquals("=== Regions at current location ===\na Priority: 0", say("rg info"));
        // The console has no position, so only the usage is shown.
        assertEquals("Usage: /rg info <region-id>", console("rg info"));
        server.move(admin, 50, 64, 50);
        assertEquals("No region at current location", say("rg info"));
    }

    @Test
    void listShowsTheWorldsRegions() {
        assertEquals("No regions in current world", say("rg list"));
        define("a", 0, 60, 0, 10, 70, 10);
        assertEquals("=== Region list (world) ===\na Priority: 0 Bounds: (0,60,0)~(10,70,10)", say("rg list"));
        assertEquals("Only players can use this command", console("rg list"));
    }

    @Test
    void priorityResortsOverlappingRegions() {
        define("low", 0, 60, 0, 10, 70, 10);
        // The regions overlap from 5 to 10 in x and z.
        define("high", 5, 60, 5, 15, 70, 15);
        say("rg priority high 10");
        assertEquals("high", LormeVikAPI.getInstance().getTopRegion(at(7, 64, 7)).id);
        // Raising low to 20 puts it above high's 10.
        assertEquals("Set low priority to 20", say("rg priority low 20"));
        assertEquals("low", LormeVikAPI.getInstance().getTopRegion(at(7, 64, 7)).id);
        // A non-number leaves the priority at 20.
        assertEquals("Invalid number: ten", say("rg priority low ten"));
        assertEquals(20, region("low").priority);
    }

    @Test
    void mergeJoinsAdjacentRegionsOnly() {
        // a ends at x 9 and b starts at x 10 over the same y and z, so they share a face.
        define("a", 0, 60, 0, 9, 70, 9);
        define("b", 10, 60, 0, 19, 70, 9);
        define("corner", 20, 71, 10, 25, 75, 15);
        assertEquals("Region c does not exist", say("rg merge a c"));
        assertEquals("Cannot merge a region with itself", say("rg merge a a"));
        // b and corner share an edge only, not a face.
        assertTrue(say("rg merge b corner").startsWith("These two regions are not adjacent, cannot merge!"));
        // The two boxes join into one box from x 0 to 19, so the point at x 15 now belongs to a.
        assertEquals("Merged region b into a\nCuboids: 1 + 1 = 1", say("rg merge a b"));
        assertNull(region("b"));
        assertEquals("a", LormeVikAPI.getInstance().getTopRegion(at(15, 64, 5)).id);
        // An L shape keeps both boxes: the corner between them stays outside.
        define("l", 20, 60, 0, 29, 70, 4);
        assertEquals("Merged region l into a\nCuboids: 1 + 1 = 2", say("rg merge a l"));
        assertNull(LormeVikAPI.getInstance().getTopRegion(at(25, 64, 8)));
    }

    @Test
    void flagsReloadHelpAndNoPermission() throws IOException {
        define("a", 0, 60, 0, 10, 70, 10);
        List<String> flags = List.of(say("rg flags").split("\n"));
        // One flag name per line, 20 in all.
        assertEquals(20, flags.size());
        assertTrue(flags.contains("use-wind-charge"));
        assertTrue(say("rg what").startsWith("=== LormeVik Help ==="));

        StandInPlayer guest = server.addPlayer("Guest", 0.5, 64, 0.5);
        assertEquals("[LormeVik] You do not have permission to do that", say(guest, "rg delete a"));
        File config = new File(plugin.getDataFolder(), "config.yml");
        // Overwrites the config; after reload, the prefix and the messages come from this file.
        Files.writeString(config.toPath(), "messages:\n  prefix: '&7> '\n  no-permission: 'Not yours'\n  reload: 'Reloaded'\n");
        assertEquals("> Reloaded", say("rg reload"));
        assertEquals("> Not yours", say(guest, "rg flag a pvp deny"));
        // The guest's flag command was refused, so pvp stays unset.
        assertEquals(0, region("a").getFlagState(Region.PVP));
    }

    @Test
    void tabCompletesSubcommandsIdsFlagsAndValues() {
        define("spawn", 0, 60, 0, 10, 70, 10);
        define("shop", 20, 60, 0, 30, 70, 10);
        assertTrue(server.tabComplete(admin, "rg ").containsAll(List.of("define", "merge", "reload")));
        assertEquals(List.of("spawn"), server.tabComplete(admin, "rg info sp"));
        // Flag names are matched by prefix regardless of case.
        assertEquals(List.of("item-drop", "item-pickup"), server.tabComplete(admin, "rg flag spawn ITEM").stream().sorted().toList());
        assertEquals(List.of("deny"), server.tabComplete(admin, "rg flag spawn pvp D"));
        // list takes no argument, so nothing is offered.
        assertEquals(List.of(), server.tabComplete(admin, "rg list x"));
    }
}
