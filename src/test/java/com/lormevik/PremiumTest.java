/*
 * Checks each premium flag on region p, which spans 0 to 10. Players In and Mod stand inside it,
 * Mod holding region.bypass, and Out stands at 50.5. Each test builds the event for the given
 * player, fires it through the server and asks whether it was cancelled. Most use assertGuarded:
 * the event passes before the flag is denied, and afterwards it is cancelled only for the player
 * inside.
 */
package com.lormevik;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.Function;
import org.bukkit.Material;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.WindCharge;
import org.bukkit.event.Event;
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
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.StandInBlock;
import standin.StandInPlayer;

/** Each premium flag denied in region p: its event is cancelled inside, not outside nor for region.bypass. */
class PremiumTest extends Booted {
    private StandInPlayer inside;
    private StandInPlayer outside;
    private StandInPlayer bypass;

    @BeforeEach
    void region() {
        define("p", 0, 60, 0, 10, 70, 10);
        inside = server.addPlayer("In", 5.5, 64, 5.5);
        outside = server.addPlayer("Out", 50.5, 64, 50.5);
        bypass = server.addPlayer("Mod", 5.5, 64, 5.5, "region.bypass");
    }

    /**
     * The factory builds a new event for each player. The flag is denied between the first and
     * second checks, so that first check needs the flag still unset.
     */
    private void assertGuarded(String flag, Function<Player, Event> event) {
        assertFalse(cancelled(event.apply(inside)), flag + " before it is denied");
        say("rg flag p " + flag + " deny");
        assertTrue(cancelled(event.apply(inside)), flag + " inside");
        assertFalse(cancelled(event.apply(outside)), flag + " outside");
        assertFalse(cancelled(event.apply(bypass)), flag + " with bypass");
    }

    /**
     * The entity appears at the shooter's position with that player as shooter.
     */
    private static <T extends Entity> T spawn(Class<T> type, Player shooter) {
        return Entities.spawn(type, shooter.getLocation(), shooter, null);
    }

    @Test
    void itemPickup() {
        // The item lies at the player's position, and the pickup check reads the item's position.
        assertGuarded("item-pickup", p -> new EntityPickupItemEvent(p,
                Entities.spawn(Item.class, p.getLocation(), null, new ItemStack(Material.STONE))));
    }

    @Test
    void itemDrop() {
        assertGuarded("item-drop", PlayerDropItemEvent::new);
    }

    @Test
    void mobSpawning() {
        say("rg flag p mob-spawning deny");
        // No player takes part, so only the spawn position decides.
        assertTrue(cancelled(new CreatureSpawnEvent(spawn(Entity.class, inside))));
        assertFalse(cancelled(new CreatureSpawnEvent(spawn(Entity.class, outside))));
    }

    @Test
    void enderpearlPotionSplashAndWindChargeLaunches() {
        assertGuarded("enderpearl", p -> new ProjectileLaunchEvent(spawn(EnderPearl.class, p)));
        // With enderpearl denied, a potion launch passes, because each projectile type has its own
        // flag.
        assertFalse(cancelled(new ProjectileLaunchEvent(spawn(ThrownPotion.class, inside))));
        assertGuarded("potion-splash", p -> new ProjectileLaunchEvent(spawn(ThrownPotion.class, p)));
        assertGuarded("use-wind-charge", p -> new ProjectileLaunchEvent(spawn(WindCharge.class, p)));
    }

    @Test
    void crossProjectileStopsShotsFromOutsideOnly() {
        say("rg flag p cross-projectile deny");
        // The pearl hits inside p; only the shooter changes.
        Function<Player, Event> hitInside = p -> new ProjectileHitEvent(
                Entities.spawn(EnderPearl.class, at(5.5, 64, 5.5), p, null));
        // The shot from outside into p is stopped, while a shot from inside is not checked.
        assertTrue(cancelled(hitInside.apply(outside)));
        assertFalse(cancelled(hitInside.apply(inside)));
        assertFalse(cancelled(hitInside.apply(server.addPlayer("Mod", 50.5, 64, 50.5, "region.bypass"))));
    }

    @Test
    void useElytraStopsGlidingAndDropsTheElytra() {
        inside.getInventory().setChestplate(new ItemStack(Material.ELYTRA));
        inside.getInventory().setItem(3, new ItemStack(Material.ELYTRA));
        // Only In wears elytras; Out and Mod can glide freely.
        assertGuarded("use-elytra", p -> new EntityToggleGlideEvent(p, true));
        // Stopping a glide is never checked.
        assertFalse(cancelled(new EntityToggleGlideEvent(inside, false)));
        assertEquals(Material.AIR, inside.getInventory().getChestplate().getType());
        assertEquals(Material.AIR, inside.getInventory().getContents()[3].getType());
        // One dropped item for the worn elytra and one for the elytra in slot 3.
        assertEquals(2, server.getWorld().getItems().size());
        assertEquals(Material.ELYTRA, server.getWorld().getItems().get(0).getItemStack().getType());
    }

    @Test
    void blockBreakBesidesTheBuildFlag() {
        // build is allowed so the base listener lets the break through, leaving block-break alone
        // to decide.
        say("rg flag p build allow");
        assertGuarded("block-break", p -> new BlockBreakEvent(new StandInBlock(p.getLocation(), Material.STONE), p));
    }

    @Test
    void cropTrampleOnFarmlandOnly() {
        assertGuarded("crop-trample", p -> new PlayerInteractEvent(p, Action.PHYSICAL, null,
                new StandInBlock(p.getLocation(), Material.FARMLAND)));
        // Trampling is checked only on farmland.
        assertFalse(cancelled(new PlayerInteractEvent(inside, Action.PHYSICAL, null,
                new StandInBlock(inside.getLocation(), Material.STONE))));
    }

    @Test
    void useSpearWithAnySpear() {
        // Any item whose name ends in _SPEAR counts, on any click.
        assertGuarded("use-spear", p -> new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR,
                new ItemStack(Material.NETHERITE_SPEAR), null));
    }

    @Test
    void useShieldOnRightClick() {
        assertGuarded("use-shield", p -> new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, new ItemStack(Material.SHIELD), null));
        // A shield is checked only on a right click.
        assertFalse(cancelled(new PlayerInteractEvent(inside, Action.LEFT_CLICK_AIR, new ItemStack(Material.SHIELD), null)));
    }

    @Test
    void usePotionOnDrinkingAPotion() {
        // Only drinking a potion is checked.
        assertGuarded("use-potion", p -> new PlayerItemConsumeEvent(p, new ItemStack(Material.POTION)));
    }
}
