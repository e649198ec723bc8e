// Stand-in of the WorldEdit API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.session.SessionOwner;
import java.util.UUID;
import org.bukkit.entity.Player;

public class BukkitPlayer implements SessionOwner {
    private final Player player;

    public BukkitPlayer(Player player) {
        this.player = player;
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }
}
