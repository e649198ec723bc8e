// Stand-in of the Paper API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    UUID getUID();

    Item dropItemNaturally(Location location, ItemStack item);
}
