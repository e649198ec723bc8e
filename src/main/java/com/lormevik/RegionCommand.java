/*
 * Handles the /rg command and its tab completion for managing protected regions per world.
 * onCommand lowercases the first argument and routes it to one cmd handler. Each handler checks
 * permission and argument count, finds regions through the RegionContainer (which creates a
 * world's RegionManager on first access), changes the Region and writes it through
 * plugin.getDatabase(). Replies go through msg, which reads configurable texts and a prefix from
 * the plugin config, or through rawMsg, which sends fixed English text; both translate & color
 * codes. Flag changes recompute a hint on the protection listener saying whether any region uses
 * entry or exit flags.
 */
package com.lormevik;

import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class RegionCommand implements CommandExecutor, TabCompleter {

    /**
     * Supplies the config, database and protection listener that the handlers use.
     */
    private final LormeVik plugin;
    /**
     * World-name keyed managers; every region lookup and change in this class goes through it.
     */
    private final RegionContainer container;

    public RegionCommand(LormeVik plugin, RegionContainer container) {
        this.plugin = plugin;
        this.container = container;
    }

    /**
     * Converts & color codes into the section-sign codes Bukkit chat renders, so "&a" followed by
     * text shows that text in green.
     */
    private String colorize(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    /**
     * Looks up messages.<key> in the config and uses the key itself when that entry is missing.
     * Replacements are applied as consecutive search/replace pairs, and an odd trailing element
     * has no partner and is ignored. For example, the pair ("{id}", "spawn") turns "Region {id}"
     * into "Region spawn". The prefix is added before coloring.
     */
    private void msg(CommandSender sender, String key, String... replacements) {
        String prefix = plugin.getConfig().getString("messages.prefix", "");
        String msg = plugin.getConfig().getString("messages." + key, key);
        for (int i = 0; i < replacements.length - 1; i += 2) {
            msg = msg.replace(replacements[i], replacements[i + 1]);
        }
        sender.sendMessage(colorize(prefix + msg));
    }

    /**
     * Sends fixed text with color codes and without the configured prefix.
     */
    private void rawMsg(CommandSender sender, String msg) {
        sender.sendMessage(colorize(msg));
    }

    /**
     * Always returns true, so Bukkit never prints the plugin.yml usage line. No arguments or an
     * unknown subcommand shows the help list instead. Matching ignores case, and create and remove
     * are aliases of define and delete.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        String sub = args[0].toLowerCase();
        switch (sub) {
            case "define", "create" -> cmdDefine(sender, args);
            case "delete", "remove" -> cmdDelete(sender, args);
            case "flag" -> cmdFlag(sender, args);
            case "info" -> cmdInfo(sender, args);
            case "list" -> cmdList(sender);
            case "priority" -> cmdPriority(sender, args);
            case "reload" -> cmdReload(sender);
            case "flags" -> cmdFlags(sender);
            case "merge" -> cmdMerge(sender, args);
            default -> sendHelp(sender);
        }
        return true;
    }

    /** 获取玩家的 WorldEdit 选区; 返回 [minX, minY, minZ, maxX, maxY, maxZ] 或 null */
    private int[] getWorldEditSelection(Player player) {
        // Converts the player and world to WorldEdit types and reads the session's selection in
        // the player's current world. It returns the selection's minimum and maximum block
        // corners, so each min is at most its max. IncompleteRegionException, for a missing
        // position, and any other failure both yield null, which cmdDefine reports as no
        // selection.
        try {
            World world = BukkitAdapter.adapt(player.getWorld());
            LocalSession session =
                WorldEdit.getInstance().getSessionManager()
                    .get(BukkitAdapter.adapt(player));
            com.sk89q.worldedit.regions.Region selection = session.getSelection(world);
            BlockVector3 min = selection.getMinimumPoint();
            BlockVector3 max = selection.getMaximumPoint();
            return new int[]{min.getBlockX(), min.getBlockY(), min.getBlockZ(),
                             max.getBlockX(), max.getBlockY(), max.getBlockZ()};
        } catch (IncompleteRegionException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    // ===== 子命令 =====

    private void cmdDefine(CommandSender sender, String[] args) {
        // Only players have a WorldEdit selection and a current world, so console senders are
        // refused before the permission check.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command");
            return;
        }
        if (!sender.hasPermission("region.admin")) {
            msg(sender, "no-permission");
            return;
        }
        if (args.length < 2) {
            rawMsg(sender, "&cUsage: /rg define <region-id>");
            rawMsg(sender, "&7Select a region with WorldEdit first, then run this command");
            return;
        }

        int[] sel = getWorldEditSelection(player);
        if (sel == null) {
            rawMsg(sender, "&cPlease select a region with WorldEdit first (left click=pos1, right click=pos2)");
            return;
        }

        String id = args[1];
        String world = player.getWorld().getName();
        // container.get creates an empty manager for a world with no regions yet, so mgr is not
        // null here.
        RegionManager mgr = container.get(world);

        // The duplicate check covers only this world's manager. The same id may exist in another
        // world, and the other handlers' id lookups take the first match across worlds.
        if (mgr.getRegion(id) != null) {
            rawMsg(sender, "&cRegion '" + id + "' already exists");
            return;
        }

        Region region = new Region(id, world, sel[0], sel[1], sel[2], sel[3], sel[4], sel[5]);
        // Adding to the manager registers the region in every chunk its bounds touch; only then is
        // the database copy written.
        mgr.addRegion(region);
        plugin.getDatabase().saveRegion(region);
        rawMsg(sender, "&aRegion '&f" + id + "&a' created successfully!");
        rawMsg(sender, "&7Bounds: &f(" + region.minX + "," + region.minY + "," + region.minZ
            + ") &7~ &f(" + region.maxX + "," + region.maxY + "," + region.maxZ + ")");
    }

    /**
     * Searches every world's manager and removes the first region found with this id; the database
     * row is deleted by id alone. "Not found" is reported only after all worlds are checked.
     */
    private void cmdDelete(CommandSender sender, String[] args) {
        if (!sender.hasPermission("region.admin")) {
            msg(sender, "no-permission");
            return;
        }
        if (args.length < 2) {
            rawMsg(sender, "&cUsage: /rg delete <region-id>");
            return;
        }

        String id = args[1];
        for (RegionManager mgr : container.getAll()) {
            Region region = mgr.getRegion(id);
            if (region != null) {
                if (sender instanceof Player player && !player.hasPermission("region.admin")) {
                    msg(sender, "no-permission");
                    return;
                }
                mgr.removeRegion(id);
                plugin.getDatabase().deleteRegion(id);
                rawMsg(sender, "&aRegion '&f" + id + "&a' deleted");
                return;
            }
        }
        rawMsg(sender, "&cRegion '" + id + "' not found");
    }

    /**
     * With three arguments it shows the flag's current state. With four it allows, denies or
     * clears the flag, accepting true/yes, false/no and none/reset as synonyms.
     */
    private void cmdFlag(CommandSender sender, String[] args) {
        if (!sender.hasPermission("region.admin")) {
            msg(sender, "no-permission");
            return;
        }
        if (args.length < 3) {
            rawMsg(sender, "&cUsage: /rg flag <region-id> <flag> <allow|deny|remove>");
            return;
        }

        String id = args[1];
        String flagName = args[2].toLowerCase();

        // A bit of 0 is treated as an unknown flag name, and the reply lists the valid names.
        int flagBit = Region.flagFromName(flagName);
        if (flagBit == 0) {
            rawMsg(sender, "&cUnknown flag: '" + flagName + "'");
            rawMsg(sender, "&7Available flags: " + String.join(", ", Region.allFlagNames()));
            return;
        }

        Region region = findRegion(id);
        if (region == null) {
            rawMsg(sender, "&cRegion '" + id + "' not found");
            return;
        }

        // 不带 value 参数时显示当前值
        if (args.length < 4) {
            // A state of 1 reads as allow, -1 as deny, and anything else as none.
            int state = region.getFlagState(flagBit);
            String stateStr = state == 1 ? "&aallow" : state == -1 ? "&cdeny" : "&7none";
            rawMsg(sender, "&e" + region.id + " &7flag &f" + flagName + ": " + stateStr);
            return;
        }

        String value = args[3].toLowerCase();
        switch (value) {
            case "allow", "true", "yes" -> {
                region.setFlag(flagBit, true);
                rawMsg(sender, "&aSet &f" + flagName + " &a= &aallow &a(&f" + region.id + "&a)");
            }
            case "deny", "false", "no" -> {
                region.setFlag(flagBit, false);
                rawMsg(sender, "&aSet &f" + flagName + " &a= &cdeny &a(&f" + region.id + "&a)");
            }
            case "remove", "none", "reset" -> {
                region.removeFlag(flagBit);
                rawMsg(sender, "&aRemoved flag &f" + flagName + " &a(&f" + region.id + "&a)");
            }
            default -> rawMsg(sender, "&cInvalid value, use allow/deny/remove");
        }
        // 更新进入/离开 flag 的事件优化标记
        updateEntryExitFlag();
        // The region is written back after the switch, so the stored copy carries the changed flag
        // bits.
        plugin.getDatabase().saveRegion(region);
    }

    /**
     * Without an id, a player gets the regions whose cuboids contain their block position, in the
     * chunk order of their world's manager; a console sender gets usage. With an id it searches
     * all worlds and prints the world, priority, bounds and each flag that is set.
     */
    private void cmdInfo(CommandSender sender, String[] args) {
        if (args.length < 2) {
            if (sender instanceof Player player) {
                Location loc = player.getLocation();
                RegionManager mgr = container.get(loc.getWorld().getName());
                List<Region> regions = mgr.getApplicableRegions(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
                if (regions.isEmpty()) {
                    rawMsg(sender, "&7No region at current location");
                } else {
                    rawMsg(sender, "&6=== Regions at current location ===");
                    for (Region r : regions) {
                        rawMsg(sender, "&e" + r.id + " &7Priority: &f" + r.priority);
                    }
                }
                return;
            }
            rawMsg(sender, "&cUsage: /rg info <region-id>");
            return;
        }

        Region region = findRegion(args[1]);
        if (region == null) {
            rawMsg(sender, "&cRegion '" + args[1] + "' not found");
            return;
        }

        rawMsg(sender, "&6=== Region info: &e" + region.id + " &6===");
        rawMsg(sender, "&7World: &f" + region.world);
        rawMsg(sender, "&7Priority: &f" + region.priority);
        rawMsg(sender, "&7Bounds: &f(" + region.minX + "," + region.minY + "," + region.minZ
            + ") &7~ &f(" + region.maxX + "," + region.maxY + "," + region.maxZ + ")");

        // Walks flag names in allFlagNames order and appends only allow or deny states, separated
        // by gray commas; if none is set, "none" is shown.
        StringBuilder flags = new StringBuilder();
        for (String flagName : Region.allFlagNames()) {
            int bit = Region.flagFromName(flagName);
            int state = region.getFlagState(bit);
            if (state != 0) {
                if (flags.length() > 0) flags.append("&7, ");
                String stateStr = state == 1 ? "allow" : "deny";
                flags.append(state == 1 ? "&a" : "&c").append(flagName).append(":").append(stateStr);
            }
        }
        rawMsg(sender, "&7Flags: " + (flags.length() > 0 ? flags.toString() : "&7none"));
    }

    /**
     * Lists the regions in the id index of the player's current world, which also holds a
     * __global__ region if there is one. The order follows the map's iteration and is not sorted.
     */
    private void cmdList(CommandSender sender) {
        if (sender instanceof Player player) {
            RegionManager mgr = container.get(player.getWorld().getName());
            Collection<Region> regions = mgr.getAllRegions();
            if (regions.isEmpty()) {
                rawMsg(sender, "&7No regions in current world");
                return;
            }
            rawMsg(sender, "&6=== Region list (" + player.getWorld().getName() + ") ===");
            for (Region r : regions) {
                rawMsg(sender, "&e" + r.id + " &7Priority: &f" + r.priority
                    + " &7Bounds: &f(" + r.minX + "," + r.minY + "," + r.minZ + ")~(" + r.maxX + "," + r.maxY + "," + r.maxZ + ")");
            }
            return;
        }
        rawMsg(sender, "&cOnly players can use this command");
    }

    /**
     * Parsing comes before assignment, so a value such as "ten" leaves the priority unchanged and
     * is reported invalid. After a valid change the region is removed and re-added, so every chunk
     * array that holds it is rebuilt and re-sorted.
     */
    private void cmdPriority(CommandSender sender, String[] args) {
        if (!sender.hasPermission("region.admin")) {
            msg(sender, "no-permission");
            return;
        }
        if (args.length < 3) {
            rawMsg(sender, "&cUsage: /rg priority <region-id> <value>");
            return;
        }

        Region region = findRegion(args[1]);
        if (region == null) {
            rawMsg(sender, "&cRegion '" + args[1] + "' not found");
            return;
        }

        try {
            int priority = Integer.parseInt(args[2]);
            region.priority = priority;

            // 重新加入列表并排序
            RegionManager mgr = container.get(region.world);
            mgr.removeRegion(region.id);
            mgr.addRegion(region);

            rawMsg(sender, "&aSet &f" + region.id + "&a priority to &f" + priority);
            plugin.getDatabase().saveRegion(region);
        } catch (NumberFormatException e) {
            rawMsg(sender, "&cInvalid number: " + args[2]);
        }
    }

    /**
     * Reloads only the plugin config. msg reads the config on every call, so a changed text and
     * prefix already apply to this reply. Regions are not reloaded here.
     */
    private void cmdReload(CommandSender sender) {
        if (!sender.hasPermission("region.admin")) {
            msg(sender, "no-permission");
            return;
        }
        plugin.reloadConfig();
        msg(sender, "reload");
    }

    /**
     * Needs no permission; prints each name from allFlagNames on its own line.
     */
    private void cmdFlags(CommandSender sender) {
        rawMsg(sender, "&6=== Available flags ===");
        for (String name : Region.allFlagNames()) {
            rawMsg(sender, "&e" + name);
        }
    }

    /**
     * Returns the first region with this id across all worlds, in the container's iteration order,
     * or null if no world has it.
     */
    private Region findRegion(String id) {
        for (RegionManager mgr : container.getAll()) {
            Region r = mgr.getRegion(id);
            if (r != null) return r;
        }
        return null;
    }

    /**
     * Fixed help text, also sent for no arguments or an unknown subcommand.
     */
    private void sendHelp(CommandSender sender) {
        rawMsg(sender, "&6=== LormeVik Help ===");
        rawMsg(sender, "&e/rg define <id> &7- Create a region from WorldEdit selection");
        rawMsg(sender, "&e/rg delete <id> &7- Delete a region");
        rawMsg(sender, "&e/rg flag <id> <flag> <allow|deny|remove> &7- Set a flag");
        rawMsg(sender, "&e/rg info [id] &7- View region info");
        rawMsg(sender, "&e/rg list &7- List regions in current world");
        rawMsg(sender, "&e/rg priority <id> <value> &7- Set priority");
        rawMsg(sender, "&e/rg merge <id1> <id2> &7- Merge two adjacent regions");
        rawMsg(sender, "&e/rg flags &7- View all available flags");
        rawMsg(sender, "&e/rg reload &7- Reload configuration");
    }

    /**
     * Both regions must be in the sender's current world. Existence is checked before the
     * self-merge test, so "/rg merge a a" with no region a reports a missing. canMerge decides
     * whether the two regions are adjacent.
     */
    private void cmdMerge(CommandSender sender, String[] args) {
        if (!sender.hasPermission("region.admin")) {
            msg(sender, "no-permission");
            return;
        }
        if (args.length < 3) {
            rawMsg(sender, "&cUsage: /rg merge <region-id1> <region-id2>");
            return;
        }

        String id1 = args[1];
        String id2 = args[2];

        if (sender instanceof Player player) {
            RegionManager mgr = container.get(player.getWorld().getName());
            if (mgr == null) return;

            Region r1 = mgr.getRegion(id1);
            Region r2 = mgr.getRegion(id2);

            if (r1 == null) {
                rawMsg(sender, "&cRegion &f" + id1 + " &cdoes not exist");
                return;
            }
            if (r2 == null) {
                rawMsg(sender, "&cRegion &f" + id2 + " &cdoes not exist");
                return;
            }
            if (id1.equals(id2)) {
                rawMsg(sender, "&cCannot merge a region with itself");
                return;
            }

            if (!r1.canMerge(r2)) {
                rawMsg(sender, "&cThese two regions are not adjacent, cannot merge!");
                rawMsg(sender, "&7Regions must share at least one face (adjacent or intersecting)");
                return;
            }

            int before = r1.getCuboidCount();
            int r2Count = r2.getCuboidCount();

            r1.merge(r2);
            // r2 leaves the index and the database. r1 is removed and re-added so its chunk arrays
            // are rebuilt from its state after merge.
            mgr.removeRegion(id2);
            mgr.removeRegion(id1);
            mgr.addRegion(r1);
            plugin.getDatabase().saveRegion(r1);
            plugin.getDatabase().deleteRegion(id2);

            rawMsg(sender, "&aMerged region &f" + id2 + " &ainto &f" + id1);
            rawMsg(sender, "&7Cuboids: &f" + before + " &7+ &f" + r2Count + " &7= &f" + r1.getCuboidCount());
            return;
        }
        rawMsg(sender, "&cOnly players can use this command");
    }

    /**
     * Scans every region in every world and stops at the first one with an ENTRY or EXIT state
     * set. The result goes to the protection listener, which receives false when no region has
     * either flag.
     */
    public void updateEntryExitFlag() {
        boolean hasEntryExit = false;
        for (RegionManager mgr : container.getAll()) {
            for (Region r : mgr.getAllRegions()) {
                if (r.getFlagState(Region.ENTRY) != 0 || r.getFlagState(Region.EXIT) != 0) {
                    hasEntryExit = true;
                    break;
                }
            }
            if (hasEntryExit) break;
        }
        plugin.getProtectionListener().setHasEntryExitRegions(hasEntryExit);
    }

    /**
     * Completes the subcommand at position one and region ids from all worlds at position two for
     * subcommands that take an id. For flag it also completes flag names at three and
     * allow/deny/remove at four. Anything else gets an empty list, and the subcommand list is
     * returned unfiltered.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1) {
            return Arrays.asList("define", "delete", "flag", "merge", "info", "list", "priority", "flags", "reload");
        }
        if (args.length == 2) {
            String sub = args[0].toLowerCase();
            if (sub.equals("delete") || sub.equals("flag") || sub.equals("info")
                || sub.equals("priority") || sub.equals("merge")) {
                List<String> ids = new ArrayList<>();
                for (RegionManager mgr : container.getAll()) {
                    for (Region r : mgr.getAllRegions()) {
                        // Id prefix matching is case-sensitive and the typed text is not
                        // lowercased, unlike flag names and values.
                        if (r.id.startsWith(args[1])) ids.add(r.id);
                    }
                }
                return ids;
            }
        }
        if (args.length == 3) {
            String sub = args[0].toLowerCase();
            if (sub.equals("flag")) {
                return Region.allFlagNames().stream()
                    .filter(s -> s.startsWith(args[2].toLowerCase()))
                    .collect(Collectors.toList());
            }
        }
        if (args.length == 4) {
            String sub = args[0].toLowerCase();
            if (sub.equals("flag")) {
                return Arrays.asList("allow", "deny", "remove").stream()
                    .filter(s -> s.startsWith(args[3].toLowerCase()))
                    .collect(Collectors.toList());
            }
        }
        return Collections.emptyList();
    }
}
