// Stand-in of the WorldEdit API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.LocalSession;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps one session an owner, created on first use. */
public class SessionManager {
    private final Map<UUID, LocalSession> sessions = new ConcurrentHashMap<>();

    public LocalSession get(SessionOwner owner) {
        return sessions.computeIfAbsent(owner.getUniqueId(), k -> new LocalSession());
    }
}
