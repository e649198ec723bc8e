// Stand-in of the WorldEdit API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package com.sk89q.worldedit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.World;

/** One player's WorldEdit state: here, the selection made by the wand's two clicks. */
public class LocalSession {
    private volatile World selectionWorld;
    private volatile Region selection;

    /** Host side: the wand's two clicks, at pos1 and pos2 in the given world. */
    public void selectCorners(World world, BlockVector3 pos1, BlockVector3 pos2) {
        selection = new CuboidRegion(pos1, pos2);
        selectionWorld = world;
    }

    /** The selection, if there is one in this world. */
    public Region getSelection(World world) throws IncompleteRegionException {
        Region current = selection;
        if (current == null || !selectionWorld.getName().equals(world.getName())) {
            throw new IncompleteRegionException();
        }
        return current;
    }
}
