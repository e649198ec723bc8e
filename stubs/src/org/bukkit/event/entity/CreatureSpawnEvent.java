// Stand-in of the Paper API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class CreatureSpawnEvent extends EntityEvent implements Cancellable {
    public CreatureSpawnEvent(Entity spawnee) {
        super(spawnee);
    }

    public Location getLocation() {
        return entity.getLocation();
    }
}
