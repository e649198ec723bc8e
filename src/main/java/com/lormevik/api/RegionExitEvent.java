package com.lormevik.api;

import com.lormevik.Region;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Event fired when a player exits a region.
 */
public class RegionExitEvent extends Event implements Cancellable {
    
    private static final HandlerList HANDLERS = new HandlerList();
    
    private final Player player;
    private final Region fromRegion;
    /**
     * This is the destination, which may be another region or null.
     */
    private final Region toRegion;
    private boolean cancelled = false;
    
    public RegionExitEvent(Player player, Region fromRegion, Region toRegion) {
        // The async flag comes from the constructing thread, so build and fire the event on the
        // same thread.
        super(!Bukkit.isPrimaryThread());
        this.player = player;
        this.fromRegion = fromRegion;
        this.toRegion = toRegion;
    }
    
    /** Returns the player exiting the region. */
    public Player getPlayer() {
        return player;
    }
    
    /** Returns the region the player is exiting. */
    public Region getFromRegion() {
        return fromRegion;
    }
    
    /** Returns the region the player is entering. */
    public Region getToRegion() {
        return toRegion;
    }
    
    /** Returns the ID of the region being exited. Convenient shortcut. */
    public String getRegionId() {
        // Null when there is no region being left.
        return fromRegion != null ? fromRegion.id : null;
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
