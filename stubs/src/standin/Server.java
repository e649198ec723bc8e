// Stand-in of a Paper/Folia server for running LormeVik without one, not the real server.
package standin;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * One world "world", its players, a main thread that runs commands, events and sync tasks, and the
 * plug-in found through plugin.yml on the class path.
 */
public class Server {
    private final File root;
    private final ExecutorService main = Executors.newSingleThreadExecutor(r -> new Thread(r, "Server thread"));
    private final ExecutorService async = Executors.newCachedThreadPool();
    private final Thread mainThread;
    private final EventBus events = new EventBus(this);
    private final Schedulers schedulers = new Schedulers(main, async);
    private final StandInWorld world = new StandInWorld("world");
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private JavaPlugin plugin;

    public Server(File root) {
        this.root = root;
        try {
            mainThread = main.submit(Thread::currentThread).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml, creates the main class, hands it its data folder, logger and commands, and enables it. */
    public JavaPlugin load() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("no plugin.yml on the class path");
            description = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String name = (String) description.get("name");
        Object declared = description.getOrDefault("commands", Map.of());
        for (Object command : ((Map<?, ?>) declared).keySet()) {
            commands.put(command.toString(), new PluginCommand());
        }
        try {
            plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        plugin.init(new File(root, "plugins/" + name), Logger.getLogger(name), commands);
        call(() -> {
            plugin.onEnable();
            return null;
        });
        return plugin;
    }

    /** Disables the plug-in and stops the server's threads. */
    public void shutdown() {
        if (plugin != null) {
            call(() -> {
                plugin.onDisable();
                return null;
            });
        }
        main.shutdown();
        async.shutdown();
        try {
            main.awaitTermination(10, TimeUnit.SECONDS);
            async.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the task on the main thread and waits for its result. */
    public <T> T call(Callable<T> task) {
        try {
            if (isPrimaryThread()) return task.call();
            return main.submit(task).get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            throw new IllegalStateException(e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public StandInPlayer addPlayer(String name, double x, double y, double z, String... permissions) {
        return new StandInPlayer(this, name, new Location(world, x, y, z), permissions);
    }

    /** A typed line such as "rg define spawn": the first word names the command. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        return call(() -> command.execute(sender, words[0], args));
    }

    /** Completions for the last word of a partly typed line; a trailing space starts an empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) return Collections.emptyList();
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        return call(() -> command.tabComplete(sender, words[0], args));
    }

    /** The wand's two clicks: sets the player's WorldEdit selection in this world. */
    public void select(StandInPlayer player, int x1, int y1, int z1, int x2, int y2, int z2) {
        WorldEdit.getInstance().getSessionManager().get(BukkitAdapter.adapt(player))
                .selectCorners(BukkitAdapter.adapt(world), BlockVector3.at(x1, y1, z1), BlockVector3.at(x2, y2, z2));
    }

    /**
     * Walks the player to the location: fires PlayerMoveEvent and moves the player unless the event
     * was cancelled or a handler teleported the player. Returns where the player stands then.
     */
    public Location move(StandInPlayer player, double x, double y, double z) {
        return call(() -> {
            int teleports = player.getTeleports();
            PlayerMoveEvent event = fire(new PlayerMoveEvent(player, player.getLocation(), new Location(world, x, y, z)));
            if (!event.isCancelled() && player.getTeleports() == teleports) player.setLocation(event.getTo());
            return player.getLocation();
        });
    }

    /** The player breaks the stone block there; true when no handler cancelled it. */
    public boolean breakBlock(StandInPlayer player, int x, int y, int z) {
        StandInBlock block = new StandInBlock(new Location(world, x, y, z), Material.STONE);
        return !fire(new BlockBreakEvent(block, player)).isCancelled();
    }

    /** Fires the event on the main thread and returns it. */
    public <E extends Event> E fire(E event) {
        call(() -> {
            events.callEvent(event);
            return null;
        });
        return event;
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    public EventBus getEvents() {
        return events;
    }

    public Schedulers getSchedulers() {
        return schedulers;
    }

    public StandInWorld getWorld() {
        return world;
    }
}
