// Stand-in of the WorldEdit API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package com.sk89q.worldedit;

public class IncompleteRegionException extends WorldEditException {
    public IncompleteRegionException() {
        super("Make a region selection first.");
    }
}
