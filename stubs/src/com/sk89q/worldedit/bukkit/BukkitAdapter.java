// Stand-in of the WorldEdit API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;
import org.bukkit.entity.Player;

public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    public static World adapt(org.bukkit.World world) {
        return world::getName;
    }

    public static BukkitPlayer adapt(Player player) {
        return new BukkitPlayer(player);
    }
}
