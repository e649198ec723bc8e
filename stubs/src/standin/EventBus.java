// Stand-in of a Paper/Folia server for running LormeVik without one, not the real server.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/** Runs each handler whose parameter type the event fits, LOWEST to MONITOR, in order of registration within a priority. */
public class EventBus implements PluginManager {
    private record Handler(Listener listener, Method method, EventHandler info) {
    }

    private final Server server;
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    EventBus(Server server) {
        this.server = server;
    }

    /** Registers each @EventHandler method of the listener and its superclasses; an overridden one counts once, as the subclass declares it. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<String> seen = new HashSet<>();
        for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (!seen.add(method.getName() + Arrays.toString(method.getParameterTypes()))) continue;
                EventHandler info = method.getAnnotation(EventHandler.class);
                if (info == null || method.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, info));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.info().priority()));
    }

    /** A sync event must be fired on the main thread and an async one off it. */
    @Override
    public void callEvent(Event event) {
        if (event.isAsynchronous() == server.isPrimaryThread()) {
            throw new IllegalStateException(event.getClass().getSimpleName() + " fired on the wrong thread");
        }
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            if (handler.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("handler " + handler.method().getName() + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
