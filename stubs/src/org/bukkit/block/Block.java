// Stand-in of the Paper API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Location getLocation();

    Material getType();
}
