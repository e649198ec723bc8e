// Stand-in of a Paper/Folia server for running LormeVik without one, not the real server.
package standin;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

/** A player who never leaves: the messages it got are kept, without colour codes. */
public class StandInPlayer implements Player {
    private final Server server;
    private final String name;
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> permissions;
    private final List<String> messages = new ArrayList<>();
    private final StandInInventory inventory = new StandInInventory();
    private volatile Location location;
    private volatile int teleports;
    private static final boolean FOLIA = StandInPlayer.class.getClassLoader()
            .getResource("io/papermc/paper/threadedregions/RegionizedServer.class") != null;

    StandInPlayer(Server server, String name, Location location, String... permissions) {
        this.server = server;
        this.name = name;
        this.location = location;
        this.permissions = Set.of(permissions);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public synchronized void sendMessage(String message) {
        messages.add(ChatColor.stripColor(message));
    }

    /** The messages got since the last call. */
    public synchronized List<String> takeMessages() {
        List<String> taken = new ArrayList<>(messages);
        messages.clear();
        return taken;
    }

    /** Refused when the Folia class is present: Folia has no synchronous teleport. */
    @Override
    public boolean teleport(Location to) {
        if (FOLIA) throw new UnsupportedOperationException("no synchronous teleport on Folia; use teleportAsync");
        location = to;
        teleports++;
        return true;
    }

    /** Done at once here; a real server finishes it later. */
    @Override
    public CompletableFuture<Boolean> teleportAsync(Location to) {
        location = to;
        teleports++;
        return CompletableFuture.completedFuture(true);
    }

    int getTeleports() {
        return teleports;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The player never leaves, so a task always runs, on the main thread, and retired never does. */
    @Override
    public EntityScheduler getScheduler() {
        return (plugin, task, retired) -> server.getSchedulers().run(plugin, task);
    }
}
