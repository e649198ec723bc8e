// Stand-in of the Paper API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityToggleGlideEvent extends EntityEvent implements Cancellable {
    private final boolean gliding;

    public EntityToggleGlideEvent(Entity who, boolean gliding) {
        super(who);
        this.gliding = gliding;
    }

    public boolean isGliding() {
        return gliding;
    }
}
