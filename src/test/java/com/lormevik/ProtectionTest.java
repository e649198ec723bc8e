/*
 * Drives the region plugin's build, pvp, use and interact flags on region "a". Each test sets a
 * flag by command, then fires events or block breaks at points inside and outside the region. It
 * checks that a deny stops a guest inside, leaves outside points alone, and does not stop the
 * player with region.bypass. The build test also adds a higher-priority region.
 */
package com.lormevik;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.StandInBlock;
import standin.StandInPlayer;

class ProtectionTest extends Booted {
    private StandInPlayer guest;
    private StandInPlayer bypass;

    @BeforeEach
    void region() {
        define("a", 0, 60, 0, 10, 70, 10);
        guest = server.addPlayer("Guest", 5.5, 64, 5.5);
        // Same spot as Guest, so only the region.bypass argument separates their outcomes.
        bypass = server.addPlayer("Mod", 5.5, 64, 5.5, "region.bypass");
    }

    private StandInBlock stone(int x, int y, int z) {
        return new StandInBlock(at(x, y, z), Material.STONE);
    }

    @Test
    void buildDeniedStopsBreakAndPlaceInsideOnly() {
        say("rg flag a build deny");
        assertFalse(server.breakBlock(guest, 5, 64, 5));
        assertTrue(cancelled(new BlockPlaceEvent(stone(5, 64, 5), guest)));
        assertTrue(server.breakBlock(guest, 15, 64, 5));
        assertTrue(server.breakBlock(bypass, 5, 64, 5));
        // A higher priority region that allows building wins over the lower one that denies it.
        define("inner", 4, 60, 4, 6, 70, 6);
        say("rg flag inner build allow");
        say("rg priority inner 5");
        assertTrue(server.breakBlock(guest, 5, 64, 5));
        // (8,64,8) lies outside inner's 4 to 6 span but still inside a, so a's deny applies there.
        assertFalse(server.breakBlock(guest, 8, 64, 8));
    }

    @Test
    void pvpDeniedStopsPlayerDamageToAVictimInside() {
        say("rg flag a pvp deny");
        StandInPlayer outside = server.addPlayer("Out", 50.5, 64, 50.5);
        assertTrue(cancelled(new EntityDamageByEntityEvent(outside, guest)));
        // An arrow counts as its shooter's hit.
        Projectile arrow = Entities.spawn(Projectile.class, outside.getLocation(), outside, null);
        assertTrue(cancelled(new EntityDamageByEntityEvent(arrow, guest)));
        // The victim here stands outside, so the pvp deny does not apply even though the attacker
        // is inside.
        assertFalse(cancelled(new EntityDamageByEntityEvent(guest, outside)));
        assertFalse(cancelled(new EntityDamageByEntityEvent(bypass, guest)));
    }

    @Test
    void useGuardsRightClicksAndInteractLeftClicks() {
        say("rg flag a use deny");
        assertTrue(cancelled(new PlayerInteractEvent(guest, Action.RIGHT_CLICK_BLOCK, null, stone(5, 64, 5))));
        // A left click is not governed by use, so it passes until interact is denied next.
        assertFalse(cancelled(new PlayerInteractEvent(guest, Action.LEFT_CLICK_BLOCK, null, stone(5, 64, 5))));
        say("rg flag a interact deny");
        assertTrue(cancelled(new PlayerInteractEvent(guest, Action.LEFT_CLICK_BLOCK, null, stone(5, 64, 5))));
        assertFalse(cancelled(new PlayerInteractEvent(guest, Action.LEFT_CLICK_BLOCK, null, stone(15, 64, 5))));
        assertFalse(cancelled(new PlayerInteractEvent(bypass, Action.RIGHT_CLICK_BLOCK, null, stone(5, 64, 5))));
    }
}
