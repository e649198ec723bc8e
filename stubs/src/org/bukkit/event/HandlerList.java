// Stand-in of the Paper API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package org.bukkit.event;

/** The stand-in's event bus matches handlers by their parameter type, so a list holds nothing. */
public class HandlerList {
}
