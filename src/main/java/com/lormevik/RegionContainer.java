/*
 * Maps world names to RegionManagers, creating one on the first get so callers never receive null;
 * getAll returns the map's live values view.
 */
package com.lormevik;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按世界名索引区域管理器
 */
public class RegionContainer {

    private final ConcurrentHashMap<String, RegionManager> managers = new ConcurrentHashMap<>();

    public RegionManager get(String worldName) {
        return managers.computeIfAbsent(worldName, RegionManager::new);
    }

    public Collection<RegionManager> getAll() {
        return managers.values();
    }

    public void remove(String worldName) {
        managers.remove(worldName);
    }

    public void clear() {
        managers.clear();
    }
}
