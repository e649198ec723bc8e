package com.lormevik;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.WindCharge;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;

/**
 * Enforces the premium flags that RegionPremium registers. The bypass permission skips every check
 * and an unset flag allows. Checks at the player's own position go through checkFlag and its move
 * snapshot; checks at another position (an item, a block, a hit) look that position up.
 */
public class ProtectionListenerPremium extends ProtectionListener {

    public ProtectionListenerPremium(LormeVik plugin, RegionContainer container) {
        super(plugin, container);
    }

    /** checkFlag at the player's own position. */
    private boolean allowedHere(Player player, int flagBit) {
        return checkFlag(player, player.getLocation(), flagBit, true);
    }

    /** The flag at loc, not at the player: the move snapshot would give the player's own block. */
    private boolean allowedAt(Player player, Location loc, int flagBit) {
        if (player.hasPermission("region.bypass")) return true;
        return getManager(loc.getWorld()).isAllowed(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(),
                flagBit, player.getUniqueId(), true);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onItemPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!allowedAt(player, event.getItem().getLocation(), Region.ITEM_PICKUP)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onItemDrop(PlayerDropItemEvent event) {
        if (!allowedHere(event.getPlayer(), Region.ITEM_DROP)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        // No player is involved, so there is no bypass and no UUID.
        Location loc = event.getLocation();
        if (!getManager(loc.getWorld()).isAllowed(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(),
                Region.MOB_SPAWN, null, true)) {
            event.setCancelled(true);
        }
    }

    @Override
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        Projectile projectile = event.getEntity();
        if (!(projectile.getShooter() instanceof Player player)) return;
        int flag;
        if (projectile instanceof EnderPearl) {
            flag = Region.ENDERPEARL;
        } else if (projectile instanceof ThrownPotion) {
            flag = Region.POTION;
        } else if (projectile instanceof WindCharge) {
            flag = Region.USE_WIND_CHARGE;
        } else {
            return;
        }
        if (!allowedHere(player, flag)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onProjectileHit(ProjectileHitEvent event) {
        Projectile projectile = event.getEntity();
        if (!(projectile.getShooter() instanceof Player player)) return;
        Location hit = projectile.getLocation();
        Region top = getManager(hit.getWorld()).getTopRegion(hit.getBlockX(), hit.getBlockY(), hit.getBlockZ());
        // Only a shot that crosses into the region from outside it is checked.
        if (top == null || top.contains(player.getLocation())) return;
        if (!allowedAt(player, hit, Region.PROJECTILE_CROSS)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onToggleGlide(EntityToggleGlideEvent event) {
        if (!event.isGliding() || !(event.getEntity() instanceof Player player)) return;
        if (!allowedHere(player, Region.USE_ELYTRA)) {
            event.setCancelled(true);
            dropAndClearItem(player, Material.ELYTRA);
        }
    }

    /** Checked besides the build flag, which the base class checks in onBlockBreak. */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreakFlag(BlockBreakEvent event) {
        if (!allowedAt(event.getPlayer(), event.getBlock().getLocation(), Region.BLOCK_BREAK)) {
            event.setCancelled(true);
        }
    }

    /**
     * Not ignoreCancelled: a server fires clicks in the air already cancelled (no block to use), and
     * a shield or a spear is mostly used in the air.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onInteractFlag(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        if (event.getAction() == Action.PHYSICAL) {
            Block block = event.getClickedBlock();
            if (block != null && block.getType() == Material.FARMLAND
                    && !allowedAt(player, block.getLocation(), Region.CROP_TRAMPLE)) {
                event.setCancelled(true);
            }
            return;
        }
        Material item = event.getMaterial();
        boolean rightClick = event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK;
        int flag;
        if (item.name().endsWith("_SPEAR")) {
            flag = Region.USE_SPEAR;
        } else if (item == Material.SHIELD && rightClick) {
            flag = Region.USE_SHIELD;
        } else {
            return;
        }
        if (!allowedHere(player, flag)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onConsume(PlayerItemConsumeEvent event) {
        if (event.getItem().getType() == Material.POTION && !allowedHere(event.getPlayer(), Region.USE_POTION)) {
            event.setCancelled(true);
        }
    }
}
