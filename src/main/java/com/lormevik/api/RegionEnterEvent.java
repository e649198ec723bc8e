package com.lormevik.api;

import com.lormevik.Region;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Event fired when a player enters a region.
 * 
 * <pre>{@code
 * @EventHandler
 * public void onRegionEnter(RegionEnterEvent event) {
 *     Player player = event.getPlayer();
 *     String regionId = event.getRegionId();
 *     player.sendMessage("Welcome to " + regionId + "!");
 * }
 * }</pre>
 */
public class RegionEnterEvent extends Event implements Cancellable {
    
    private static final HandlerList HANDLERS = new HandlerList();
    
    private final Player player;
    /**
     * May be null. getRegionId only guards toRegion.
     */
    private final Region fromRegion;
    private final Region toRegion;
    private boolean cancelled = false;
    
    public RegionEnterEvent(Player player, Region fromRegion, Region toRegion) {
        // Bukkit rejects a sync event fired off the main thread. The async flag is taken from the
        // thread that builds the event, so fire it on that same thread.
        super(!Bukkit.isPrimaryThread());
        this.player = player;
        this.fromRegion = fromRegion;
        this.toRegion = toRegion;
    }
    
    /** Returns the player entering the region. */
    public Player getPlayer() {
        return player;
    }
    
    /** Returns the region the player is leaving. */
    public Region getFromRegion() {
        return fromRegion;
    }
    
    /** Returns the region the player is entering. */
    public Region getToRegion() {
        return toRegion;
    }
    
    /** Returns the ID of the region being entered. Convenient shortcut. */
    public String getRegionId() {
        // Null when there is no destination region.
        return toRegion != null ? toRegion.id : null;
    }
    
    @Override
    public boolean isCancelled() {
        return cancelled;
    }
    
    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
    
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
    
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
