// Stand-in of the Folia API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package io.papermc.paper.threadedregions;

/** Present on Folia only: stubs/ ships it in its own jar, on the class path of a Folia run alone. */
public final class RegionizedServer {
    private RegionizedServer() {
    }
}
