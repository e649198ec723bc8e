package com.lormevik.api;

import com.lormevik.Region;
import com.lormevik.RegionContainer;
import com.lormevik.RegionManager;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Public API for other plugins to query region data.
 * 
 * <pre>{@code
 * // Example: Check if player is in a protected region
 * LormeVikAPI api = LormeVikAPI.getInstance();
 * Region region = api.getTopRegion(player);
 * if (region != null && region.id.equals("warehouse")) {
 *     // Player is in warehouse
 * }
 * 
 * // Example: Get all regions at a location
 * List<Region> regions = api.getRegionsAt(player.getLocation());
 * }</pre>
 */
public class LormeVikAPI {
    
    /**
     * Static singleton: null before the first construction and again after clearInstance.
     */
    private static LormeVikAPI instance;
    
    private final RegionContainer container;
    
    public LormeVikAPI(RegionContainer container) {
        this.container = container;
        // Each construction replaces the singleton, so the most recent instance wins.
        instance = this;
    }
    
    /**
     * Returns the API instance. Only available after plugin enables.
     */
    public static LormeVikAPI getInstance() {
        // May return null if called before enable or after disable.
        return instance;
    }
    
    /**
     * Returns the top (highest priority) region at the player's location.
     * 
     * @param player the player to check
     * @return the top region
     */
    public Region getTopRegion(Player player) {
        return getTopRegion(player.getLocation());
    }
    
    /**
     * Returns the top (highest priority) region at a location.
     * 
     * @param location the location to check
     * @return the top region
     */
    public Region getTopRegion(Location location) {
        // location.getWorld() must be non-null. Only block coordinates are used, and they floor,
        // so x = -0.5 checks block -1.
        RegionManager mgr = container.get(location.getWorld().getName());
        return mgr.getTopRegion(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }
    
    /**
     * Returns all regions containing the player's location.
     * 
     * @param player the player to check
     * @return unmodifiable list of regions
     */
    public List<Region> getRegionsAt(Player player) {
        return getRegionsAt(player.getLocation());
    }
    
    /**
     * Returns all regions containing a location.
     * 
     * @param location the location to check
     * @return unmodifiable list of regions
     */
    public List<Region> getRegionsAt(Location location) {
        RegionManager mgr = container.get(location.getWorld().getName());
        // A read-only view over the manager's list, not a copy, so later changes to that list show
        // through.
        return Collections.unmodifiableList(
            mgr.getApplicableRegions(location.getBlockX(), location.getBlockY(), location.getBlockZ())
        );
    }
    
    /**
     * Checks if a player is inside a specific region (by ID).
     * 
     * @param player   the player to check
     * @param regionId the region ID to check for
     * @return true if player is inside that region
     */
    public boolean isInRegion(Player player, String regionId) {
        Location loc = player.getLocation();
        RegionManager mgr = container.get(loc.getWorld().getName());
        // Only the player's current world is searched. A region with this ID in another world
        // gives false.
        Region region = mgr.getRegion(regionId);
        if (region == null) return false;
        return region.contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }
    
    /**
     * Gets the RegionManager for a world (for advanced queries).
     * 
     * @param worldName the world name
     * @return the region manager
     */
    public RegionManager getRegionManager(String worldName) {
        return container.get(worldName);
    }
    
    /**
     * Gets the RegionManager for a world.
     * 
     * @param world the world
     * @return the region manager
     */
    public RegionManager getRegionManager(World world) {
        return container.get(world.getName());
    }
    
    /**
     * Finds a region by ID across all worlds.
     * Caution: this iterates all worlds, use sparingly.
     * 
     * @param regionId the region ID
     * @return the region, or null if not found
     */
    public Region getRegionById(String regionId) {
        // If the same ID exists in several worlds, the first manager in container order wins.
        for (RegionManager mgr : container.getAll()) {
            Region r = mgr.getRegion(regionId);
            if (r != null) return r;
        }
        return null;
    }
    
    /**
     * Gets flag evaluation for a location.
     * 
     * @param location    the location to check
     * @param flagBit     the flag bit to evaluate
     * @param playerUUID  the player UUID (for member/owner checks)
     * @return the flag state
     */
    public int getFlagState(Location location, int flagBit, UUID playerUUID) {
        RegionManager mgr = container.get(location.getWorld().getName());
        return mgr.evaluateFlag(location.getBlockX(), location.getBlockY(), location.getBlockZ(), flagBit, playerUUID);
    }
    
    /**
     * Checks if an action is allowed at a location based on flags.
     * 
     * @param location    the location to check
     * @param flagBit     the flag bit to check
     * @param playerUUID  the player UUID
     * @param defaultValue the default value
     * @return true if allowed
     */
    public boolean isAllowed(Location location, int flagBit, UUID playerUUID, boolean defaultValue) {
        RegionManager mgr = container.get(location.getWorld().getName());
        return mgr.isAllowed(location.getBlockX(), location.getBlockY(), location.getBlockZ(), 
                             flagBit, playerUUID, defaultValue);
    }
    
    /**
     * Checks if a player can build at a location.
     * 
     * @param player   the player
     * @param location the location
     * @return true if player can build
     */
    public boolean canBuild(Player player, Location location) {
        RegionManager mgr = container.get(location.getWorld().getName());
        // Member, owner and flag rules are decided entirely by the manager.
        return mgr.canBuild(player, location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** Clears the singleton instance on plugin disable. */
    public static void clearInstance() {
        // getInstance stays null from here until a new instance is constructed.
        instance = null;
    }
}
