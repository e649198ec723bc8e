package com.lormevik;

/**
 * Premium flags module (items, pickup, drop, spawning, enderpearl, potion-splash, crossprojectile).
 */
public class RegionPremium {
    
    // Mask covering all flag bits (0-18)
    private static final int PREMIUM_FLAGS_MASK = (1 << 19) - 1;
    
    static {
        // Premium flags (bits 6-18)
        Region.registerFlag("item-pickup", 1 << 6);
        // Each flag owns one distinct bit. This block uses only bits 6 to 18; nothing here takes
        // bits 0 to 5.
        Region.registerFlag("item-drop", 1 << 7);
        Region.registerFlag("mob-spawning", 1 << 8);
        Region.registerFlag("enderpearl", 1 << 9);
        Region.registerFlag("potion-splash", 1 << 10);
        Region.registerFlag("use-elytra", 1 << 11);
        Region.registerFlag("cross-projectile", 1 << 12);
        Region.registerFlag("block-break", 1 << 13);
        Region.registerFlag("crop-trample", 1 << 14);
        Region.registerFlag("use-spear", 1 << 15);
        Region.registerFlag("use-shield", 1 << 16);
        Region.registerFlag("use-potion", 1 << 17);
        // Bit 18 is the highest bit that PREMIUM_FLAGS_MASK covers: (1 << 19) - 1 = 524287, which
        // is bits 0-18. A flag at 1 << 19 or above also needs a wider mask.
        Region.registerFlag("use-wind-charge", 1 << 18);
        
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
