/*
 * Builds regions with flags, a priority, a merge, an extra cuboid and a deletion, restarts on the
 * same folder, and checks that the state was read back from the database. boxes prints the cuboids
 * sorted, so their order does not matter.
 */
package com.lormevik;

import static org.junit.jupiter.api.Assertions.*;

import com.lormevik.api.LormeVikAPI;
import java.util.List;
import org.junit.jupiter.api.Test;

class PersistenceTest extends Booted {

    private static String boxes(Region region) {
        return region.getCuboids().stream()
                .map(c -> c.minX + "," + c.minY + "," + c.minZ + ".." + c.maxX + "," + c.maxY + "," + c.maxZ)
                .sorted().toList().toString();
    }

    @Test
    void regionsFlagsPriorityAndCuboidsSurviveARestart() {
        define("a", 0, 60, 0, 9, 70, 9);
        define("b", 10, 60, 0, 19, 70, 9);
        define("gone", 40, 60, 40, 50, 70, 50);
        say("rg flag a build deny");
        say("rg flag b pvp allow");
        say("rg priority b 7");
        say("rg merge a b");
        // A second cuboid apart from the first, saved with the next flag change.
        LormeVikAPI.getInstance().getRegionById("a").addCuboid(100, 60, 100, 105, 65, 105);
        say("rg flag a use deny");
        say("rg delete gone");

        restart();
        Region a = LormeVikAPI.getInstance().getRegionById("a");
        // The merged box spans x 0 to 19, and the separate box is kept as a second cuboid.
        assertEquals("[0,60,0..19,70,9, 100,60,100..105,65,105]", boxes(a));
        // Priority 7 and the pvp allow were b's settings before the merge; a keeps them after it.
        assertEquals(7, a.priority);
        assertEquals(List.of(-1, 1, -1, 0), List.of(a.getFlagState(Region.BUILD), a.getFlagState(Region.PVP),
                a.getFlagState(Region.USE), a.getFlagState(Region.EXIT)));
        assertNull(LormeVikAPI.getInstance().getRegionById("b"));
        assertNull(LormeVikAPI.getInstance().getRegionById("gone"));
        // The build deny applies in the second cuboid after reload.
        assertFalse(server.breakBlock(server.addPlayer("Guest", 0, 64, 0), 102, 62, 102));
    }
}
