/*
 * Enforces region flags on Bukkit events and tracks which region each player stands in. Block
 * break, block place, player-on-player damage and block clicks each look up the world's
 * RegionManager, skip blocks that no region covers, and cancel the event when the flag check
 * fails. Movement keeps three per-player maps keyed by the XOR of the two UUID halves: the top
 * region, a bitmask of evaluated flags, and the time that bitmask was taken. checkFlag reads that
 * bitmask for up to 100 ms. When the top region changes, exit and then entry rules can send the
 * player back to where the move began.
 */
package com.lormevik;

import com.lormevik.api.RegionEnterEvent;
import com.lormevik.api.RegionExitEvent;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class ProtectionListener implements Listener {

    protected final LormeVik plugin;
    protected final RegionContainer container;

    /**
     * Written from outside through setHasEntryExitRegions and read by onPlayerMove. While false,
     * moves still update the top-region and snapshot maps, but no enter or exit events fire and no
     * player is sent back.
     */
    private volatile boolean hasEntryExitRegions = false;

    /**
     * Keyed by the XOR of the world UID's high and low halves. The container is asked by world
     * name only the first time a key is seen, and the result stays cached until clearCache.
     */
    private final ConcurrentHashMap<Long, RegionManager> worldMgrCache = new ConcurrentHashMap<>();

    // UUID(long) -> 当前顶层Region，用于区域切换检测（边界穿越事件）
    private final ConcurrentHashMap<Long, Region> playerTopRegion = new ConcurrentHashMap<>();
    // UUID(long) -> flags快照(long)，来自上次PlayerMove的evaluateAllFlags结果
    private final ConcurrentHashMap<Long, Long> playerFlagSnapshot = new ConcurrentHashMap<>();
    // UUID(long) -> 快照更新时间戳（用于过期判断）
    private final ConcurrentHashMap<Long, Long> playerSnapshotTime = new ConcurrentHashMap<>();
    /**
     * A snapshot stored at t=1000 is still used at t=1100, where the age is exactly 100. At t=1101
     * it is dropped and the caller falls back to a full region lookup.
     */
    private static final long SNAPSHOT_EXPIRE_MS = 100L;

    public ProtectionListener(LormeVik plugin, RegionContainer container) {
        this.plugin = plugin;
        this.container = container;
    }

    public void setHasEntryExitRegions(boolean value) {
        this.hasEntryExitRegions = value;
    }

    /**
     * Callers use the returned manager at once for hasRegionAt, isAllowed, getTopRegion or
     * evaluateAllFlags.
     */
    protected RegionManager getManager(World world) {
        long uid = world.getUID().getMostSignificantBits() ^ world.getUID().getLeastSignificantBits();
        return worldMgrCache.computeIfAbsent(uid, k -> container.get(world.getName()));
    }

    /**
     * Returns null when no time is recorded or when the snapshot is older than SNAPSHOT_EXPIRE_MS,
     * so the caller recomputes instead of trusting stale flags.
     */
    private Long getCachedSnapshot(long uuidKey) {
        Long time = playerSnapshotTime.get(uuidKey);
        if (time == null) return null;
        if (System.currentTimeMillis() - time > SNAPSHOT_EXPIRE_MS) return null;
        return playerFlagSnapshot.get(uuidKey);
    }

    /**
     * The bitmask is stored before its timestamp. A reader that finds the timestamp for a new key
     * therefore also finds the bitmask.
     */
    private void updateSnapshot(long uuidKey, long snapshot) {
        playerFlagSnapshot.put(uuidKey, snapshot);
        playerSnapshotTime.put(uuidKey, System.currentTimeMillis());
    }

    /**
     * A fresh snapshot holds flags evaluated at the block the player last moved into, and in that
     * case loc is not consulted. extractFlag returning 1 allows, any other non-zero value denies,
     * and 0 means unset, which yields defaultValue. Without a fresh snapshot the manager is asked
     * at loc's block coordinates.
     */
    protected boolean checkFlag(Player player, Location loc, int flagBit, boolean defaultValue) {
        if (player.hasPermission("region.bypass")) return true;
        long uuidKey = player.getUniqueId().getMostSignificantBits() ^ player.getUniqueId().getLeastSignificantBits();
        Long snapshot = getCachedSnapshot(uuidKey);
        if (snapshot != null) {
            int result = RegionManager.extractFlag(snapshot, flagBit);
            if (result != 0) return result == 1;
            return defaultValue;
        }
        RegionManager mgr = getManager(loc.getWorld());
        return mgr.isAllowed(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), flagBit, player.getUniqueId(), defaultValue);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        if (player.hasPermission("region.bypass")) return;
        Location loc = event.getBlock().getLocation();
        RegionManager mgr = getManager(loc.getWorld());
        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();
        // 快速路径：无区域，直接放行
        if (!mgr.hasRegionAt(x, y, z)) return;
        // The default of true means a block where no region sets BUILD can still be broken.
        if (!mgr.isAllowed(x, y, z, Region.BUILD, player.getUniqueId(), true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        if (player.hasPermission("region.bypass")) return;
        Location loc = event.getBlock().getLocation();
        RegionManager mgr = getManager(loc.getWorld());
        if (!mgr.hasRegionAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) return;
        // Same rule as breaking, checked at the placed block's position.
        if (!mgr.isAllowed(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), Region.BUILD, player.getUniqueId(), true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only damage to a player by a player, or by a player's projectile, is checked; other
        // damagers are ignored.
        if (!(event.getEntity() instanceof Player victim)) return;
        Player attacker = null;
        if (event.getDamager() instanceof Player p) {
            attacker = p;
        } else if (event.getDamager() instanceof Projectile projectile
                && projectile.getShooter() instanceof Player shooter) {
            attacker = shooter;
        } else {
            return;
        }
        // The bypass permission is checked on the attacker, not the victim.
        if (attacker.hasPermission("region.bypass")) return;
        Location loc = victim.getLocation();
        RegionManager mgr = getManager(loc.getWorld());
        if (!mgr.hasRegionAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) return;
        // PVP is judged at the victim's block using the attacker's UUID. Shooting from outside a
        // region at a player inside it is therefore governed by the victim's region.
        if (!mgr.isAllowed(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), Region.PVP, attacker.getUniqueId(), true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // Only clicks on a block are checked, so getClickedBlock is non-null below. Air clicks and
        // physical actions pass through untouched.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.LEFT_CLICK_BLOCK) return;
        Player player = event.getPlayer();
        if (player.hasPermission("region.bypass")) return;
        Location loc = event.getClickedBlock().getLocation();
        RegionManager mgr = getManager(loc.getWorld());
        if (!mgr.hasRegionAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) return;
        // Right clicks check use and left clicks interact.
        int flag = (event.getAction() == Action.RIGHT_CLICK_BLOCK) ? Region.USE : Region.INTERACT;
        if (!mgr.isAllowed(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), flag, player.getUniqueId(), true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // 不处理发射物
    }

    /**
     * At MONITOR priority this runs after every other handler, and ignoreCancelled skips moves
     * that were already cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();
        if (to == null) return;
        // Moves that stay in the same block, such as turning the head or small steps, return here.
        // They neither refresh the snapshot nor check regions, so the snapshot may expire while
        // the player stands still.
        if (from.getBlockX() == to.getBlockX() && from.getBlockY() == to.getBlockY() && from.getBlockZ() == to.getBlockZ()) return;

        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        long uuidKey = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        RegionManager mgr = getManager(to.getWorld());
        int x = to.getBlockX(), y = to.getBlockY(), z = to.getBlockZ();

        Region newTop = mgr.getTopRegion(x, y, z);
        Region oldTop = playerTopRegion.get(uuidKey);

        // Regions are compared by reference, so the same region object counts as no change.
        boolean regionChanged = (oldTop != newTop);

        // Staying in the same top region only refreshes the flag snapshot for the new block.
        if (!regionChanged) {
            long snapshot = mgr.evaluateAllFlags(x, y, z, uuid);
            updateSnapshot(uuidKey, snapshot);
            return;
        }

        // The new top region is recorded before the enter and exit checks. If the player is sent
        // back, handleRegionChange restores the old one.
        if (newTop != null) {
            playerTopRegion.put(uuidKey, newTop);
        } else {
            playerTopRegion.remove(uuidKey);
        }

        // The snapshot reflects the destination block even if the player is sent back afterwards.
        long snapshot = mgr.evaluateAllFlags(x, y, z, uuid);
        updateSnapshot(uuidKey, snapshot);

        if (oldTop == null && newTop == null) return;
        // The top region and snapshot are kept current even when no entry or exit handling is
        // wanted.
        if (!hasEntryExitRegions) return;

        handleRegionChange(player, uuid, from, oldTop, newTop, uuidKey);
    }

    /**
     * Checks run in a fixed order: the exit event, the EXIT flag on the region being left, the
     * enter event, then the ENTRY flag on the region being entered. The first one that blocks
     * teleports the player to the move's start and puts oldRegion back as the recorded top region.
     * Moving from no region into region A checks only the entry side.
     */
    private void handleRegionChange(Player player, UUID uuid, Location from, Region oldRegion, Region newRegion, long uuidKey) {
        if (oldRegion != null) {
            RegionExitEvent exitEvent = new RegionExitEvent(player, oldRegion, newRegion);
            // Other plugins can cancel the exit through this event. Cancelling turns the player
            // back just as the EXIT flag does.
            Bukkit.getPluginManager().callEvent(exitEvent);
            if (exitEvent.isCancelled()) {
                sendBack(player, from);
                if (oldRegion != null) playerTopRegion.put(uuidKey, oldRegion);
                else playerTopRegion.remove(uuidKey);
                return;
            }
            // A -1 state of exit on the region being left holds the player there unless they have
            // the bypass permission.
            if (oldRegion.getFlagState(Region.EXIT) == -1 && !player.hasPermission("region.bypass")) {
                sendBack(player, from);
                if (oldRegion != null) playerTopRegion.put(uuidKey, oldRegion);
                else playerTopRegion.remove(uuidKey);
                return;
            }
        }

        if (newRegion != null) {
            RegionEnterEvent enterEvent = new RegionEnterEvent(player, oldRegion, newRegion);
            // Runs only after the exit side has passed, so a blocked exit never fires an enter
            // event.
            Bukkit.getPluginManager().callEvent(enterEvent);
            if (enterEvent.isCancelled()) {
                sendBack(player, from);
                if (oldRegion != null) playerTopRegion.put(uuidKey, oldRegion);
                else playerTopRegion.remove(uuidKey);
                return;
            }
            // A -1 state of entry on the region being entered turns the player back unless they
            // have the bypass permission.
            if (newRegion.getFlagState(Region.ENTRY) == -1 && !player.hasPermission("region.bypass")) {
                sendBack(player, from);
                if (oldRegion != null) playerTopRegion.put(uuidKey, oldRegion);
                else playerTopRegion.remove(uuidKey);
                return;
            }
        }
    }

    /** Folia only teleports asynchronously; Paper keeps its synchronous teleport. */
    private void sendBack(Player player, Location from) {
        if (plugin.isFolia()) player.teleportAsync(from); else player.teleport(from);
    }

    /**
     * Removes every per-player entry so departed players leave nothing behind in the three maps.
     * The world manager cache is kept.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        long uuidKey = event.getPlayer().getUniqueId().getMostSignificantBits() ^
                event.getPlayer().getUniqueId().getLeastSignificantBits();
        playerTopRegion.remove(uuidKey);
        playerFlagSnapshot.remove(uuidKey);
        playerSnapshotTime.remove(uuidKey);
    }

    /**
     * Empties all four maps, so the next getManager call asks the container again. Because no top
     * region is then remembered, a player's next block change inside region A counts as entering A
     * from nothing.
     */
    public void clearCache() {
        worldMgrCache.clear();
        playerTopRegion.clear();
        playerFlagSnapshot.clear();
        playerSnapshotTime.clear();
    }

    /**
     * Scans the main inventory contents by index and drops each stack of the given type at the
     * player's feet before clearing that slot. The off-hand and the four armor slots are then
     * checked on their own.
     */
    protected void dropAndClearItem(Player player, Material type) {
        Location dropLoc = player.getLocation();
        // Every stack that is removed is dropped as it was, so nothing is lost.
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null && contents[i].getType() == type) {
                dropLoc.getWorld().dropItemNaturally(dropLoc, contents[i]);
                player.getInventory().setItem(i, ItemStack.empty());
            }
        }
        ItemStack offHand = player.getInventory().getItemInOffHand();
        if (offHand.getType() == type) {
            dropLoc.getWorld().dropItemNaturally(dropLoc, offHand);
            player.getInventory().setItemInOffHand(ItemStack.empty());
        }
        ItemStack helmet = player.getInventory().getHelmet();
        if (helmet != null && helmet.getType() == type) {
            dropLoc.getWorld().dropItemNaturally(dropLoc, helmet);
            player.getInventory().setHelmet(ItemStack.empty());
        }
        ItemStack chestplate = player.getInventory().getChestplate();
        if (chestplate != null && chestplate.getType() == type) {
            dropLoc.getWorld().dropItemNaturally(dropLoc, chestplate);
            player.getInventory().setChestplate(ItemStack.empty());
        }
        ItemStack leggings = player.getInventory().getLeggings();
        if (leggings != null && leggings.getType() == type) {
            dropLoc.getWorld().dropItemNaturally(dropLoc, leggings);
            player.getInventory().setLeggings(ItemStack.empty());
        }
        ItemStack boots = player.getInventory().getBoots();
        if (boots != null && boots.getType() == type) {
            dropLoc.getWorld().dropItemNaturally(dropLoc, boots);
            player.getInventory().setBoots(ItemStack.empty());
        }
    }
}
