// Stand-in of the Folia API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
}
