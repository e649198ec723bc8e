// Stand-in of the Paper API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package org.bukkit;

public enum Material {
    AIR, STONE, FARMLAND, ELYTRA, SHIELD, POTION,
    WOODEN_SPEAR, STONE_SPEAR, COPPER_SPEAR, IRON_SPEAR, GOLDEN_SPEAR, DIAMOND_SPEAR, NETHERITE_SPEAR
}
