/*
 * Starts and stops the region-protection plugin and hides the scheduler differences between Folia
 * and Bukkit/Paper. onEnable runs in a fixed order. It detects the runtime, loads the premium flag
 * class and opens the database. It then fills the shared container with each world's stored
 * regions and registers the listener and commands. Last, it creates the API singleton. onDisable
 * clears that singleton and closes the database. The runSync, runAsync and runForPlayer helpers
 * read the runtime flag set in onEnable.
 */
package com.lormevik;

import com.lormevik.api.LormeVikAPI;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class LormeVik extends JavaPlugin {
    
    private RegionContainer container;
    private Database database;
    private ProtectionListener protectionListener;
    private RegionCommand regionCommand;
    private LormeVikAPI api;
    
    /**
     * Set once at the start of onEnable, so the scheduling helpers pick the right scheduler only
     * after enable has run.
     */
    private boolean isFolia;
    
    @Override
    public void onEnable() {
        isFolia = detectFolia();
        getLogger().info("[LormeVik] Runtime: " + (isFolia ? "Folia" : "Bukkit/Paper"));
        
        // Ensure premium flags are registered
        RegionPremium.init();
        getLogger().info("[LormeVik] All 19 flags enabled");
        
        // Save default config
        saveDefaultConfig();

        // Initialize core components
        container = new RegionContainer();
        database = new Database(getDataFolder(), getLogger());
        // Must finish before loadRegions, which reads every stored region through this database.
        database.initialize();
        
        // Load regions
        loadRegions();
        
        // Register listener
        protectionListener = new ProtectionListenerPremium(this, container);
        Bukkit.getPluginManager().registerEvents(protectionListener, this);
        
        // Register commands
        regionCommand = new RegionCommand(this, container);
        // Both command names share one executor instance, so any state it holds is common to both.
        registerCommand("rg", regionCommand);
        registerCommand("region", regionCommand);
        
        // Initialize entry-exit message flag
        regionCommand.updateEntryExitFlag();
        
        // Initialize API
        api = new LormeVikAPI(container);
        
        getLogger().info("[LormeVik] Enabled! Loaded " + countRegions() + " regions");
    }
    
    @Override
    public void onDisable() {
        LormeVikAPI.clearInstance();
        // Guards against a failed enable that never created the database.
        if (database != null) {
            database.close();
        }
        getLogger().info("[LormeVik] Disabled");
    }
    
    private void loadRegions() {
        Map<String, List<Region>> worldRegions = database.loadAllRegions();
        for (Map.Entry<String, List<Region>> entry : worldRegions.entrySet()) {
            RegionManager mgr = container.get(entry.getKey());
            for (Region region : entry.getValue()) {
                // Each region goes into the manager for the world name it was stored under.
                mgr.addRegion(region);
            }
        }
    }
    
    private int countRegions() {
        int count = 0;
        for (RegionManager mgr : container.getAll()) {
            count += mgr.getAllRegions().size();
        }
        return count;
    }
    
    private boolean detectFolia() {
        try {
            // Only the presence of this class is tested; it is not loaded for use.
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    
    private void registerCommand(String name, org.bukkit.command.CommandExecutor executor) {
        org.bukkit.command.PluginCommand cmd = getCommand(name);
        if (cmd == null) {
            getLogger().warning("[LormeVik] Command '" + name + "' not defined in plugin.yml, skipping registration");
            return;
        }
        cmd.setExecutor(executor);
        // An executor that also implements TabCompleter serves tab completion too.
        if (executor instanceof org.bukkit.command.TabCompleter) {
            cmd.setTabCompleter((org.bukkit.command.TabCompleter) executor);
        }
    }
    
    // Compatibility helpers
    
    public void runSync(Runnable task) {
        if (isFolia) {
            // Folia has no single main thread, so work meant for it goes to the global region
            // scheduler.
            Bukkit.getGlobalRegionScheduler().run(this, t -> task.run());
        } else {
            Bukkit.getScheduler().runTask(this, task);
        }
    }
    
    public void runAsync(Runnable task) {
        if (isFolia) {
            Bukkit.getAsyncScheduler().runNow(this, t -> task.run());
        } else {
            Bukkit.getScheduler().runTaskAsynchronously(this, task);
        }
    }
    
    public void runForPlayer(org.bukkit.entity.Player player, Runnable task) {
        if (isFolia) {
            // On Folia the player's own scheduler runs the task on the thread that owns that
            // player; on Bukkit it simply runs on the main thread next tick.
            player.getScheduler().run(this, t -> task.run(), null);
        } else {
            Bukkit.getScheduler().runTask(this, task);
        }
    }
    
    // Getters
    
    public RegionContainer getContainer() {
        return container;
    }
    
    public Database getDatabase() {
        return database;
    }
    
    public ProtectionListener getProtectionListener() {
        return protectionListener;
    }
    
    public boolean isFolia() {
        return isFolia;
    }
}
