package com.lormevik;

/**
 * Premium flags module (items, pickup, drop, spawning, enderpearl, potion-splash, crossprojectile).
 */
public class RegionPremium {
    
    // Mask covering all flag bits (0-18)
    private static final int PREMIUM_FLAGS_MASK = (1 << 19) - 1;
    
    static {
        // Premium flags (bits 6-18)
        Region.registerFlag("item-pickup", Region.ITEM_PICKUP);
        // Each flag owns one distinct bit. This block uses only bits 6 to 18; nothing here takes
        // bits 0 to 5.
        Region.registerFlag("item-drop", Region.ITEM_DROP);
        Region.registerFlag("mob-spawning", Region.MOB_SPAWN);
        Region.registerFlag("enderpearl", Region.ENDERPEARL);
        Region.registerFlag("potion-splash", Region.POTION);
        Region.registerFlag("use-elytra", Region.USE_ELYTRA);
        Region.registerFlag("cross-projectile", Region.PROJECTILE_CROSS);
        Region.registerFlag("block-break", Region.BLOCK_BREAK);
        Region.registerFlag("crop-trample", Region.CROP_TRAMPLE);
        Region.registerFlag("use-spear", Region.USE_SPEAR);
        Region.registerFlag("use-shield", Region.USE_SHIELD);
        Region.registerFlag("use-potion", Region.USE_POTION);
        // Bit 18 is the highest bit that PREMIUM_FLAGS_MASK covers: (1 << 19) - 1 = 524287, which
        // is bits 0-18. A flag at 1 << 19 or above also needs a wider mask.
        Region.registerFlag("use-wind-charge", Region.USE_WIND_CHARGE);
        
        // Expand manager capacity for premium flags
        RegionManager.expandFlagsMask(PREMIUM_FLAGS_MASK);
    }
    
    /**
     * Ensures premium flags are registered.
     * This method is called from LormeVik.onEnable().
     */
    public static void init() {
        // Premium flags are registered via static initializer
        // This method ensures the class is loaded
    }
}
