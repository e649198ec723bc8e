// Stand-in of the Paper API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package org.bukkit.event;

/**
 * The cancelled state lives here once for every stand-in event; the event bus honours it only for
 * events that implement Cancellable.
 */
public abstract class Event {
    private final boolean async;
    private boolean cancelled;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public final boolean isAsynchronous() {
        return async;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public abstract HandlerList getHandlers();
}
