// Stand-in of a Paper/Folia server for running LormeVik without one, not the real server.
package standin;

import java.lang.reflect.Proxy;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

/** Entities other than players: an item with its stack, a projectile with its shooter, a mob. */
public final class Entities {
    private Entities() {
    }

    /** An entity of the given kind standing at the location; shooter and stack may be null. */
    public static <T extends Entity> T spawn(Class<T> type, Location location, ProjectileSource shooter, ItemStack stack) {
        UUID uuid = UUID.randomUUID();
        Object entity = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) ->
            switch (method.getName()) {
                case "getLocation" -> location;
                case "getWorld" -> location.getWorld();
                case "getUniqueId" -> uuid;
                case "getShooter" -> shooter;
                case "getItemStack" -> stack;
                case "hashCode" -> System.identityHashCode(self);
                case "equals" -> self == args[0];
                case "toString" -> type.getSimpleName() + " at " + location;
                default -> throw new UnsupportedOperationException(method.getName());
            });
        return type.cast(entity);
    }
}
